package com.LorraLix.BLFileExplorer.Base.account;

import java.io.File;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;

/**
 * Stand-in for the Dropbox client library's session, written from its callers in DropboxClient:
 * sends the Core API v1 calls over http to the config's server and content server on its port,
 * each signed by the authenticator. A call gives the decoded JSON object, or for a status of 300
 * or more (or a body that is no object) a map holding the status line under "ERROR" and the body
 * under "RESULT".
 */
public final class ApiSession {
  final DropboxBaseClient authenticator;

  private final String apiUrl;

  private final String contentUrl;

  /**
   * The calls in flight (an HttpClient each, or an upload connection), stopped by abort().
   */
  private final Vector<Object> running = new Vector<Object>();

  /**
   * The download or upload each thread keeps open until closeConnection.
   */
  private final ThreadLocal<Object> current = new ThreadLocal<Object>();

  public ApiSession(Map config, DropboxBaseClient auth) {
    authenticator = auth;
    String port = config.containsKey("port") ? ":" + config.get("port") : "";
    apiUrl = "http://" + config.get("server") + port + "/1/";
    contentUrl = "http://" + config.get("content_server") + port + "/1/";
  }

  public Map requestAccountInfo() throws DropboxException {
    return requestJson(new HttpGet(apiUrl + "account/info"));
  }

  /**
   * Metadata of path, with the entries of a folder when list is true. The hash is not sent.
   */
  public Map requestMetadata(String root, String path, String hash, boolean list) throws DropboxException {
    return requestJson(new HttpGet(apiUrl + "metadata/" + root + encode(path) + "?list=" + list));
  }

  /**
   * Creates the folder path.
   */
  public Map requestCreateFolder(String root, String path) throws DropboxException {
    return fileOp("create_folder", root, "path", path);
  }

  /**
   * Copies fromPath to toPath.
   */
  public Map requestCopy(String root, String fromPath, String toPath) throws DropboxException {
    return fileOp("copy", root, "from_path", fromPath, "to_path", toPath);
  }

  /**
   * Moves (renames) fromPath to toPath.
   */
  public Map requestMove(String root, String fromPath, String toPath) throws DropboxException {
    return fileOp("move", root, "from_path", fromPath, "to_path", toPath);
  }

  /**
   * Deletes path.
   */
  public Map requestDelete(String root, String path) throws DropboxException {
    return fileOp("delete", root, "path", path);
  }

  /**
   * A share link of path, under "url".
   */
  public Map requestShareLink(String root, String path) throws DropboxException {
    return requestJson(new HttpPost(apiUrl + "shares/" + root + encode(path)));
  }

  /**
   * Starts the download of a file; the response stays open until closeConnection.
   */
  public HttpResponse requestFile(String root, String path) throws DropboxException {
    HttpGet request = new HttpGet(contentUrl + "files/" + root + encode(path));
    HttpClient client = new DefaultHttpClient();
    HttpResponse response = execute(client, request);
    current.set(client);
    return response;
  }

  /**
   * Opens the signed upload of file into remoteDir, under its own name; the caller writes the
   * file's bytes and reads the answer, the metadata of the new file.
   */
  public HttpURLConnection openUpload(String root, String remoteDir, File file) throws DropboxException {
    String path = (remoteDir.endsWith("/") ? remoteDir : remoteDir + "/") + file.getName();
    try {
      HttpURLConnection con = (HttpURLConnection) new URL(contentUrl + "files_put/" + root
          + encode(path)).openConnection();
      con.setDoOutput(true);
      con.setRequestMethod("PUT");
      con.setFixedLengthStreamingMode((int) file.length());
      authenticator.sign(con);
      running.add(con);
      current.set(con);
      return con;
    } catch (Exception e) {
      throw new DropboxException(e);
    }
  }

  /**
   * Closes the calling thread's download or upload.
   *
   * @param forget also drops it, so a second call closes nothing
   */
  public void closeConnection(boolean forget) {
    Object call = current.get();
    if (null != call) {
      stop(call);
      if (forget) {
        current.remove();
      }
    }
  }

  /**
   * Stops every call in flight.
   */
  public void abort() {
    for (Object call : running.toArray()) {
      stop(call);
    }
  }

  private void stop(Object call) {
    running.remove(call);
    if (call instanceof HttpClient) {
      ((HttpClient) call).getConnectionManager().shutdown();
    } else {
      ((HttpURLConnection) call).disconnect();
    }
  }

  private Map fileOp(String op, String root, String... nameValues) throws DropboxException {
    List<NameValuePair> form = new ArrayList<NameValuePair>();
    form.add(new BasicNameValuePair("root", root));
    for (int i = 0; i < nameValues.length; i += 2) {
      form.add(new BasicNameValuePair(nameValues[i], nameValues[i + 1]));
    }
    HttpPost request = new HttpPost(apiUrl + "fileops/" + op);
    try {
      request.setEntity(new UrlEncodedFormEntity(form, "UTF-8"));
    } catch (Exception e) {
      throw new DropboxException(e);
    }
    return requestJson(request);
  }

  private Map requestJson(HttpUriRequest request) throws DropboxException {
    HttpClient client = new DefaultHttpClient();
    try {
      HttpResponse response = execute(client, request);
      String body = EntityUtils.toString(response.getEntity(), "UTF-8");
      Object json = JsonParser.parse(body);
      if (response.getStatusLine().getStatusCode() < 300 && json instanceof Map) {
        return (Map) json;
      }
      Map error = new HashMap();
      error.put("ERROR", response.getStatusLine());
      error.put("RESULT", body);
      return error;
    } catch (IOException e) {
      throw new DropboxException(e);
    } finally {
      stop(client);
    }
  }

  private HttpResponse execute(HttpClient client, HttpUriRequest request) throws DropboxException {
    try {
      authenticator.sign(request);
      running.add(client);
      return client.execute(request);
    } catch (Exception e) {
      stop(client);
      throw new DropboxException(e);
    }
  }

  /**
   * Encodes each part of a path, keeping its slashes.
   */
  private static String encode(String path) throws DropboxException {
    try {
      return URLEncoder.encode(path, "UTF-8").replace("%2F", "/").replace("+", "%20");
    } catch (Exception e) {
      throw new DropboxException(e);
    }
  }
}
