package com.LorraLix.BLFileExplorer.Base.account;

import android.content.Context;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.util.Map;

import oauth.signpost.exception.OAuthCommunicationException;
import oauth.signpost.exception.OAuthExpectationFailedException;
import oauth.signpost.exception.OAuthMessageSignerException;
import oauth.signpost.exception.OAuthNotAuthorizedException;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;

import com.LorraLix.BLFileExplorer.Base.cloud.ProgressListener;
import com.LorraLix.BLFileExplorer.Base.cloud.HttpTransport;

/**
 * Holds at most one ApiSession; every remote call below returns null or false while there is none.
 * The login methods report their outcome in loginData.authStatus: 0 when the step did not succeed,
 * 1 when credentials are held, 2 when an exception was caught (its text goes to status), and 3
 * when authorization was started and loginWithToken is still needed.
 */
public final class DropboxClient extends HttpTransport {
  protected ApiConfig loginState;

  /**
   * The session with Dropbox.
   */
  protected ApiSession apiSession;

  /**
   * Only starts authorization. The result 3 means a token still has to be exchanged through
   * loginWithToken.
   */
  public final ApiConfig startAuthorization(Context context, ApiConfig loginData) {
    boolean ok = false;

    try {
      DropboxAuth auth = new DropboxAuth(loginData.toMap());
      ok = auth.startAuthorization(context, "exampleapp://dropbox-auth.example");
      if (ok) {
        // A session left by an earlier, unfinished authorization is replaced, so that this auth
        // object, which holds the new request token, is the one that exchanges it.
        apiSession = new ApiSession(loginData.toMap(), auth);
        loginData.authStatus = 3;
      } else {
        loginData.authStatus = 0;
      }
    } catch (Exception e) {
      // a problem occurred accessing Dropbox
      e.printStackTrace();
      loginData.authStatus = 2;
      loginData.status = e.toString();
    }

    return loginData;
  }

  /**
   * Returns an existing session unchanged and ignores config and auth. Only the first caller's
   * values are used.
   */
  private ApiSession getApiSession(Map config, DropboxBaseClient auth) {
    if(null != apiSession) {
      return apiSession;
    }
    apiSession = new ApiSession(config, auth);
    return apiSession;
  }

  /**
   * Completes the linking of a users account to an instance of the application,
   * by obtaining an access token.
   *
   * @return The login data holding the users credentials.
   */
  public final ApiConfig loginWithToken(ApiConfig loginData, String verifier) {
    // Without a session this does nothing and returns loginData untouched.
    try {
      if (null != apiSession) {
        apiSession.authenticator.requestAccessToken(verifier);

        // If we get here all was OK
        loginData.accessTokenKey = apiSession.authenticator.getTokenKey();
        loginData.accessTokenSecret = apiSession.authenticator.getTokenSecret();
        // Status 1 is set only when both key and secret are non-empty. Otherwise authStatus keeps
        // its previous value, such as 3.
        if ((null != loginData.accessTokenKey && loginData.accessTokenKey.length() > 0)
            && (null != loginData.accessTokenSecret && loginData.accessTokenSecret
                .length() > 0)) {
          loginData.authStatus = 1;
        }
      }
    } catch (OAuthMessageSignerException e) {
      e.printStackTrace();
      loginData.authStatus = 2;
      loginData.status = e.toString();
    } catch (OAuthNotAuthorizedException e) {
      e.printStackTrace();
      loginData.authStatus = 2;
      loginData.status = e.toString();
    } catch (OAuthExpectationFailedException e) {
      e.printStackTrace();
      loginData.authStatus = 2;
      loginData.status = e.toString();
    } catch (OAuthCommunicationException e) {
      e.printStackTrace();
      loginData.authStatus = 2;
      loginData.status = e.toString();
    }

    return loginData;
  }

  /**
   * Link an DropBox account with the application.
   * @param loginData Configuration data.
   *
   * @return The login data holding the users credentials.
   */
  public final ApiConfig login(ApiConfig loginData, String username, String password) {
    boolean ok = false;

    try {
      DropboxAuth auth = new DropboxAuth(loginData.toMap());
      HttpClient client = DropboxAuth.createHttpClient();
      // A null client leaves ok false, so the result is 0 rather than 2.
      if (null != client) {
        // The client is installed on the transport before authenticating, so it stays set even if
        // authentication fails.
        setHttpClient(client);
        ok = auth.authenticateUser(client, username, password);
      }

      if (ok) {
        apiSession = getApiSession(loginData.toMap(), auth);
        loginData.accessTokenKey = auth.getAccessKey();
        loginData.accessTokenSecret = auth.getAccessSecret();
        loginData.authStatus = 1;
      } else {
        loginData.authStatus = 0;
      }
    } catch (Exception e) {
      // a problem occurred accessing Dropbox
      e.printStackTrace();
      loginData.authStatus = 2;
      loginData.status = e.toString();
    }

    return loginData;
  }

  /**
   * Restores a previous session with dropbox.
   *
   * @param accessKey Stored access key.
   * @param secretKey Stored access secret.
   * @param loginData Configuration data.
   *
   * @return The login data holding the users credentials.
   */
  public final ApiConfig restoreSession(String accessKey, String secretKey, ApiConfig loginData) {
    // Set before toMap() is read below, so the map is built after the restored tokens are in
    // place.
    loginData.accessTokenKey = accessKey;
    loginData.accessTokenSecret = secretKey;

    try {
      DropboxBaseClient client = new DropboxBaseClient(loginData.toMap());

      // An existing session is not replaced, so restoring over a live session keeps the old one.
      apiSession = getApiSession(loginData.toMap(), client);

      // Reported as soon as the client and session objects are built.
      loginData.authStatus = 1;
    } catch (Exception e) {
      // a problem occurred accessing Dropbox
      e.printStackTrace();
      loginData.authStatus = 2;
      loginData.status = e.toString();
    }

    return loginData;
  }

  /**
   * Requests the content of a file.
   *
   * @param root     - root of the file
   * @param path     - path of the file to download
   *
   * @return The download response, or null if none.
   */
  private DownloadResponse fetchResponse(String root, String path) {
    // Null means not connected, a DropboxException, or no HTTP response.
    if (!isConnected()) {
      return null;
    }

    DownloadResponse dlResponse = null;
    try {
      HttpResponse response = apiSession.requestFile(root, path);
      if (null != response) {
        dlResponse = new DownloadResponse(response);
      }
    } catch (DropboxException e) {
      e.printStackTrace();
    }
    return dlResponse;
  }

  /**
   * Creates a folder.
   *
   * @param root     - root of the item
   * @param path     - path of the folder to create
   *
   * @return In Dropbox, FileInfo object of the new folder.
   */
  public final FileMetadata createFolder(String root, String path) {
    if (!isConnected()) {
      return null;
    }

    Map map = null;
    try {
      map = apiSession.requestCreateFolder(root, path);
    } catch (DropboxException e) {
      e.printStackTrace();
      return null;
    }

    if (null != map) {
      return new FileMetadata(map);
    }

    return null;
  }

  /**
   * Copies a file or folder.
   *
   * @param root     - root of the item
   * @param path     - path of the item to copy
   * @param toPath   - path of the copy
   *
   * @return In Dropbox, FileInfo object.
   */
  public final FileMetadata copy(String root, String path, String toPath) {
    if (!isConnected()) {
      return null;
    }

    Map map = null;
    try {
      map = apiSession.requestCopy(root, path, toPath);
    } catch (DropboxException e) {
      System.out.println(e.toString());
    }

    if (null != map) {
      return new FileMetadata(map);
    }

    return null;
  }

  /**
   * Uploads a local file, reporting the number of bytes sent to the listener.
   * The upload stops when the listener returns false.
   */
  public final FileMetadata uploadFile(String root, String dropboxDir, String localPath, ProgressListener listener) {
    if (!isConnected()) {
      return null;
    }

    // dropboxDir and localPath must be non-empty; root is passed on unchecked.
    if(null != dropboxDir) {
      if(0 >= dropboxDir.length()) {
        return null;
      }
    } else {
      return null;
    }

    if(null != localPath) {
      if(0 >= localPath.length()) {
        return null;
      }
    } else {
      return null;
    }

    boolean ok = false;
    // Reset at the start, so a cancel() issued before this call does not stop this upload.
    cancelled = false;

    DataOutputStream output = null;
    DataInputStream input = null;

    Map map = null;
    try {
      File targetFile = new File(localPath);
      // A missing file or a directory yields null, but the cleanup below still calls
      // closeConnection.
      if (targetFile.exists() && targetFile.isDirectory() == false) {
        HttpURLConnection con = apiSession.openUpload(root, dropboxDir, targetFile);
        if (null != con) {
          output = new DataOutputStream(con.getOutputStream());
          FileInputStream fis = new FileInputStream(targetFile);
          input = new DataInputStream(fis);

          int offset = 0;
          long total = 0;
          byte[] data = new byte[8192];
          ok = true;
          // Stops at end of input, when the listener returns false, or on cancel. The listener gets
          // the running total: 8192, then 16384, and so on.
          while (ok && false == cancelled) {
            offset = input.read(data);
            if (0 < offset) {
              output.write(data, 0, offset);
              total += offset;

              if (null != listener) {
                ok = listener.onUploadProgress(total);
              }
            } else {
              break;
            }
          }

          // The response is read and parsed only after a full, uncancelled send. cancelled is
          // checked again around readResponse because cancel() can arrive while it blocks.
          if (ok && false == cancelled) {
            if (false == cancelled) {
              String r = readResponse(con);
              if (false == cancelled) {
                Object body = JsonParser.parse(r);
                if (null != body) {
                  map = (Map) body;
                }
              }
            }
          }
        }
      }
    } catch (DropboxException e) {
      e.printStackTrace();
    } catch (IOException e) {
      e.printStackTrace();
    }

    // Runs on every path after the try. Closing input also closes fis.
    try {
      if (null != output) {
        output.close();
        output = null;
      }

      if (null != input) {
        input.close();
        input = null;
      }

      apiSession.closeConnection(true);
    } catch (IOException e) {
      e.printStackTrace();
    }

    if (null != map) {
      return new FileMetadata(map);
    }

    return null;
  }

  /**
   * Gets the metadata of a file or directory.
   *
   * @param root      - root of the directory
   * @param path      - path of the directory
   * @param hash      - hash value of the directory
   * @param listing   - whether the content is listed
   *
   * @return In Dropbox, FileInfo object.
   */
  public final FileMetadata getMetadata(String root, String path, String hash,
      boolean listing) {
    if (!isConnected()) {
      return null;
    }

    Map map = null;
    try {
      map = apiSession.requestMetadata(root, path, hash, listing);
    } catch (DropboxException e) {
      e.printStackTrace();
    }

    if (null != map) {
      return new FileMetadata(map);
    }

    return null;
  }

  /**
   * Use the values obtained to download a file from the user's Dropbox folder.
   *
   * @param root            - root of the file
   * @param size            - file size in bytes, negative if unknown
   * @param dropboxFile     - path of the file you want to download
   * @param localFile       - local path to store the file
   * @param listener        - optional callback receiving the bytes read; returning false stops the download
   *
   * @return true if the whole file was downloaded
   */
  public final boolean downloadToFile(String root, long size, String dropboxFile,
      String localFile, ProgressListener listener) {
    // Both dropboxFile and localFile must be non-empty; root is not checked here.
    if (!isConnected()) {
      return false;
    }

    if(null != dropboxFile) {
      if(0 >= dropboxFile.length()) {
        return false;
      }
    } else {
      return false;
    }

    if(null != localFile) {
      if(0 >= localFile.length()) {
        return false;
      }
    } else {
      return false;
    }

    boolean ok = false;
    cancelled = false;

    FileOutputStream fos = null;
    BufferedInputStream input = null;
    BufferedOutputStream output = null;

    try {
      DownloadResponse dlResponse = fetchResponse(root, dropboxFile);
      if (null == dlResponse) {
        // This early return skips the closeConnection cleanup below.
        return false;
      }

      if (false == cancelled && false == dlResponse.isError()) {
        File output_file = new File(localFile);
        if (output_file.exists() || output_file.createNewFile()) {
          // An existing file is truncated and overwritten.
          fos = new FileOutputStream(output_file);

          input = new BufferedInputStream(dlResponse.stream);
          output = new BufferedOutputStream(fos);
          // If cancelled before this point, or on an error status, ok stays false, the loop is
          // skipped and nothing is written.
          ok = true;
        }
      }

      byte[] dataBuffer = new byte[8192];
      int readCount = 0;
      long totalBytes = 0;
      while (ok) {
        if (true == cancelled) {
          ok = false;
          break;
        }

        readCount = input.read(dataBuffer);
        if (readCount > 0) {
          output.write(dataBuffer, 0, readCount);
          totalBytes += readCount;

          if (null != listener) {
            ok = listener.onDownloadProgress(totalBytes);
          }
        } else {
          break;
        }
      }

      // A negative size skips the length check. For example, size 10000 with 8192 bytes received
      // gives false.
      if (ok && 0 <= size) {
        ok = (size == totalBytes);
      }
    } catch (IOException e) {
      e.printStackTrace();
      ok = false;
    }

    try {
      if (null != output) {
        output.close();
        output = null;
      }

      if (null != input) {
        input.close();
        input = null;
      }

      if (null != fos) {
        fos.close();
        fos = null;
      }

      apiSession.closeConnection(true);
    } catch (IOException e) {
      e.printStackTrace();
    }

    // A cancel that lands during the close steps still makes the result false.
    if(true == cancelled) {
      ok = false;
    }

    return ok;
  }

  /**
   * Moves (renames) a file or folder.
   *
   * @param root   - root of the item
   * @param path   - path of the item
   * @param toPath - new path of the item
   *
   * @return In Dropbox, FileInfo object.
   */
  public final FileMetadata move(String root, String path, String toPath) {
    if (!isConnected()) {
      return null;
    }

    Map map = null;
    try {
      map = apiSession.requestMove(root, path, toPath);
    } catch (DropboxException e) {
      System.out.println(e.toString());
    }

    if (null != map) {
      return new FileMetadata(map);
    }

    return null;
  }

  /**
   * Deletes a remote file or folder.
   *
   * @param root      - root of the file
   * @param path      - path of the file
   *
   * @return true if the delete was answered without error
   */
  public final boolean delete(String root, String path) {
    if (!isConnected()) {
      return false;
    }

    Map map = null;
    try {
      map = apiSession.requestDelete(root, path);
    } catch (DropboxException e) {
      e.printStackTrace();
    }

    if (null != map) {
      FileMetadata metadata = new FileMetadata(map);
      // Error here means a status of 300 or more.
      return (false == metadata.isError());
    }

    return false;
  }

  /**
   * A link directly to the media.
   *
   * @param root   - root of the media
   * @param path   - path of the media to link for
   *
   * @return The link, or null if none.
   */
  public final String getShareUrl(String root, String path) {
    if (!isConnected()) {
      return null;
    }

    String link = null;
    try {
      Map map = apiSession.requestShareLink(root, path);
      if (null != map) {
        ApiResponse response = new ApiResponse(map);
        if (false == response.hasError) {
          // Only taken when the map has no ERROR status line; the "url" value must be a String.
          link = (String) map.get("url");
        }
      }
    } catch (DropboxException e) {
      System.out.println(e.toString());
    }

    return link;
  }

  /**
   * Aborts the running session request and cancels the transfer.
   */
  @Override
  public final void cancel() {
    if (null != apiSession) {
      // The running request is aborted before the transport's own cancel.
      apiSession.abort();
    }
    super.cancel();
  }

  /**
   * Disconnect the client.
   */
  public final void disconnect() {
    // Only drops the session reference; loginData and its tokens are not changed.
    apiSession = null;
  }

  public final boolean isConnected() {
    return null != apiSession;
  }

  /**
   * Retrieves information about the user's account.
   *
   * @return In Dropbox, AccountInfo object.
   */
  public final AccountInfo getAccountInfo() {
    if (!isConnected()) {
      return null;
    }

    Map map = null;
    try {
      map = apiSession.requestAccountInfo();
    } catch (DropboxException e) {
      e.printStackTrace();
    }

    if (null != map) {
      return new AccountInfo(map);
    }

    return null;
  }

  /**
   * Get an long value from the map of attributes.
   *
   * @param src Source map.
   * @param key Attribute name used as search criteria.
   *
   * @return Attribute value or <code>0</code> otherwise.
   */
  public static long getLong(Map src, String key) {
    // A missing key or a non-number gives 0. A Double 12.7 gives 12, because longValue()
    // truncates.
    Object obj = src.get(key);
    if (null != obj && obj instanceof Number) {
      return ((Number) obj).longValue();
    }

    return 0;
  }

  /**
   * Put an string value in the map of attributes.
   *
   * @param dest Holder map.
   * @param key Attribute name.
   * @param value Attribute value, ignored if <code>null</code>.
   */
  public static void putString(Map dest, String key, String value) {
    if (null != value) {
      dest.put(key, value);
    }
  }

  /**
   * Get an boolean value from the map of attributes.
   *
   * @param src Source map.
   * @param key Attribute name used as search criteria.
   *
   * @return Attribute value or <code>false</code> otherwise.
   */
  public static boolean getBoolean(Map src, String key) {
    Object obj = src.get(key);
    // Only a real Boolean counts; the string "true" gives false.
    if (null != obj && obj instanceof Boolean) {
      return ((Boolean) obj).booleanValue();
    }

    return false;
  }

  public final ApiConfig getLoginState() {
    // When loginState is null, a fresh ApiConfig is returned each call, so changes made to it are
    // not kept.
    return null == loginState ? new ApiConfig() : loginState;
  }
}
