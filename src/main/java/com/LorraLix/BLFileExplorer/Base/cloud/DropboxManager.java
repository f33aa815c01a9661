/*
 * Connects the file explorer to Dropbox through a DropboxClient and holds the ApiConfig from the
 * most recent login step. Browser login is a two-step order: startLogin leaves authStatus 3 and
 * returns true with code -994, then completeLogin with the verifier moves it to 1. Stored-token
 * and e-mail logins finish in one call. Each file operation checks its arguments, builds a path
 * with normalizePath and calls the client against the "dropbox" root. Failures usually come back
 * as false or null, with mErrorCode holding the last login error.
 */
package com.LorraLix.BLFileExplorer.Base.cloud;

import android.content.Context;

import com.LorraLix.BLFileExplorer.Base.StringIds;
import com.LorraLix.BLFileExplorer.Base.account.AccountInfo;
import com.LorraLix.BLFileExplorer.Base.account.ApiConfig;
import com.LorraLix.BLFileExplorer.Base.account.DropboxClient;
import com.LorraLix.BLFileExplorer.Base.account.FileMetadata;
import com.LorraLix.Common.Library.log.DebugLog;

import java.net.URI;

public final class DropboxManager {

	/**
	 * Assigned only in the constructor.
	 */
	private DropboxClient api = null;
	private Context mContext = null;
	/**
	 * Null until the first login builds it from getLoginState. After that it is replaced by each
	 * login call's result, so a null result makes the next login rebuild it from scratch.
	 */
	private ApiConfig mConfig = null;
	
	private String mEmail = null;
	private String mPassword = null;
	/**
	 * Codes used here: -999 is set at the start of every login; -997 means an invalid e-mail and
	 * -996 a short password. -995 means the login failed, and -994 means browser authorization is
	 * pending. A fully successful login leaves it at -999, so read it after a false result or the
	 * pending case.
	 */
	private int mErrorCode = 0;
	
	public DropboxManager(Context context) {
		mContext = context;
		api = new DropboxClient();
		mConfig = null;
	}
	
    public final boolean isAuthenticated() {
    	if (mContext == null || api == null) {
    		return false;
    	}
    	
        DebugLog.log(false, this, "isAuthenticated=" + api.isConnected());
        // A session whose browser authorization is still pending (status 3) holds no access token yet
        return api.isConnected() && mConfig != null && mConfig.authStatus == 1;
    }

    public final boolean resetAuthentication() {
    	if (mContext == null || api == null) {
    		return false;
    	}
    	
        DebugLog.log(false, this, "resetAuthenticate=");
        // mConfig is not cleared, so getAuthToken and getAuthSecret still return the old tokens
        // afterwards.
        api.disconnect();
        return true;
    }
	
	// loginFrom: 0 = browser authorization, 1 = stored token, 2 = e-mail and password
	private boolean login(int loginFrom, String authToken, String authSecret, final String email, final String password) {
		// The do/while(false) lets failure paths break to the shared exit, which sets -995 and
		// returns false.
		do {
			mErrorCode = -999;
			if (mContext != null && api != null) {
				DebugLog.log(false, this, "login: start");
			} else {
				return false;
			}
			
			try {
				// Only the first login, or one after mConfig became null, fills in keys and
				// endpoints.
				if (mConfig == null) {
					mConfig = api.getLoginState();
					if (mConfig != null) {
						mConfig.consumerKey = mContext.getResources().getString(StringIds.dropbox_key);
						mConfig.consumerSecret = mContext.getResources().getString(StringIds.dropbox_secret);
						mConfig.server = "api.dropbox.com";
                        mConfig.contentServer = "api-content.dropbox.com";
						mConfig.port = 80;
						mConfig.requestTokenUrl = "https://api.dropbox.com/1/oauth/request_token";
						mConfig.accessTokenUrl = "https://api.dropbox.com/1/oauth/access_token";
						mConfig.authorizationUrl = "https://www.dropbox.com/1/oauth/authorize";
						// The system property dropbox.server (e.g. "http://127.0.0.1:8080") points all of
						// these at a local server
						String local = System.getProperty("dropbox.server");
						if (local != null) {
							URI server = URI.create(local);
							mConfig.server = mConfig.contentServer = server.getHost();
							mConfig.port = server.getPort();
							mConfig.requestTokenUrl = local + "/1/oauth/request_token";
							mConfig.accessTokenUrl = local + "/1/oauth/access_token";
							mConfig.authorizationUrl = local + "/1/oauth/authorize";
						}
					} else {
						mErrorCode = -999;
					}
					if (mConfig == null) {
						return false;
					}
				}
				
				// Case 0 opens the authorize page and case 1 reuses a saved token pair. Case 2
				// signs in with e-mail and password; any other value fails with -995.
				switch (loginFrom) {
				case 0:
					mConfig = api.startAuthorization(mContext, mConfig);
					break;
				case 1:
					mConfig = api.restoreSession(authToken, authSecret, mConfig);
					break;
				case 2:
					mConfig = api.login(mConfig, email, password);
					break;
				default:
					mErrorCode = -995;
					return false;
				}
				if (mConfig == null) {
					mErrorCode = -995;
					DebugLog.log(false, this, "fail to login: mConfig == null");
					break;
				}
				
				// 3: request token obtained and its authorize page opened; the user still has to authorize it
				if (mConfig.authStatus == 3) {
					// Returns true with -994 set: the caller must still pass the OAuth verifier to
					// completeLogin before the session works.
					mErrorCode = -994;
					DebugLog.log(false, this, "waiting login callback url: mConfig.authStatus=" + mConfig.authStatus);
					return true;
				}
				// 1: authenticated
				if (mConfig.authStatus != 1) {
					mErrorCode = -995;
					DebugLog.log(false, this, "fail to login: mConfig.authStatus=" + mConfig.authStatus);
					break;
				}
				
				// Fetching the account confirms the session works and supplies the e-mail to keep.
				AccountInfo accounts = api.getAccountInfo();
				if (accounts == null || accounts.isError()) {
					// A session whose account cannot be read is dropped rather than kept
					// half-working.
					api.disconnect();
					DebugLog.log(false, this, 
							"fail to login: Account info error: " + accounts.statusCode + " " + accounts.reasonPhrase);
					break;
				}
				
				// Replaces any e-mail stored by loginWithEmail with the one the server reports.
				mEmail = accounts.email;
				return true;
			} catch (Exception e) {
				mErrorCode = -995;
				e.printStackTrace();
				DebugLog.log(false, this, "fail to login: " + mConfig.status);
			}
		} while (false);

		// Reached by every break above and after a caught exception.
		mErrorCode = -995;
		return false;
	}

	/**
	 * Returns null for null or empty input; otherwise the path is ensured to end in a slash.
	 */
	private static String normalizePath(String path) {
		if (path == null || path.length() <= 0) {
			return null;
		}
		
		// "/docs" becomes "/docs/", while "/docs/" is returned unchanged.
		return path + (path.lastIndexOf("/") == path.length() - 1 ? "" : "/");
	}
	
	public final AccountInfo getAccountInfo() {
		DebugLog.log(false, this, "getAccountInfo");
		return api.getAccountInfo();
	}
    
    public final String getAuthToken() {
    	return (mConfig == null ? null : mConfig.accessTokenKey);
    }

    public final String getAuthSecret() {
    	return (mConfig == null ? null : mConfig.accessTokenSecret);
    }
	
    public final int getErrorCode() {
		return mErrorCode;
	}

	public final boolean startLogin() {
		return login(0, null, null, null, null);
	}
	
	public final boolean completeLogin(String verifier) {
		// Works only while browser authorization is pending (state 3); otherwise it returns false
		// without calling the client.
		if (mConfig != null && mConfig.authStatus == 3) {
			// mConfig takes the result even on failure, so a null result forces the next login to
			// rebuild the config.
			mConfig = api.loginWithToken(mConfig, verifier);
			if (mConfig != null && mConfig.authStatus == 1) {
				return true;
			}
		}
		
		return false;
	}

	public final boolean loginWithCredentials(final String authToken, final String authSecret) {
		return login(1, authToken, authSecret, null, null);
	}
	
	public final boolean loginWithEmail(final String email, final String password) {
		do {
			if (email == null || email.length() < 5 || 
					email.indexOf("@") < 0 || email.indexOf(".") < 0) {
				mErrorCode = -997;
				DebugLog.log(false, this, "invalid email");
				break;
			}
	
			// Passwords shorter than 6 characters are rejected before any network call.
			if (password.length() < 6) {
				mErrorCode = -996;
				DebugLog.log(false, this, "password too short");
				break;
			}
			
			// Stored before the attempt and kept even if login fails.
			mEmail = email;
			mPassword = password;
			
			return login(2, null, null, email, password);
		} while (false);
		
		return false;
	}
	
	public final FileMetadata listDirectory(final String path) {
		do {
			if (path == null || path.length() <= 0) {
				break;
			}
			DebugLog.log(false, this, "dirFiles => " + path);
			
			// Passing true asks for the folder's entries, which callers read from contents.
			FileMetadata fileInfo = api.getMetadata("dropbox", path, "", true);
			if (fileInfo != null && !fileInfo.isError()) {
				return fileInfo;
			}
		} while (false);
		return null;
	}
	
	public final FileMetadata createFolder(final String parentPath, final String folderName) {
		if (parentPath == null || parentPath.length() <= 0) {
			return null;
		}
		if (folderName == null || folderName.length() <= 0) {
			return null;
		}

		DebugLog.log(false, this, "createSubFolder => " + parentPath + "/" + folderName);

		// An existing folder of that name is returned as is. An existing file of that name falls
		// through to creation.
		FileMetadata fileInfo = getFileInfo(parentPath, folderName);
		if (fileInfo != null && fileInfo.isDir) {
			return fileInfo;
		}
		
		// Parent "/a" and name "b" give "/a/b".
		String dir = normalizePath(parentPath) + folderName;
		fileInfo = api.createFolder("dropbox", dir);
		if (fileInfo != null && 
				!fileInfo.isError() && 
				fileInfo.isDir) {
			return fileInfo;
		}
		return null;
	}
	
	private FileMetadata getFileInfo(final String path, final String fileName){
		do {
			if (path == null || path.length() <= 0) {
				break;
			}
			DebugLog.log(false, this, "getFileInfo: path=" + path + ", fileName=" + fileName);

			String dir = normalizePath(path) + fileName;
			// Passing false fetches only this entry's own metadata, without listing.
			FileMetadata fileInfo = api.getMetadata("dropbox", dir, "", false);
			if (fileInfo != null && !fileInfo.isError()) {
				return fileInfo;
			}
		} while (false);
		return null;
	}
	
	public final boolean downloadFile(final String path, final long size, final String fileName, String destFileName, final ProgressListener listener) {
		if (path == null || path.length() <= 0) {
			return false;
		}
		if (fileName == null || fileName.length() <= 0) {
			return false;
		}
		if (destFileName == null || destFileName.length() <= 0) {
			return false;
		}
		
		String file = normalizePath(path) + fileName;
		DebugLog.log(false, this, "downloadFile => " + file);
		
		return api.downloadToFile("dropbox", size, file, 
				destFileName, listener);
	}
	
	public final boolean deleteFile(final String path, final String fileName){
		if (path == null || path.length() <= 0) {
			return false;
		}
		if (fileName == null || fileName.length() <= 0) {
			return false;
		}
		String file = normalizePath(path) + fileName;
		DebugLog.log(false, this, "deleteFile: " + file);
		return api.delete("dropbox", file);
	}
	
	public final FileMetadata renameFile(final String path, final String oldFileName, final String newFileName) {
		do {
			if (path == null || path.length() <= 0) {
				break;
			}
			if (oldFileName == null || oldFileName.length() <= 0) {
				break;
			}
			if (newFileName == null || newFileName.length() <= 0) {
				break;
			}
			// Names equal apart from letter case are rejected, so a rename that only changes case
			// returns null.
			if (oldFileName.equalsIgnoreCase(newFileName)) {
				break;
			}
			
			String oldFile = normalizePath(path) + oldFileName;
			String newFile = normalizePath(path) + newFileName;
			DebugLog.log(false, this, "renameFile: old=" + oldFileName + ", new=" + newFileName);

			FileMetadata fileInfo = api.move("dropbox", oldFile, newFile);
			if (fileInfo != null && !fileInfo.isError()) {
				return fileInfo;
			}
		} while (false);
		return null;
	}
	
	public final FileMetadata copyFile(final String srcParentPath, boolean isDir, final String fileName,
			final String destParentPath){
		do {
			if (srcParentPath == null || srcParentPath.length() <= 0) {
				break;
			}
			if (fileName == null || fileName.length() <= 0) {
				break;
			}
			if (destParentPath == null || destParentPath.length() <= 0) {
				break;
			}
			// Copying into the same parent (compared ignoring case) is refused, since source and
			// destination paths would be equal.
			if (srcParentPath.equalsIgnoreCase(destParentPath)) {
				break;
			}
			String srcPath = normalizePath(srcParentPath) + fileName;
			String destPath = normalizePath(destParentPath) + fileName;
			DebugLog.log(false, this, "start to copyFile: from=" + srcPath + ", to=" + destPath);

			// An existing file at the destination is deleted first; an existing folder is merged
			// by copying the source folder's entries into it.
			FileMetadata fileInfo = listDirectory(destParentPath);
			if (fileInfo != null && fileInfo.contents != null) {
				final int numFiles = fileInfo.contents.size();
				if (numFiles != 0) {
					// A match needs the same kind (file or folder) and the same name ignoring
					// case.
					for (int i = 0; i < numFiles; i++) {
						FileMetadata entry = fileInfo.contents.get(i);
						if (entry == null) {
							continue;
						}
						if (entry.isDir != isDir) {
							continue;
						}
						if (entry.fileName == null) {
							continue;
						}
						if (!fileName.equalsIgnoreCase(entry.fileName)) {
							continue;
						}
						// A matching file is deleted, then the loop exits so the plain copy below
						// replaces it.
						if (!isDir) {
							if (!deleteFile(destParentPath, fileName)) {
								return null;
							}
							break;
						}
	
						// For a matching folder, each source child is copied into the destination
						// folder by recursion, and the first failure aborts with null.
						FileMetadata srcInfo = listDirectory(srcPath);
						if (srcInfo == null) {
							return null;
						}
	
						final int num = (srcInfo.contents == null ? 0 : srcInfo.contents.size());
						for (int i1 = 0; i1 < num; i1++) {
							FileMetadata metaData = srcInfo.contents.get(i1);
							if (metaData == null) {
								continue;
							}
	
							if (copyFile(srcPath, metaData.isDir, metaData.fileName, destPath) == null) {
								return null;
							}
						}
						// Returns the destination folder's entry as listed before the merge; no
						// fresh metadata is fetched.
						return entry;
					}
				}
			}
			DebugLog.log(false, this, "copy file: from=" + srcPath + ", to=" + destPath);
			
			fileInfo = api.copy("dropbox", srcPath, destPath);
			if (fileInfo != null && 
				!fileInfo.isError()) {
				return fileInfo;
			}
		} while (false);
		return null;
	}

	public final FileMetadata uploadFile(final String destDir, final String srcPath, final ProgressListener listener){
		do {
			if(destDir == null || destDir.length() <= 0) {
				break;
			}
			if(srcPath == null || srcPath.length() <= 0) {
				break;
			}
			DebugLog.log(false, this, "uploadFile => " + srcPath);
			
			// The client's result is returned directly, null or not, without an error check.
			return api.uploadFile("dropbox", destDir, 
					srcPath, listener);
		} while (false);
		return null;
	}
	
	public final String shareFile(final String path, final String fileName){
		do {
			if (path == null || path.length() <= 0) {
				break;
			}
			// Without a file name the path itself is shared; "/a" with "b.txt" gives "/a/b.txt".
			String file = path;
			if (fileName != null && fileName.length() > 0) {
				file = normalizePath(file) + fileName;
			}
			DebugLog.log(false, this, "shareFile => " + file);
			
			return api.getShareUrl("dropbox", file);
		} while (false);
		return null;
	}

	public final String getEmail() {
		return mEmail;
	}
	
	public final void release() {
		if (api != null) {
			// Only cancels work on the client; login state and stored values stay in place.
			api.cancel();
		}
	}
}
