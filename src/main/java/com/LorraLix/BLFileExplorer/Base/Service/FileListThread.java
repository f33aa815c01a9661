/*
 * One-shot MessageThread that lists one folder and turns each entry into a FileItem. On
 * MESSAGE_START it chooses the source by listType (local files for 0 and 1, dropboxController for
 * 2, cloudController for 3), passes itself as the Stoppable so the loops can end early, stores the
 * result, and calls quit(). The MESSAGE_QUIT case reports completion by broadcast, and
 * FileExplorerService then reads the list through getFileItems. The static helpers turn a File, a
 * BoxItem or a FileMetadata into a FileItem and set its icon flag or drawable.
 */
package com.LorraLix.BLFileExplorer.Base.Service;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.os.Message;

import com.LorraLix.BLFileExplorer.Base.DialogIcons;
import com.LorraLix.BLFileExplorer.Base.account.FileMetadata;
import com.LorraLix.BLFileExplorer.Base.account.IconRegistry;
import com.LorraLix.BLFileExplorer.Base.box.BoxItem;
import com.LorraLix.BLFileExplorer.Base.cache.FileItem;
import com.LorraLix.BLFileExplorer.Base.cache.PathNode;
import com.LorraLix.BLFileExplorer.Base.cloud.BoxFileService;
import com.LorraLix.BLFileExplorer.Base.cloud.DropboxManager;
import com.LorraLix.BLFileExplorer.Base.file.FileUtils;
import com.LorraLix.BLFileExplorer.Base.file.MimeTypeTable;
import com.LorraLix.Common.Library.callback.Stoppable;
import com.LorraLix.Common.Library.log.DebugLog;
import com.LorraLix.Common.Library.thread.MessageThread;

import java.io.File;
import java.util.ArrayList;

public final class FileListThread extends MessageThread
{
	private FileExplorerService service;
	private int listType;
	private PathNode request;
	/**
	 * Set only in MESSAGE_START, so it stays false when the request is null.
	 */
	private boolean success;
	/**
	 * Null until MESSAGE_START creates it.
	 */
	private ArrayList fileItems;
	
	public FileListThread(FileExplorerService context, int type, PathNode node)
	{
		service = null;
		listType = -1;
		request = null;
		success = false;
		fileItems = null;
		
		service = context;
		listType = type;
		request = node;
		
		// Listing runs at the lowest thread priority.
		setPriority(MIN_PRIORITY);
	}
	
	/**
	 * Folders get the folder flag. A file ending in "apk" gets the application icon read from the
	 * archive through PackageManager, and falls back to the ICON_APK flag. Every other file gets a
	 * flag from MimeTypeTable by extension, or by null when there is no extension. Cloud entries
	 * pass a null context, so an apk there always gets ICON_APK.
	 */
	private static void loadFileIcon(Context context, FileItem fileItem)
	{
		if(fileItem.isFolder())
		{
			fileItem.setFlags(DialogIcons.ICON_FOLDER);
			return;
		}
		
		String ext = null;
		
		// extension after the last dot, unless a slash follows it
		String filePath = fileItem.getName();
		if(filePath != null && filePath.length() > 0)
		{
			int lastDot = filePath.lastIndexOf(".");
			if(lastDot != -1)
			{
				int lastSlash = filePath.lastIndexOf("/");
				// A lastSlash of -1 also passes this test. For example, "a.tar.gz" yields "gz",
				// while "dir.d/file" has its last dot at 3 and last slash at 5, so it has no
				// extension.
				if(lastSlash <= lastDot)
				{
					ext = filePath.substring(lastDot + 1);
				}
			}
		}
		
		if(ext != null && ext.equalsIgnoreCase("apk"))
        {
            Drawable drawable = null;
            String filePathToLoad = fileItem.getFullPath();
        	
            if (context != null && filePathToLoad != null && filePathToLoad.length() > 0)
            {
                PackageManager packageManager = context.getPackageManager();
                
                if (packageManager != null)
                {
                    PackageInfo packageInfo = packageManager.getPackageArchiveInfo(filePathToLoad, PackageManager.GET_ACTIVITIES);
                    
                    if (packageInfo != null)
                    {
                        ApplicationInfo appInfo = packageInfo.applicationInfo;
                        
                        if (appInfo != null)
                        {
                            drawable = packageManager.getApplicationIcon(appInfo);
                        }
                    }
                }
            }
            
            if (drawable != null)
            {
                fileItem.setIcon(drawable);
            }
            else
            {
            	fileItem.setFlags(DialogIcons.ICON_APK);
            }
        }
        else
        {	
            fileItem.setFlags(MimeTypeTable.getMediaCategory(ext));
        }
	}
	
	/**
	 * The stored path is the absolute path minus the name, so it keeps the trailing separator. For
	 * example, "/x/y/c.txt" becomes name "c.txt" and path "/x/y/". Returns false only for null
	 * arguments.
	 */
	public static boolean populateFileItem(Context context, FileItem fileItem, File file)
	{
		if (fileItem == null || file == null)
        {
            return false;
        }
		
		String name = file.getName();
		fileItem.setName(name);
		
		String tempPath = file.getAbsolutePath();
		fileItem.setPath(tempPath.substring(0, tempPath.length() - name.length()), -1L);
		
		fileItem.setReadable(file.canRead());
		fileItem.setWritable(file.canWrite());
		fileItem.setHidden(file.isHidden());
		fileItem.setFolder(file.isDirectory());
		
		fileItem.setSize(file.length());
		fileItem.setDate(file.lastModified());
		
		loadFileIcon(context, fileItem);
		
		return true;
	}
	
	/**
	 * A null result from FileUtils.listFiles counts as an empty folder, and the method always
	 * returns true. The stop check runs after each entry, so items added before a stop stay in the
	 * list.
	 */
	public static boolean listLocalFiles(Context context, String path, ArrayList fileItemArray, Stoppable stoppable)
    {
		File[] files = FileUtils.listFiles(path);
		
		if (files == null)
        {
            return true;
        }
		
		for(int i = 0; i < files.length; i++)
		{
			FileItem fileItem = new FileItem(0);
			
			if(populateFileItem(context, fileItem, files[i]))
			{
				fileItemArray.add(fileItem);
			}
			
			
			if(stoppable != null && stoppable.isStopped())
			{
				break;
			}
		}
		
		return true;
    }

	/**
	 * Returns false only when the service is missing or listFolder returns null. A null or empty
	 * child list gives true with no items. Null children are skipped.
	 */
	public static boolean listCloudFolder(BoxFileService service, String folderName, long folderId, ArrayList fileItemArray, Stoppable stopChecker)
	{
		boolean isSuccess = false;
		
		if(service == null)
		{
			return isSuccess;
		}
		
		BoxItem fileNode = service.listFolder(folderId);
		if(fileNode == null)
		{
			return isSuccess;
		}
		
		ArrayList files = fileNode.children;
		if(files == null)
		{
			return true;
		}
		
		int fileNum = files.size();
		if(fileNum <= 0)
		{
			return true;
		}

		for(int i = 0; i < fileNum; i++)
		{
			FileItem fileItem = new FileItem();
			BoxItem fileInfo = (BoxItem)files.get(i);
			if(fileInfo == null)
			{
				continue;
			}
			
			// Writes into the BoxItem returned by the service, so the child carries the folder
			// name before it is converted.
			fileInfo.parentPath = folderName;
			
			if(fillFromCloudEntry(fileItem, fileInfo))
			{
				fileItemArray.add(fileItem);
			}
			
			if(stopChecker != null && stopChecker.isStopped())
			{
				break;
			}
		}
		
		isSuccess = true;
		return isSuccess;
	}
	
	/**
	 * Same steps as listCloudFolder, using the metadata's contents. Returns false only when the
	 * controller is missing or listDirectory returns null.
	 */
	public static boolean listDropboxFolder(DropboxManager dropboxCtrl, String folderPath, ArrayList fileItemArray, Stoppable stopChecker)
    {
        boolean isSuccess = false;
        
        if (dropboxCtrl == null)
        {
            return isSuccess;
        }
        
        FileMetadata fileNode = dropboxCtrl.listDirectory(folderPath);
        if (fileNode == null)
        {
            return isSuccess;
        }
        
        ArrayList files = fileNode.contents;
        if (files == null)
        {
            return true;
        }
        
        int diplayItemsCount = files.size();
        if (diplayItemsCount <= 0)
        {
            return true;
        }
        
        for (int i = 0; i < diplayItemsCount; i++)
        {
            FileItem fileItem = new FileItem();
            FileMetadata fileInfo = (FileMetadata)files.get(i);
            
            if (fileInfo == null)
            {
                continue;
            }
            
            if(fillFromCloudNode(fileItem, fileInfo))
            {
            	fileItemArray.add(fileItem);
            }
            
            if (stopChecker != null && stopChecker.isStopped())
            {
                break;
            }
        }
        
        isSuccess = true;
        return isSuccess;
    }
	
	/**
	 * Marks the item as type 3. The icon comes from loadFileIcon with a null context, so it is
	 * decided by the entry's name.
	 */
	public static boolean fillFromCloudEntry(FileItem fileItem, BoxItem entry)
	{
		if(fileItem == null || entry == null)
		{
			return false;
		}
		
		fileItem.setType(3);
		fileItem.setBoxFile(entry);
		loadFileIcon(null, fileItem);
		
		return true;
	}
	
	/**
	 * Marks the item as type 2. The icon comes from the metadata's icon name through IconRegistry,
	 * not from the file extension.
	 */
	public static boolean fillFromCloudNode(FileItem fileItem, FileMetadata fileInfo)
    {
        if(fileItem == null || fileInfo == null)
        {
            return false;
        }
        
        fileItem.setType(2);
        fileItem.setDropboxFile(fileInfo);
        
        int iconId = IconRegistry.getIconId(fileInfo.icon);
        // -1 marks an unrecognised icon name. The fallback is the folder or default icon, chosen
        // by the folder flag.
        if (iconId != -1)
        {
            fileItem.setFlags(iconId);
        }
        else if (fileItem.isFolder())
        {
            fileItem.setFlags(IconRegistry.getFolderIcon());
        }
        else
        {
            fileItem.setFlags(IconRegistry.getDefaultIcon());
        }
        
        return true;
    }
	
	/**
	 * Every listing branch reads the path from the request, and type 3 also reads the folder ID.
	 * An unknown listType gives false, which leads to a -1 broadcast.
	 */
	private boolean executeListing(ArrayList fileItems)
	{
		switch(listType)
		{
			case 0:
			case 1:
			{
				String path = request.getPath();
				return listLocalFiles(service, path, fileItems, this);
			}
			
			case 2:
			{
				String path = request.getPath();
				return listDropboxFolder(service.getDropboxController(), path, fileItems, this);
			}
			
			case 3:
			{
				String path = request.getPath();
				long id = request.getFolderId();
				return listCloudFolder(service.getCloudController(), path, id, fileItems, this);
			}
		}
		
		return false;
	}
	
	public final int getListType()
	{
		return listType;
	}
	
	@Override
	protected final void onMessage(Message m)
	{
		// MESSAGE_START does the whole listing on this thread and then calls quit(). The
		// completion broadcast is sent only from the MESSAGE_QUIT case.
		switch(m.what)
		{
			default:
				return;
			
			case MESSAGE_START:
			{
				DebugLog.debug(this, "ListFilesThread: start");
				
				if(request != null)
				{
					fileItems = new ArrayList();
					if(fileItems != null)
					{
						success = executeListing(fileItems);
						DebugLog.debug(this, "ListFilesThread: mFileInfoArray.size=" + fileItems.size());
					}
				}
				
				DebugLog.debug(this, "ListFilesThread: stop");
				quit();
				return;
			}
			
			case MESSAGE_QUIT:
			{
				// Skipped when isStopped() reports true. Otherwise broadcast ID 5 carries 0 for
				// success and -1 for failure.
				if(!isStopped())
				{
					FileExplorerServiceManager.sendBroadcast(service, 5, success ? 0 : -1, null);
				}
				return;
			}
		}
	}
	
	public final PathNode getRequest()
	{
		return request;
	}
	
	public final ArrayList getFileItems()
	{
		return fileItems;
	}
}
