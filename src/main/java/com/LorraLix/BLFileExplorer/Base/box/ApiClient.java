/*
 * Builds and sends the requests of a remote file-storage REST API. Each request is a list of
 * argument pairs sent to /rest with protocol "1.0" on the configured scheme, host and port. login
 * runs three requests in order: fetch a ticket, post the credentials to /auth/<ticket>, then trade
 * the ticket for an auth token. It keeps that token in a field that every later request, and the
 * upload and download paths, carry. Most methods return the raw HttpResponse and leave parsing and
 * status checks to the caller, and getResponseValue reads one value from a parsed reply. Upload
 * and download instead open their own HttpURLConnection, register it with setConnection, and hand
 * the connection or its input stream to the caller.
 */
package com.LorraLix.BLFileExplorer.Base.box;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.ProtocolException;
import java.net.URL;

import org.apache.http.HttpResponse;
import org.apache.http.StatusLine;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public final class ApiClient extends BoxApiClient {

	// Cached connection settings, API key and auth token
	private String host = null;
	/**
	 * Used only by openUploadConnection; every other request goes to host.
	 */
	private String uploadHost = null;
	/**
	 * Kept only when the constructor gets a null config; otherwise replaced by config.port.
	 */
	private int port = 80;
	private String apiKey = null;
	/**
	 * Set from config, replaced by a successful login and cleared by a successful logout. It is
	 * placed in the arguments or URL path of every call that follows login.
	 */
	private String authToken = null;
	// "http" when the system property box.server (e.g. "http://127.0.0.1:8080") names a local server
	private String scheme = System.getProperty("box.server", "https:").split(":")[0];

	/**
	 * A null config leaves every setting at its field default, including port 80.
	 */
	public ApiClient(ApiConfig config) {
		if (config != null) {
			this.host = config.host;
			this.uploadHost = config.uploadHost;
			this.port = config.port;
			this.apiKey = config.apiKey;
			this.authToken = config.authToken;
		}
	}

	public final boolean login(String userName, String password) {
		// Cleared first so a cancel left over from an earlier call does not abort this login;
		// every step below checks it again.
		this.cancelled = false;

		// Step one asks for a login ticket; arguments alternate name and value.
		Object[] arguments = new Object[] { "action", "get_ticket", "api_key", this.apiKey };
		Document xmlDoc = parseResponse(this.sendRequest("GET",
				this.scheme, this.host, this.port, "/rest", "1.0",
				arguments));

		String ticket = xmlDoc == null ? null : getResponseValue(xmlDoc,
				"ticket");
		// A cancel, a missing reply or an empty ticket ends the login before any credentials are
		// sent.
		if (this.cancelled || ticket == null || ticket.length() <= 0) {
			return false;
		}

		// Step two posts the credentials to a path carrying the ticket, e.g. /auth/abc for ticket
		// abc.
		arguments = new Object[] { "dologin", "1", "__login", "1", "login",
				userName, "password", password, };

		HttpResponse hr = this.sendRequest("POST", this.scheme,
				this.host, this.port, "/auth/" + ticket, "1.0",
				arguments);
		if (this.cancelled || hr == null) {
			return false;
		}

		// Stays -1 when no status line came back, which fails the 200 check below.
		int code = -1;
		if (hr != null) {
			StatusLine status = hr.getStatusLine();
			if (status != null) {
				code = status.getStatusCode();
			}
		}

		// Called only after the status code has been read out of hr.
		this.closeHttpClient(true);

		// Only an exact 200 counts as an accepted login, so redirects and errors return false.
		if (this.cancelled || code != 200) {
			return false;
		}

		// Step three trades the same ticket for the auth token.
		arguments = new Object[] { "action", "get_auth_token",
				"api_key", this.apiKey, "ticket", ticket, };

		xmlDoc = parseResponse(this.sendRequest("GET", this.scheme,
				this.host, this.port, "/rest", "1.0", arguments));

		// Writes the field directly, so a failed exchange can overwrite a configured token with
		// null or an empty string.
		authToken = xmlDoc == null ? null : getResponseValue(xmlDoc,
				"auth_token");
		if (this.cancelled || authToken == null || authToken.length() <= 0) {
			return false;
		}

		return true;
	}

	public final String getAuthToken() {
		return this.authToken;
	}

	public final HttpResponse getAccountInfo() {
		Object[] arguments = new Object[] { "action", "get_account_info",
				"api_key", this.apiKey, "auth_token", this.authToken, };
		return this.sendRequest("GET", this.scheme, this.host,
				this.port, "/rest", "1.0", arguments);
	}

	/**
	 * Reads the text of the first tagName element inside the first response element. For example,
	 * <response><status>logout_ok</status></response> with "status" gives "logout_ok". Any missing
	 * level gives null, as do an empty element and a first child that is itself an element, since
	 * DOM gives elements a null node value.
	 */
	public static String getResponseValue(Document xmlDoc, String tagName) {
		if (xmlDoc != null) {
			NodeList nl = xmlDoc.getElementsByTagName("response");
			if (nl != null) {
				Node n = nl.item(0);
				if (n != null && n.getNodeType() == Node.ELEMENT_NODE) {
					Element em = (Element) n;
					NodeList nl1 = em.getElementsByTagName(tagName);
					if (nl1 != null) {
						Element em1 = (Element) nl1.item(0);
						if (em1 != null) {
							NodeList nl2 = em1.getChildNodes();
							if (nl2 != null) {
								Node n2 = nl2.item(0);
								return n2 == null ? null : n2.getNodeValue();
							}
						}
					}
				}
			}
		}
		return null;
	}

	/**
	 * Returns true only when the reply status is logout_ok, ignoring case. Only then is the token
	 * dropped; otherwise it is kept.
	 */
	public final boolean logout() {
		boolean result = false;

		Object[] arguments = new Object[] { "action", "logout", "api_key",
				this.apiKey, "auth_token", this.authToken, };
		HttpResponse hr = this.sendRequest("GET", this.scheme, this.host,
				this.port, "/rest", "1.0", arguments);

		if (hr != null) {
			Document xmlDoc = parseResponse(hr);
			if (xmlDoc != null) {
				String status = getResponseValue(xmlDoc, "status");
				result = "logout_ok".equalsIgnoreCase(status);
				if (result) {
					this.authToken = null;
				}
			}
		}
		return result;
	}

	public final HttpResponse getAccountTree(long folderId) {
		// The params[] name appears twice, once per value, which the pair layout allows.
		Object[] arguments = new Object[] { "action", "get_account_tree",
				"api_key", this.apiKey, "auth_token", this.authToken,
				"folder_id", folderId, "params[]", "onelevel", "params[]",
				"nozip", };
		return this.sendRequest("GET", this.scheme, this.host, this.port,
				"/rest", "1.0", arguments);
	}

	public final HttpResponse getVersions(long fileId) {
		Object[] arguments = new Object[] { "action", "get_versions",
				"api_key", this.apiKey, "auth_token", this.authToken,
				"target", "file", "target_id", fileId, };
		return this.sendRequest("GET", this.scheme, this.host, this.port,
				"/rest", "1.0", arguments);
	}

	public final HttpResponse deleteNodeRequest(String targetName,
			long targetId) {
		Object[] arguments = new Object[] { "action", "delete", "api_key",
				this.apiKey, "auth_token", this.authToken, "target",
				targetName, "target_id", targetId, };
		return this.sendRequest("GET", this.scheme, this.host, this.port,
				"/rest", "1.0", arguments);
	}

	public final HttpResponse copyFile(long nodeId, long destinationFolderId) {
		Object[] arguments = new Object[] { "action", "copy", "api_key",
				this.apiKey, "auth_token", this.authToken, "target", "file",
				"target_id", nodeId, "destination_id", destinationFolderId, };
		return this.sendRequest("GET", this.scheme, this.host, this.port,
				"/rest", "1.0", arguments);
	}

	public final HttpResponse createFolderRequest(long parentId,
			String folderName, String share) {
		Object[] arguments = new Object[] { "action", "create_folder",
				"api_key", this.apiKey, "auth_token", this.authToken,
				"parent_id", parentId, "name", folderName, "share", share, };
		return this.sendRequest("GET", this.scheme, this.host, this.port,
				"/rest", "1.0", arguments);
	}

	public final HttpResponse renameNodeRequest(String targetName,
			long targetId, String newName) {
		Object[] arguments = new Object[] { "action", "rename", "api_key",
				this.apiKey, "auth_token", this.authToken, "target",
				targetName, "target_id", targetId, "new_name", newName, };
		return this.sendRequest("GET", this.scheme, this.host, this.port,
				"/rest", "1.0", arguments);
	}

	public final HttpResponse getFileInfo(long fileId) {
		Object[] arguments = new Object[] { "action", "get_file_info",
				"api_key", this.apiKey, "auth_token", this.authToken,
				"file_id", fileId, };
		return this.sendRequest("GET", this.scheme, this.host, this.port,
				"/rest", "1.0", arguments);
	}

	public final HttpResponse publicShareRequest(String targetName, long targetId, boolean isShare) {
		// Sharing sends empty password, message and emails[] values, while unsharing sends only
		// the target.
		if (isShare) {
			Object[] arguments = new Object[] { "action", "public_share", "api_key",
					this.apiKey, "auth_token", this.authToken, "target",
					targetName, "target_id", targetId, "password", "",
					"message", "", "emails[]", "", };
			return this.sendRequest("GET", this.scheme, this.host,
					this.port, "/rest", "1.0", arguments);

		} else {
			Object[] arguments = new Object[] { "action", "public_unshare",
					"api_key", this.apiKey, "auth_token", this.authToken,
					"target", targetName, "target_id", targetId, };
			return this.sendRequest("GET", this.scheme, this.host,
					this.port, "/rest", "1.0", arguments);
		}
	}

	/**
	 * Builds /upload/<token>/<folderId> on uploadHost and opens a POST connection for the caller
	 * to write a multipart body into. On any exception, or a cancel during connect, it calls
	 * disconnectConnection(true) and returns null.
	 */
	public final HttpURLConnection openUploadConnection(long folderId) {
		try {
			this.cancelled = false;
			String ourl = this.buildUrl(this.scheme, this.uploadHost,
					this.port, this.buildRequestPath("/upload/" + this.authToken
							+ "/" + folderId, "1.0", null));

			URL url = new URL(ourl);
			HttpURLConnection conn = (HttpURLConnection) url.openConnection();
			if (conn != null) {
				// Allow Inputs & Outputs
				conn.setRequestMethod("POST");
				conn.setDoOutput(true);
				conn.setDoInput(true);
				conn.setUseCaches(false);

				conn.setRequestProperty("Connection", "Keep-Alive");

				// Under the multipart standard, every part written to this connection must be
				// delimited by this same boundary string.
				conn.setRequestProperty("Content-Type",
						"multipart/form-data;boundary=*******");

				this.setConnection(conn);
				conn.connect();

				// A cancel that arrives while connect runs discards the connection through the
				// shared cleanup below.
				if (!this.cancelled) {
					return conn;
				}
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
		this.disconnectConnection(true);
		return null;
	}

	/**
	 * Builds /download/<token>/<fileId> on host, not uploadHost, and returns the response body
	 * stream, which the caller reads and closes.
	 */
	public final InputStream downloadStream(long fileId) {
		try {
			this.cancelled = false;
			String ourl = this.buildUrl(this.scheme, this.host, this.port,
					this.buildRequestPath("/download/" + this.authToken + "/"
							+ fileId, "1.0", null));

			URL url = new URL(ourl);
			HttpURLConnection conn = (HttpURLConnection) url.openConnection();
			if (conn != null) {
				conn.setRequestMethod("GET");
				// Input only: output on a GET makes Android send it as a POST
				conn.setDoInput(true);
				this.setConnection(conn);
				conn.connect();

				if (!this.cancelled) {
					// HttpURLConnection throws an IOException here for a status of 400 or more, so
					// such replies come back as null.
					InputStream is = conn.getInputStream();
					if (is != null) {
						return is;
					}
				}
			}
		} catch (MalformedURLException e) {
			e.printStackTrace();
		} catch (ProtocolException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		// Reached on every failure path and when a cancel arrives before the stream is taken.
		this.disconnectConnection(true);
		return null;
	}
}
