/*
 * Runs file operations on the remote store over an ApiClient session. Most operations send a
 * request, parse the XML reply and compare its status text ignoring case; on success they fetch
 * the item again so callers get a fresh BoxItem. isLoggedIn means only that client is non-null:
 * login creates the client from the given config and drops it on failure, and logout drops it
 * after asking the server to end the session. Copying a folder recurses through its listing, and
 * copying a file over a taken name deletes the existing file and retries. Upload and download
 * stream in 8192-byte chunks, report running byte counts to a ProgressListener and stop on the
 * cancelled flag.
 */
package com.LorraLix.BLFileExplorer.Base.box;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;

import org.apache.http.HttpResponse;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

import com.LorraLix.BLFileExplorer.Base.cloud.ProgressListener;
import com.LorraLix.BLFileExplorer.Base.cloud.HttpTransport;

public final class CloudFileService extends HttpTransport {
	/**
	 * isLoggedIn tests only this field.
	 */
	protected ApiClient client = null;
	/**
	 * Created lazily by getConfig. login writes the token into the config it is passed, and logout
	 * clears the token here.
	 */
	protected ApiConfig config = null;

	/**
	 * Lists the folder again on each call, one request each, and returns the first child with that
	 * id. It returns null when not logged in, when the listing fails or when no child matches.
	 */
	private BoxItem findChildById(long folderId, long fileId) {
		BoxItem tree = getFolderTree(folderId);
		if (tree == null || tree.children == null) {
			return null;
		}

		int size = tree.children.size();
		for (int a = 0; a < size; a++) {
			BoxItem node = tree.children.get(a);
			if (node != null && node.fileId == fileId) {
				return node;
			}
		}
		return null;
	}

	/**
	 * The map must be non-null; a missing attribute gives null.
	 */
	public static String getAttributeValue(NamedNodeMap map, String attrName) {
		Node node = map.getNamedItem(attrName);
		return node == null ? null : node.getNodeValue();
	}

	/**
	 * Missing or empty values give -1, and "42" gives 42. Text that is not a decimal long makes
	 * Long.valueOf throw NumberFormatException.
	 */
	public static long getAttributeLong(NamedNodeMap map, String attrName) {
		String value = getAttributeValue(map, attrName);
		return (value == null || value.length() <= 0) ? -1 : Long
				.valueOf(value);
	}

	/**
	 * A non-element parent gives null. Otherwise it returns the value of the first child of the
	 * first descendant named tagName, which is null for an empty element.
	 */
	public static String getElementText(Node parentNode, String tagName) {
		String result = null;
		if (parentNode.getNodeType() == Node.ELEMENT_NODE) {
			NodeList n = ((Element) parentNode).getElementsByTagName(tagName);
			if (n != null) {
				Element em = (Element) n.item(0);
				if (null != em) {
					NodeList list = em.getChildNodes();

					if (null != list) {
						Node node = list.item(0);
						if (null != node) {
							result = node.getNodeValue();
						}
					}
				}
			}

		}
		return result;
	}

	/**
	 * Same -1 rule as getAttributeLong, but the result is a boxed Long.
	 */
	public static Long getElementLong(Node parentNode, String tagName) {
		String value = getElementText(parentNode, tagName);
		return (value == null || value.length() <= 0) ? -1 : Long
				.valueOf(value);
	}

	/**
	 * Null when not logged in or when no response came back; otherwise an item built from the
	 * get_file_info reply.
	 */
	private BoxItem fetchFileInfo(long fileId) {
		if (isLoggedIn()) {
			HttpResponse hr = client.getFileInfo(fileId);
			if (hr != null) {
				return new BoxItem(hr, false, -1);
			}
		}
		return null;
	}

	/**
	 * Gives the target name that the delete, rename and share requests expect.
	 */
	private static String nodeTypeName(boolean isFolder) {
		return (isFolder) ? ("folder") : ("file");
	}

	/**
	 * Copies sourceId into folderId and, when nodeView is given, fills it with the new item. The
	 * loop runs once unless a file name clash removed the existing file, in which case the copy is
	 * tried again. A cancel or lost session is checked at the top of each pass and of each
	 * recursive call.
	 */
	private boolean copyNodeTo(long sourceId, boolean isFolder,
			long folderId, String targetName, BoxItem nodeView) {
		boolean result = false;
		boolean retry = true;

		while (retry) {
			retry = false;

			if (cancelled || !isLoggedIn()) {
				break;
			}

			result = true;
			if (isFolder) {
				// Folders are rebuilt: read the source listing, create a folder of the same name
				// in the target, then copy each child into it. targetName is not used here.
				BoxItem tree = getFolderTree(sourceId);
				if (tree == null) {
					result = false;
					break;
				}

				// createFolder also accepts an existing folder of that name, so the children are
				// merged into it.
				BoxItem subDirNode = createFolder(folderId, tree.name);
				if (subDirNode == null) {
					result = false;
					break;
				}

				int size = tree.children == null ? 0 : tree.children.size();
				for (int a = 0; a < size; a++) {
					BoxItem node = tree.children.get(a);
					if (node != null) {
						// Children pass a null nodeView, so no item is fetched for each one, and
						// pass their own name as targetName, which the clash handling below can
						// use without another request. The first failing child stops the loop, and
						// items copied before it stay in the target.
						result = copyNodeTo(node.fileId, node.isFolder,
								subDirNode.fileId, node.name, null);
						if (!result) {
							break;
						}
					}
				}

				if (result && nodeView != null) {
					// The new folder is read back from the target folder's listing to fill
					// nodeView.
					BoxItem displayNode = findChildById(folderId,
							subDirNode.fileId);
					if (displayNode == null) {
						result = false;
						break;
					}
					displayNode.copyTo(nodeView);
				} else if (!result) {
					break;
				}
			} else {
				// A file is copied by the server in one request, and the reply status decides the
				// path taken.
				Document xmlDoc = BoxApiClient.parseResponse(client.copyFile(sourceId, folderId));
				if (xmlDoc == null) {
					result = false;
					break;
				}

				String responseText = ApiClient.getResponseValue(xmlDoc,
						"status");
				if (responseText == null) {
					result = false;
					break;
				}

				if (responseText.equalsIgnoreCase("s_copy_node")) {
					if (nodeView != null) {
						// The new file's id comes from the reply and is fetched again to fill
						// nodeView.
						responseText = ApiClient.getResponseValue(xmlDoc, "id");
						if (responseText != null && responseText.length() > 0) {
							long newFileId = Long.valueOf(responseText);
							BoxItem fileNode = fetchFileInfo(newFileId);
							if (fileNode != null) {
								fileNode.copyTo(nodeView);
							} else {
								result = false;
								break;
							}
						} else {
							result = false;
							break;
						}
					}
				} else {
					// Only a name clash is retried; any other status fails the copy.
					if (responseText.equalsIgnoreCase("e_filename_in_use")) {
						if (targetName == null || targetName.length() <= 0) {
							// Without a target name, the source file's own name is looked up.
							BoxItem tempItem = fetchFileInfo(sourceId);
							if (tempItem == null || tempItem.name == null) {
								result = false;
								break;
							} else {
								targetName = tempItem.name;
							}
						}

						// The name is taken in the target folder: delete that file and copy again
						BoxItem tempNode = findChildByName(folderId, targetName,
								false);
						// Matching ignores case and looks at files only; if no such file is found,
						// it is the source itself, or it cannot be deleted, the copy fails.
						if (tempNode != null && tempNode.fileId != sourceId && deleteNode(tempNode.fileId, false)) {
							// Example: copying file 7 into folder 3, which holds a.txt, first gets
							// e_filename_in_use. The name a.txt is looked up from file 7, and file
							// 9 named a.txt in folder 3 is deleted. The next pass then gets
							// s_copy_node.
							isFolder = false;
							retry = true;
							result = false;
						} else {
							result = false;
							break;
						}
					} else {
						result = false;
						break;
					}
				}
			}
		}
		return result;
	}

	/**
	 * Returns the same instance on every call, creating an empty config on the first.
	 */
	public final ApiConfig getConfig() {
		ApiConfig result = null;
		if (config != null) {
			result = config;
		} else {
			config = new ApiConfig();
			result = config;
		}
		return result;
	}

	/**
	 * An existing client is kept, so a later call with another config still uses the host, port
	 * and key that client was built with. On success the new token is written into the passed
	 * config, and that same object is returned.
	 */
	public final ApiConfig login(ApiConfig config, String userName,
			String password) {
		if (this.client == null) {
			this.client = new ApiClient(config);
		}
		if (this.client.login(userName, password)) {
			config.authToken = this.client.getAuthToken();
			return config;
		} else {
			// A failed login drops the client, so isLoggedIn() does not report a session
			this.client = null;
			return null;
		}
	}

	/**
	 * The server's logout result is not checked: the client is dropped and true is returned either
	 * way. A call with no client also returns true.
	 */
	public final boolean logout() {
		if (this.client != null) {
			this.client.logout();
			this.client = null;

			if (this.config != null) {
				this.config.authToken = null;
			}
		}
		return true;
	}

	public final boolean isLoggedIn() {
		return this.client != null;
	}

	/**
	 * Null when not logged in or when no response came back.
	 */
	public final AccountInfoResponse getAccountInfo() {
		AccountInfoResponse result = null;
		if (isLoggedIn()) {
			HttpResponse hr = client.getAccountInfo();
			if (hr != null) {
				result = new AccountInfoResponse(hr);
			}
		}
		return result;
	}

	/**
	 * Each call sends a new request, so the listing reflects the server at that moment; it returns
	 * null when not logged in or when no response came back.
	 */
	public final BoxItem getFolderTree(long folderId) {
		if (isLoggedIn()) {
			HttpResponse hr = client.getAccountTree(folderId);
			if (hr != null) {
				return new BoxItem(hr, true, folderId);
			}
		}
		return null;
	}

	/**
	 * Creates an unshared folder (share "0") and treats an existing folder of that name as
	 * success. The returned item is read from the parent's listing, which costs a second request
	 * and gives null if the new id is not listed.
	 */
	public final BoxItem createFolder(long parentId, String folderName) {
		BoxItem result = null;
		if (isLoggedIn()) {
			Document xmlDoc = BoxApiClient.parseResponse(client.createFolderRequest(parentId, folderName, "0"));
			if (xmlDoc != null) {
				String responseText = ApiClient
						.getResponseValue(xmlDoc, "status");
				if (responseText != null
						&& ("create_ok".equalsIgnoreCase(responseText) || "s_folder_exists"
								.equalsIgnoreCase(responseText))) {
					long folderId = Long.valueOf(ApiClient.getResponseValue(
							xmlDoc, "folder_id"));
					result = findChildById(parentId, folderId);
				}
			}
		}
		return result;
	}

	public final BoxItem uploadFile(long folderId, String filePath,
			ProgressListener listener) {
		// Not being logged in, a negative folder id or an empty path returns null before anything
		// is opened.
		if (!isLoggedIn() || folderId < 0 || (filePath == null)
				|| (filePath.length() <= 0)) {
			return null;
		} else {
			DataInputStream input = null;
			DataOutputStream output = null;
			cancelled = false;
			try {
				File fp = new File(filePath);
				// A missing file or a directory also gives null.
				if (fp.exists() && !fp.isDirectory()) {
					HttpURLConnection connection = this.client
							.openUploadConnection(folderId);
					if (connection != null) {
						output = new DataOutputStream(connection.getOutputStream());
						FileInputStream fis = new FileInputStream(fp);
						input = new DataInputStream(fis);

						// The body goes out in order: the share field, the file part header, the
						// file bytes, then the end boundary; a cancel between steps stops before
						// the next one. The name's UTF-8 bytes become one char each through
						// ISO-8859-1, so "é" turns into two chars whose values are its two UTF-8
						// bytes.
						if (writeFormField(output, "share",
								"0")
								&& !cancelled
								&& writeFileField(output, "upload", new String(fp.getName().getBytes("UTF-8"), "ISO-8859-1"),
										"application/octet-stream")
								&& !cancelled) {
							final int maxBufferSize = 8192;
							byte[] buffer = new byte[maxBufferSize];

							boolean proceed = true;
							long written = 0;
							while (proceed && !cancelled) {
								int bytesRead = input.read(buffer);
								if (bytesRead <= 0) {
									break;
								}
								output.write(buffer, 0, bytesRead);
								written += bytesRead;
								if (listener != null) {
									// The listener receives the running byte count; false stops the
									// upload and no end boundary is sent.
									proceed = listener.onUploadProgress(written);
								}
							}

							// The server's reply is read only after every byte and the end
							// boundary were written. A listener stop or a cancel skips it and
							// returns null.
							if (proceed && !cancelled && writeEndBoundary(output)
									&& !cancelled) {
								String responseText = readResponse(connection);

								if (!cancelled) {
									Document xmlDoc = BoxApiClient.parseXml(responseText);
									if (xmlDoc == null) {
										return null;
									}

									String responseValue = ApiClient.getResponseValue(xmlDoc,
											"status");
									if (responseValue != null
											&& "upload_ok".equalsIgnoreCase(responseValue)) {
										// The new id is the id attribute of the first file
										// element, and the item is then fetched again through
										// get_file_info.
										NodeList nl = xmlDoc.getElementsByTagName("file");
										if (nl != null) {
											Node node = nl.item(0);
											if (node != null) {
												NamedNodeMap map = node.getAttributes();
												if (map != null) {
													long fileId = getAttributeLong(map, "id");
													if (fileId >= 0) {
														return fetchFileInfo(fileId);
													}
												}
											}
										}
									}
								}
							}
						}
					}
				}
			} catch (IOException e) {
				e.printStackTrace();
			} finally {
				// Also after the returns above, so a finished upload releases them too
				try {
					if (output != null) {
						output.close();
					}
					if (input != null) {
						input.close();
					}
					client.release(true);
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			return null;
		}
	}

	/**
	 * Lists the folder with a new request and returns the first child of the given kind whose name
	 * matches, ignoring case. A null name matches nothing.
	 */
	public final BoxItem findChildByName(long folderId, String name,
			boolean isFolder) {
		BoxItem tree = this.getFolderTree(folderId);
		if (tree == null || tree.children == null)
			return null;

		int size = tree.children.size();
		for (int a = 0; a < size; a++) {
			BoxItem node = tree.children.get(a);
			if (node != null && node.name != null
					&& node.isFolder == isFolder &&
					node.name.equalsIgnoreCase(name))
				return node;
		}
		return null;
	}

	/**
	 * Returns a new item filled with the copy's data, or null on any failure; anything copied
	 * before a failure stays in place.
	 */
	public final BoxItem copyNode(long sourceId, boolean isFolder,
			long targetID, String fileName) {
		BoxItem nodeView = new BoxItem();
		// Resets the flag so a cancel from an earlier job does not stop this one.
		cancelled = false;
		boolean result = copyNodeTo(sourceId, isFolder, targetID, fileName,
				nodeView);
		return result ? nodeView : null;
	}

	/**
	 * True only when the reply status is s_delete_node; a missing reply or any other status gives
	 * false.
	 */
	public final boolean deleteNode(long nodeId, boolean isFolder) {
		boolean result = false;
		if (isLoggedIn()) {
			Document xmlDoc = BoxApiClient.parseResponse(client.deleteNodeRequest(nodeTypeName(isFolder), nodeId));
			if (xmlDoc != null) {
				String responseText = ApiClient
						.getResponseValue(xmlDoc, "status");
				if (responseText != null) {
					result = "s_delete_node".equalsIgnoreCase(responseText);
				}
			}
		}
		return result;
	}

	/**
	 * After s_rename_node the item is fetched again: a folder through its listing, a file through
	 * get_file_info.
	 */
	public final BoxItem renameNode(long nodeId, boolean isFolder,
			String newNodeName) {
		BoxItem result = null;
		if (isLoggedIn()) {
			Document xmlDoc = BoxApiClient.parseResponse(client.renameNodeRequest(
							nodeTypeName(isFolder), nodeId, newNodeName));
			if (xmlDoc != null) {
				String responseText = ApiClient
						.getResponseValue(xmlDoc, "status");
				if (responseText != null
						&& "s_rename_node".equalsIgnoreCase(responseText)) {
					if (isFolder) {
						result = getFolderTree(nodeId);
					} else {
						result = fetchFileInfo(nodeId);
					}
				}
			}
		}
		return result;
	}

	public final BoxItem setNodeShared(long nodeId, boolean isFolder,
			boolean isShared) {
		BoxItem result = null;
		if (isLoggedIn()) {
			Document xmlDoc = BoxApiClient.parseResponse(client.publicShareRequest(
							nodeTypeName(isFolder), nodeId, isShared));
			if (xmlDoc != null) {
				String responseText = ApiClient
						.getResponseValue(xmlDoc, "status");
				if (responseText != null) {
					// && binds tighter than ||, so share_ok counts only when sharing and
					// unshare_ok only when unsharing.
					if (isShared && "share_ok".equalsIgnoreCase(responseText)
							|| !isShared
							&& "unshare_ok".equalsIgnoreCase(responseText)) {
						if (isFolder) {
							result = getFolderTree(nodeId);
						} else {
							result = fetchFileInfo(nodeId);
						}
					}
				}
			}
		}
		return result;
	}

	/**
	 * Returns the first version_id of an s_get_versions reply. It gives -1 when not logged in, for
	 * any other status or for an empty value.
	 */
	public final long getVersionId(long fileId) {
		long result = -1;
		if (isLoggedIn()) {
			Document xmlDoc = BoxApiClient.parseResponse(client.getVersions(fileId));
			if (xmlDoc != null) {
				String responseText = ApiClient
						.getResponseValue(xmlDoc, "status");
				if (responseText != null
						&& "s_get_versions".equalsIgnoreCase(responseText)) {
					responseText = ApiClient.getResponseValue(xmlDoc,
							"version_id");
					if (responseText != null && responseText.length() > 0) {
						result = Long.valueOf(responseText);
					}
				}
			}
		}
		return result;
	}

	/**
	 * Returns 0 on success, 1 when no byte arrived although size (non-negative) called
	 * for some, and -1 on every other failure or on cancel.
	 */
	private int downloadToFile(long fileId, long size,
			String filePath, ProgressListener listener) {
		int returnValue = -1;
		if (!isLoggedIn()) {
			return returnValue;
		}

		if (fileId < 0) {
			return returnValue;
		}

		if (filePath == null || filePath.length() <= 0) {
			return -1;
		}
		cancelled = false;

		BufferedOutputStream out = null;
		FileOutputStream oStream = null;
		BufferedInputStream in = null;
		InputStream iStream = null;
		try {
			iStream = client.downloadStream(fileId);
			if (iStream != null) {
				File fp = new File(filePath);
				// An existing file is truncated and overwritten. If the file is missing and cannot
				// be created, -1 is returned with nothing opened.
				if (fp.exists() || fp.createNewFile()) {
					oStream = new FileOutputStream(fp);

					if (!cancelled) {
						final int maxBufferSize = 8192;
						byte[] buffer = new byte[maxBufferSize];
						in = new BufferedInputStream(iStream);
						out = new BufferedOutputStream(oStream);

						// Set before the loop, which runs only while it stays 0.
						returnValue = 0;

						long workdone = 0;
						while (returnValue == 0 && !cancelled) {
							int bytesRead = in.read(buffer);
							// For size 1000, the stream ending after 0 bytes gives 1, after 600
							// bytes gives -1 and after 1000 bytes gives 0. With size -1, any
							// amount gives 0.
							if (bytesRead <= 0) {
								// A non-negative size is compared with the bytes
								// received; a negative one turns the check off.
								if (size >= 0 && size != workdone) {
									// Nothing arrived at all: the caller may try once more
									if (workdone == 0) {
										returnValue = 1;
										break;
									}
									returnValue = -1;
								}
								break;
							}
							out.write(buffer, 0, bytesRead);
							workdone += bytesRead;
							if (listener != null) {
								// The listener receives the running byte count; false ends the loop
								// with -1.
								if (listener.onDownloadProgress(workdone)) {
									returnValue = 0;
								} else {
									returnValue = -1;
								}
							}
						}
					}
				}
			}
		} catch (IOException e) {
			e.printStackTrace();
			returnValue = -1;
		}
		// Every stream that was opened is closed and the client released on each path that got
		// past the checks above, including IO errors.
		try {
			if (out != null) {
				out.close();
			}
			if (in != null) {
				in.close();
			}
			if (iStream != null) {
				iStream.close();
			}
			if (oStream != null) {
				oStream.close();
			}
			client.release(true);
		} catch (IOException e) {
			e.printStackTrace();
		}

		// A cancel that arrives during or after the loop still reports failure.
		if (cancelled) {
			returnValue = -1;
		}
		return returnValue;
	}

	public final boolean download(long fileId, long size,
			String localPath, ProgressListener listener) {
		// Only result 1, meaning nothing was received, is tried once more. The second try must
		// return 0, otherwise case 1 falls through to false.
		switch (downloadToFile(fileId, size, localPath, listener)) {
		case 0:
			return true;
		case 1:
			if (downloadToFile(fileId, size, localPath, listener) == 0) {
				return true;
			}
		}
		return false;
	}

	@Override
	public final void cancel() {
		if (client != null) {
			client.cancel();
		}
		super.cancel();
	}
}
