/*
 * Wraps a CloudFileService so that callers can sign in to Box and browse, transfer, copy, rename,
 * delete and share items by numeric id. login must succeed first: it validates the credentials,
 * builds an ApiConfig once from the service's template, the app's API key and an optional server
 * override, and keeps the config the service returns. Each file operation checks its ids and
 * paths, logs, and delegates; invalid input gives -1, null or false without calling the service.
 * Failures of login are reported through getErrorCode.
 */
package com.LorraLix.BLFileExplorer.Base.cloud;

import android.content.Context;

import com.LorraLix.BLFileExplorer.Base.StringIds;
import com.LorraLix.BLFileExplorer.Base.box.AccountInfoResponse;
import com.LorraLix.BLFileExplorer.Base.box.ApiConfig;
import com.LorraLix.BLFileExplorer.Base.box.BoxItem;
import com.LorraLix.BLFileExplorer.Base.box.CloudFileService;
import com.LorraLix.Common.Library.log.DebugLog;

import java.net.URI;

public final class BoxFileService {
	private Context				context = null;
	private CloudFileService	service = null;
	private ApiConfig			config = null;
	private String				userEmail = null;
	private String				password = null;
	/**
	 * Stays 0 until login runs; login then sets -997 for a bad email, -996 for a short password,
	 * -995 when the service rejects the login or throws, and -999 before it tries and when no
	 * config can be built.
	 */
	private int					errorCode = 0;
	
	public BoxFileService(Context context) {
		this.context = context;

		this.service = new CloudFileService();
		this.config = null;
	}

	public final AccountInfoResponse getAccountInfo() {
		DebugLog.log(false, this, "getAccountInfo");
		return this.service.getAccountInfo();
	}
	
	public final boolean isAuthenticated() {
		boolean bValid = false;
		
		if (this.context != null && this.service != null) {
			DebugLog.log(false, this, "isAuthenticated=" + this.service.isLoggedIn());
			bValid = this.service.isLoggedIn();
		}
		return bValid;
	}
	
	/**
	 * Looks up the named child through findChildByName; a negative parent id, no match or an error
	 * item all give -1.
	 */
	public final long findFolderId(long folderId, String name) {
		long fileId = -1;
		BoxItem item;
		
		if (folderId >= 0) {
			DebugLog.log(false, this, "getFileId => folderId=" + folderId);
			item = this.service.findChildByName(folderId, name, true);
			fileId = item != null && !item.isError() ? item.fileId : -1;
		}
		return fileId;
	}

	public final BoxItem createSubFolder(long folderId, String folderName) {
		BoxItem box = null;
		
		if (folderId >= 0 && folderName != null && folderName.length() > 0) {
			DebugLog.log(false, this, "createSubFolder => folderName=" + folderName);
			box = this.service.createFolder(folderId, folderName);
		}
		return box;
	}

	public final long getFileVersion(long fileId) {
		long fileVersion = -1;
		
		if (fileId >= 0) {
			DebugLog.log(false, this, "fileVersion => fileId=" + fileId);
			fileVersion = this.service.getVersionId(fileId);
		}
		return fileVersion;
	}
	
	public final BoxItem listFolder(long folderId) {
		BoxItem items = null;
		
		if (folderId >= 0) {
			DebugLog.log(false, this, "dirFiles => folderId=" + folderId);
			items = this.service.getFolderTree(folderId);
			// An error item is turned into null, so callers only need a null check.
			if (items == null || items.isError()) {
				items = null;
			}
		}
		return items;
	}
	
	public final boolean downloadFile(long fileId, long size, String localPath, ProgressListener listener) {
		boolean succeed = false;
		
		if (fileId >= 0 && localPath != null && localPath.length() > 0) {
			DebugLog.log(false, this, "downloadFile => fileId" + fileId);
			succeed = this.service.download(fileId, size, localPath, listener);
		}
		return succeed;
	}
	
	public final BoxItem uploadFile(long folderId, String localPath, ProgressListener listener) {
		BoxItem box = null;
		
		if (folderId >= 0 && localPath != null && localPath.length() > 0) {
			DebugLog.log(false, this, "uploadFile => " + localPath);
			box = this.service.uploadFile(folderId, localPath, listener);
		}
		return box;
	}

	public final BoxItem copyFile(long fileId, boolean folder, long desFolderId, String newFileName) {		
		BoxItem box = null;
		
		if (fileId >= 0 && desFolderId >= 0) {
			DebugLog.log(false, this, "copyFile: file=" + fileId + ", toPathId=" + desFolderId);
			box = this.service.copyNode(fileId, folder, desFolderId, newFileName);
		}
		return box;
	}
	
	public final BoxItem renameFile(long fileId, boolean folder, String newFileName) {
		BoxItem box = null;
		
		if (fileId < 0) {
			return null;
		}

		DebugLog.log(false, this, "renameFile: fileId=" + fileId);
		box = this.service.renameNode(fileId, folder, newFileName);
		
		return box;
	}
	
	public final boolean deleteFile(long fileId, boolean folder) {
		boolean ret = false;
		
		if (fileId >= 0) {
			DebugLog.log(false, this, "deleteFile: fileId=" + fileId);
			ret = this.service.deleteNode(fileId, folder);
		}
		return ret;
	}

	public final BoxItem shareFile(long fileId, boolean folder, boolean share) {
		BoxItem box = null;
		
		if (fileId < 0) {
			return null;
		}

		DebugLog.log(false, this, "shareFile => fileId=" + fileId);

		box = this.service.setNodeShared(fileId, folder, share);
		return box;
	}
	
	public final void cancel() {
		if (this.service != null) {
			this.service.cancel();
		}
	}

	public final String getEmail() {
		return this.userEmail;
	}
	
	public final String getPassword() {
		return this.password;
	}
	
	/**
	 * Null until a login has returned a config from the service.
	 */
	public final String getAccessToken() {
		return this.config == null ? null : this.config.authToken;
	}

	public final int getErrorCode() {
		return this.errorCode;
	}

	/**
	 * Check the return value rather than errorCode: -999 is set before the attempt and stays set
	 * after a successful login.
	 */
	public final boolean login(String email, String password) {
		boolean bValid = false;
		
		if (email == null || email.length() < 5 || email.indexOf("@") < 0 || email.indexOf(".") < 0) {
			this.errorCode = -997;
			DebugLog.log(false, this, "invalid email");
		} else if (password.length() < 6) {
			this.errorCode = -996;
			DebugLog.log(false, this, "password too short");
		} else {
			this.userEmail = email;
			this.password = password;
			this.errorCode = -999;

			if (this.context != null && this.service != null) {
				DebugLog.log(false, this, "login: start");
				try {
					// The config is built once and reused; if the service's login returns null,
					// config becomes null and the next login builds it again.
					if (this.getInitializedConfig() == null) {
						return bValid;
					}
					this.config = this.service.login(this.config, email, password);
					if (this.config == null) {
						this.errorCode = -995;
						DebugLog.log(false, this, "fail to login: mConfig == null");
					} else {
						bValid = true;
					}
				} catch (Exception ex) {
					this.errorCode = -995;
					ex.printStackTrace();
				}
			}
		}
		return bValid;
	}
	
	private ApiConfig getInitializedConfig() {
		if (config != null) {
			return config;
		} 
		
		if (this.context == null || this.service == null) {
			this.errorCode = -999;
			return null;
		}
			
		this.config = this.service.getConfig();
		if (this.config == null) {
			this.errorCode = -999;
			return null;
		}
		
		this.config.apiKey = this.context.getResources().getString(StringIds.boxApiKey);
		// The system property box.server (e.g. "http://127.0.0.1:8080") names a server to use instead
		URI server = URI.create(System.getProperty("box.server", "https://www.box.net:80"));
		this.config.host = server.getHost();
		// Uploads go to a separate host only when no server override is set; an override sends
		// them to its own host.
		this.config.uploadHost = System.getProperty("box.server") == null ? "upload.box.net" : server.getHost();
		this.config.sharedLinkPrefix = "https://www.box.net/shared/";
		// URI.getPort gives -1 when the override has no explicit port.
		this.config.port = server.getPort();
		
		return this.config;
	}
	
	/**
	 * Logs out through the service but keeps config, so a later login reuses it without reading
	 * the API key again.
	 */
	public final boolean resetAuthenticate() {
		boolean bValid = false;
		
		if (this.context != null && this.service != null) {
			DebugLog.log(false, this, "resetAuthenticate");
			bValid = this.service.logout();
		}
		return bValid;
	}
}
