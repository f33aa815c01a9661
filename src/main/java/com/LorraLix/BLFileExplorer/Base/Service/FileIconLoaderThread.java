/*
 * Loads icons for a window of a file list on a low-priority message thread. APK entries get the
 * application icon read from the archive, and image entries get a thumbnail of at most 48 pixels a
 * side; each result is stored on its FileItem and followed by broadcast action 7. startLoading
 * stores the list, the sorted index list and the window, then queues a tick. The tick walks
 * sortedIndices from startIndex to endIndex, checking a cancel flag before each item, so reset or
 * a stop ends the walk early.
 */
package com.LorraLix.BLFileExplorer.Base.Service;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.drawable.Drawable;
import android.os.Message;

import com.LorraLix.BLFileExplorer.Base.DialogIcons;
import com.LorraLix.BLFileExplorer.Base.cache.FileItem;
import com.LorraLix.Common.Library.log.DebugLog;
import com.LorraLix.Common.Library.thread.MessageThread;

import java.util.ArrayList;

//##########################//
/**
 * @ File Name   : FileIconLoaderThread.java <br>
 * @ Description : 檔案圖示讀取執行緒 <br>
 */
public final class FileIconLoaderThread extends MessageThread
{
	/**
	 * Also serves as the Context for PackageManager lookups and for the broadcasts.
	 */
	private FileExplorerService  service = null;
	
	/**
	 * Request state: -1 or null when idle, and the tick handler acts only on fileType 0 or 1.
	 */
	private int   fileType = -1;
	private ArrayList  fileInfos = null;
	private ArrayList  sortedIndices = null;
	private int   startIndex = -1;
	private int   endIndex = -1;
	
	/**
	 * Set by reset and cleared when a tick begins, so only a reset made during a pass cuts it
	 * short.
	 */
	private boolean  cancelled = false;
	
	/**
	 * @constructor
	 */
	public FileIconLoaderThread(FileExplorerService service)
	{
		super();
		
		this.service = service;
		
		this.setPriority(Thread.MIN_PRIORITY);
	}
	
	/**
	 * 讀取圖片尺寸
	 * @param imagePath
	 * @return
	 */
	private BitmapFactory.Options loadBitmapBounds(String imagePath)
	{
		if (imagePath == null || imagePath.length() <= 0)
		{
			return null;
		}
		
		BitmapFactory.Options  options = new BitmapFactory.Options();
		options.inSampleSize = 1;
		// Bounds-only decoding reads just the image header into outWidth and outHeight and returns
		// no pixels.
		options.inJustDecodeBounds = true;
		
		BitmapFactory.decodeFile(imagePath, options);
		
		return options;
	}
	
	/**
	 * 縮放圖片
	 * @param bitmap
	 * @param width
	 * @param height
	 * @param offset
	 * @return
	 */
	private Bitmap scaleBitmap(final Bitmap bitmap, final int width, final int height, final int offset)
	{
		Bitmap  scaledBitmap = null;
		
		if (bitmap != null && width > 0 && height > 0)
		{
			int  bitmapWidth = bitmap.getWidth(), bitmapHeight = bitmap.getHeight();
			
			if (bitmap == null || bitmapWidth <= 0 || bitmapHeight <= 0 || width <= 0 || height <= 0)
			{
				return null;
			}
			
			// With the offset 0 that loadThumbnail passes, neither check fires, and the matrix
			// maps the whole bitmap exactly onto width by height.
			if (bitmap.getWidth() < bitmapWidth + offset)
			{
				bitmapWidth = bitmap.getWidth() + offset;
			}
			if (bitmap.getHeight() < bitmapHeight + offset)
			{
				bitmapHeight = bitmap.getHeight() + offset;
			}
			
			Matrix  matrix = new Matrix();
			// For example, 62x37 scaled to 48x28 uses factors of about 0.774 and 0.757.
			matrix.postScale((float) width / bitmapWidth, (float) height / bitmapHeight);
			
			scaledBitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmapWidth, bitmapHeight, matrix, true);
		}
		
		return scaledBitmap;
	}
	
	/**
	 * 開啟縮圖
	 * @param imagePath
	 * @param fileInfo
	 * @return
	 */
	private boolean loadThumbnail(final String imagePath, FileItem fileInfo)
	{
		boolean  isCreated = false;
		
		if (fileInfo.getThumbnail() == null)
		{
			BitmapFactory.Options  options = this.loadBitmapBounds(imagePath);
			
			if (options != null)
			{
				Bitmap  originBitmap = null;
				
				// 縮圖最大邊長為 48 像素
				if (options.outWidth <= 48 && options.outHeight <= 48)
				{
					originBitmap = BitmapFactory.decodeFile(imagePath);
				}
				else
				{
					int  scaleWidth  = options.outWidth;
					int  scaleHeight = options.outHeight;
					
					int  sampleSize = 1;
					
					// Halves until neither half would exceed 48. Example: 1000x600 goes 500x300,
					// 250x150, 125x75, 62x37, ending with sampleSize 16.
					while (scaleWidth/2 > 48 || scaleHeight/2 > 48)
					{
						scaleWidth  = scaleWidth/2;
						scaleHeight = scaleHeight/2;
						sampleSize = sampleSize*2;
					}
					
					// A fresh Options object drops the bounds-only flag, so this decode returns
					// pixels subsampled by sampleSize.
					options = new BitmapFactory.Options();
					options.inSampleSize = sampleSize;
					originBitmap = BitmapFactory.decodeFile(imagePath, options);
					if (originBitmap == null)
					{
						return false;
					}
					
					int  thumbnailWidth;
					int  thumbnailHeight;
					
					// Fits the longer side to 48 and scales the other by integer division: 62x37
					// gives width 48 and height 37*48/62 = 28.
					if (scaleWidth > scaleHeight)
					{
						thumbnailHeight = scaleHeight * 48 / scaleWidth;
						thumbnailWidth = 48;
					}
					else
					{
						thumbnailWidth = scaleWidth * 48 / scaleHeight;
						thumbnailHeight = 48;
					}
					
					if (this.isStopped() == true)
					{
						return false;
					}
					
					Bitmap  scaledBitmap = this.scaleBitmap(originBitmap, thumbnailWidth, thumbnailHeight, 0);
					// If scaling yields nothing, the subsampled bitmap is kept as the thumbnail.
					if (scaledBitmap != null)
					{
						originBitmap = scaledBitmap;
					}
				}
				
				// A stopped thread stores nothing and sends no broadcast.
				if (originBitmap != null && this.isStopped() == false)
				{
					fileInfo.setThumbnail(originBitmap);
					this.notifyIconUpdated();
					isCreated = true;
				}
			}
		}
		
		return isCreated;
	}
	
	/**
	 * 發送廣播
	 */
	private void notifyIconUpdated()
	{
		FileExplorerServiceManager.sendBroadcast(this.service, 7, 0, null);
	}
	
	/**
	 * 重設
	 */
	public final void reset()
	{
		this.fileType = -1;
		this.fileInfos = null;
		this.sortedIndices = null;
		this.startIndex = -1;
		this.endIndex = -1;
		
		this.cancelled = true;
	}
	
	/**
	 * 開始讀取檔案圖示
	 * @param intFileType
	 * @param fileInfos
	 * @param sortedIndices
	 * @param startIndex
	 * @param endIndex
	 */
	public final void startLoading(int intFileType, ArrayList fileInfos, ArrayList sortedIndices, int startIndex, int endIndex)
	{
		this.fileType = intFileType;
		this.fileInfos = fileInfos;
		this.sortedIndices = sortedIndices;
		this.startIndex = startIndex;
		this.endIndex = endIndex;
		
		// Dropping a pending tick makes repeated calls run one pass over the latest window.
		this.cancelMessages(MESSAGE_TICK);
		this.sendDelayedTick();
	}
	
	@Override
	protected final void onMessage(Message msg)
	{
		switch (msg.what)
		{
		case MESSAGE_START:
			this.sendDelayedTick();
			break;
		case MESSAGE_TICK: // 讀取檔案圖示
			DebugLog.debug(this, "LoadFileIconThread: start");
			
			this.cancelled = false;
			
			switch (this.fileType)
			{
			case 0:
			case 1:
				ArrayList  sortedIndices = this.sortedIndices;
				if (sortedIndices == null || sortedIndices.size() <= 0)
				{
					break;
				}
				
				ArrayList  fileInfos = this.fileInfos;
				if (fileInfos == null || fileInfos.size() <= 0)
				{
					break;
				}
				
				int  i = this.startIndex;
				// The window is inclusive: startIndex 10 and endIndex 19 give 10 items.
				int  totals = this.endIndex - this.startIndex + 1;
				
				k : for (int k = 0; k < totals; k++)
				{
					// Also stops at the end of sortedIndices when endIndex lies past it, and at the
					// start index -1 that a reset() from another thread leaves.
					if (this.isStopped() == true || this.cancelled == true || i < 0 || (i+k) >= sortedIndices.size())
					{
						break k;
					}
					
					Integer  fileIndex = (Integer) sortedIndices.get(i+k);
					// A stale index past the end of fileInfos ends the whole pass rather than
					// skipping one item.
					if (fileIndex == null || fileIndex.intValue() >= fileInfos.size())
					{
						break k;
					}
					
					FileItem  fileInfo = (FileItem) fileInfos.get(fileIndex.intValue());
					if (fileInfo == null)
					{
						continue k;
					}
					
					// Items that already have a thumbnail or an icon are passed over, so a repeat
					// pass over the same window only fills the gaps.
					if (fileInfo.getThumbnail() != null || fileInfo.getIcon() != null)
					{
						continue k;
					}
					else if (this.isStopped() == true || this.cancelled == true)
					{
						break k;
					}
					
					final String  FULL_PATH_NAME = fileInfo.getDirectory() + "/" + fileInfo.getName();
					
					int  category = fileInfo.getFlags();
					if (category == DialogIcons.APK_FLAG)
					{
						Drawable  drawable = null;
						
						Context  context = this.service;
						if (context != null && FULL_PATH_NAME != null && FULL_PATH_NAME.length() > 0)
						{
							PackageManager  packageManager = context.getPackageManager();
							if (packageManager != null)
							{
								PackageInfo  packageInfo = packageManager.getPackageArchiveInfo(FULL_PATH_NAME, PackageManager.GET_ACTIVITIES);
								if (packageInfo != null)
								{
									drawable = packageManager.getApplicationIcon(packageInfo.applicationInfo);
								}
							}
						}
						
						// An archive that PackageManager cannot parse leaves the item without an
						// icon, and a later pass tries again.
						if (drawable == null || this.isStopped() == true)
						{
							continue k;
						}
						
						fileInfo.setIcon(drawable);
						this.notifyIconUpdated();
					}
					else if (category == DialogIcons.IMAGE_FLAG)
					{
						// The result is ignored; a failed decode leaves the thumbnail null, so a
						// later pass retries it.
						this.loadThumbnail(FULL_PATH_NAME, fileInfo);
					}
				}
				break;
			default:
				break;
			}
			
			DebugLog.debug(this, "LoadFileIconThread: stop");
			break;
		default:
			break;
		}
	}
}
//##########################//
