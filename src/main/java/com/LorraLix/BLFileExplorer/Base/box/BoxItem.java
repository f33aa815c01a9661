/*
 * Represents one Box file or folder parsed from an XML reply held in the inherited document. The
 * three-argument constructor checks the reply status and then parses one of two shapes. A folder
 * listing fills this item and its direct child folders and files into children. A file info reply
 * fills a single file. A status mismatch sets failed. parseNode fills an item from one element's
 * attributes and serves both the listed folder and each child. copyTo deep-copies an item,
 * recursing through its children. The document is released once construction ends.
 */
package com.LorraLix.BLFileExplorer.Base.box;

import java.util.ArrayList;

import org.apache.http.HttpResponse;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public final class BoxItem extends ApiResult
{
	public long folderId;

	public long fileId;
	
	public String name;
	
	public boolean isFolder;

	public long createdAt; // time

	public long updatedAt; // time

	public long size;
	
	public String sharedLink;

	public long fileCount;

	public String parentPath;

	/**
	 * Set only by the listing constructor or by copyTo on a folder, and null otherwise.
	 */
	public ArrayList<BoxItem> children;
	
	/**
	 * Used for child items and copy targets, and parses nothing.
	 */
	public BoxItem()
	{
		super(null);
	}
	
	public BoxItem(HttpResponse httpResponse, boolean isFoldersTree, long id)
	{
		super(httpResponse);
		
		// Compared case-insensitively with "listing_ok" for listings and "s_get_file_info" for
		// file info.
		responseStatus = ApiClient.getResponseValue(document, "status");
		if (isFoldersTree)
		{
			if (!"listing_ok".equalsIgnoreCase(responseStatus))
			{
				failed = true;
			}
			else
			{
				if (document != null)
				{
					// Created before any folder is found, so a listing with no folder element
					// leaves an empty list.
					children = new ArrayList();
					NodeList folderNodes = document.getElementsByTagName("folder");
					if (folderNodes != null)
					{
						Node folderNode = folderNodes.item(0);
						if (folderNode != null)
						{
							// The passed id becomes this item's folderId, and each child also
							// receives that folderId. For example, id 0 gives the listed folder
							// and all its children folderId 0. An id of -1 makes parseNode return
							// false, which leaves children empty without setting failed.
							if (parseNode(folderNode, true, id))
							{
								NodeList itemNodes;
								Node itemNode;
								int itemCount;
								BoxItem item;
								// Pass 0 reads the folders group, and pass 1 reads the files
								// group.
								for (int i = 0; i < 2; i++)
								{
									itemNodes = ((Element)folderNode).getElementsByTagName((i == 0) ? "folders" : "files");
									if (itemNodes != null)
									{
										// The group directly under this folder: a child folder may
										// hold groups of its own.
										itemNode = itemNodes.item(0);
										// getElementsByTagName matches descendants at any depth in
										// document order, so the walk skips groups whose parent is
										// not this folder. Past the last match, item(k) returns
										// null and ends the loop.
										for (int k = 1; itemNode != null && itemNode.getParentNode() != folderNode; k++)
											itemNode = itemNodes.item(k);
										if (itemNode != null)
										{
											// Its direct entries only, not the entries of a child folder
											itemNodes = itemNode.getChildNodes();
											itemCount = (itemNodes == null) ? 0 : itemNodes.getLength();
											for (int j = 0; j < itemCount; j++)
											{
												itemNode = itemNodes.item(j);
												// Skips whitespace text and any other element.
												if (itemNode != null && itemNode.getNodeName().equals((i == 0) ? "folder" : "file"))
												{
													item = new BoxItem();
													if (item.parseNode(itemNode, i == 0, folderId))
														children.add(item);
													else
													{
														// One bad child, such as one with no id or name,
														// marks the whole result failed. break leaves only
														// the current group, so the files group is still
														// scanned, and children added earlier stay in the
														// list.
														failed = true;
														break;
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
			}
		}
		else if (!"s_get_file_info".equalsIgnoreCase(responseStatus))
		{
			failed = true;
		}
		else
		{
			if (document != null)
			{
				NodeList infoNodes = document.getElementsByTagName("info");
				if (infoNodes != null)
				{
					Node infoNode = infoNodes.item(0);
					if (infoNode != null)
					{
						isFolder = false;
						// Each step stops at -1 or a null name, and the remaining fields keep
						// their defaults.
						folderId = CloudFileService.getElementLong(infoNode, "folder_id");
						if (folderId != -1)
						{
							fileId = CloudFileService.getElementLong(infoNode, "file_id");
							if (fileId != -1)
							{
								name = CloudFileService.getElementText(infoNode, "file_name");
								if (name != null)
								{
									createdAt = CloudFileService.getElementLong(infoNode, "created");
									updatedAt = CloudFileService.getElementLong(infoNode, "updated");
									size = CloudFileService.getElementLong(infoNode, "size");
									sharedLink = null;
									if ("1".equalsIgnoreCase(CloudFileService.getElementText(infoNode, "shared")))
									{
										String value = CloudFileService.getElementText(infoNode, "shared_name");
										if (value != null)
											sharedLink = "https://www.box.net/shared/" + value;
									}
								}
							}
						}
					}
				}
			}
		}
		// After this, any copy made with copyTo also carries a null document.
		document = null;
	}
	
	/**
	 * Returns true only when folderId is not -1, the id attribute is not -1 and a name is present.
	 * Fields set before a failing check keep their values.
	 */
	private boolean parseNode(Node node, boolean isFolder, long folderId)
	{
		if (node != null)
		{
			NamedNodeMap attributes = node.getAttributes();
			if (attributes != null)
			{
				this.isFolder = isFolder;
				this.folderId = folderId;
				if (this.folderId != -1)
				{
					fileId = CloudFileService.getAttributeLong(attributes, "id");
					if (fileId != -1)
					{
						// Folders carry "name", and files carry "file_name".
						name = CloudFileService.getAttributeValue(attributes, isFolder ? "name" : "file_name");
						if (name != null)
						{
							createdAt = CloudFileService.getAttributeLong(attributes, "created");
							updatedAt = CloudFileService.getAttributeLong(attributes, "updated");
							size = CloudFileService.getAttributeLong(attributes, "size");
							sharedLink = null;
							if ("1".equalsIgnoreCase(CloudFileService.getAttributeValue(attributes, "shared")))
								sharedLink = CloudFileService.getAttributeValue(attributes, "shared_link");
							if (isFolder)
								fileCount = CloudFileService.getAttributeLong(attributes, "file_count");
							return true;
						}
					}
				}
			}
		}
		return false;
	}
	
	public final boolean copyTo(BoxItem it)
	{
		// The result is false only for a null target.
		Boolean result = null;
		if (it == null)
			result = false;
		else
		{
			it.statusCode = statusCode;
			it.reasonPhrase = reasonPhrase;
			it.document = document;
			it.failed = failed;
			it.responseStatus = responseStatus;
			result = true;
		}
		if (result)
		{
			it.folderId = folderId;
			it.fileId = fileId;
			it.name = (name == null) ? null : new String(name);
			it.isFolder = isFolder;
			it.createdAt = createdAt;
			it.updatedAt = updatedAt;
			it.size = size;
			it.sharedLink = (sharedLink == null) ? null : new String(sharedLink);
			it.fileCount = fileCount;
			it.parentPath = (parentPath == null) ? null : new String(parentPath);
			// File targets get null children. Folder targets always get a fresh list, which is
			// empty when the source list is null.
			if (!isFolder)
				it.children = null;
			else
			{
				it.children = new ArrayList();
				int count = (children == null) ? 0 : children.size();
				for (int i = 0; i < count; i++)
				{
					BoxItem b = children.get(i);
					if (b != null)
					{
						BoxItem child = new BoxItem();
						// The recursion depth follows the folder nesting, and each child copy
						// shares no list with its source.
						b.copyTo(child);
						it.children.add(child);
					}
				}
			}
			return true;
		}
		else
			return false;
	}
}
