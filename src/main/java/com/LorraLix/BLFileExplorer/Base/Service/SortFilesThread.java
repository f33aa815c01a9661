/*
 * Builds a filtered, sorted index list over a file list on a low-priority message thread;
 * fileInfos is not reordered, and sortedIndices holds positions into it. On start it runs an
 * insertion sort. Depending on the ProfileManager options, hidden files and names whose only dot
 * leads can be left out. Folders come first by name, and other files are ordered by extension,
 * size or modified time (sortBy 1, 2, 3) with the name as tie-breaker, or by name alone. Sort
 * order 1 reverses the result. It then quits and broadcasts action 6 with 0, or -1 when a null
 * input kept the sort from starting.
 */
package com.LorraLix.BLFileExplorer.Base.Service;

import android.content.Context;
import android.os.Message;

import com.LorraLix.BLFileExplorer.Base.cache.FileItem;
import com.LorraLix.BLFileExplorer.Base.cache.ProfileManager;
import com.LorraLix.Common.Library.log.DebugLog;
import com.LorraLix.Common.Library.thread.MessageThread;

import java.util.ArrayList;

//##########################//
/**
 * @ File Name   : SortFilesThread.java <br>
 * @ Description : 檔案排序 <br>
 */
public final class SortFilesThread extends MessageThread
{
	private Context  context = null;
	
	/**
	 * Set once all inputs are present, so an empty file list still reports success.
	 */
	private boolean  sorting = false;
	
	private ArrayList  fileInfos = null;
	private ArrayList  sortedIndices = null;
	
	private ProfileManager  sortOptions = null;
	
	/**
	 * @constructor
	 */
	public SortFilesThread(Context context, ArrayList fileInfos, ProfileManager listOptions)
	{
		super();
		
		this.context = context;
		this.sorting = false;
		
		this.fileInfos = fileInfos;
		// Filled in place while sorting; getSortedIndices returns this same list.
		this.sortedIndices = new ArrayList();
		this.sortOptions = listOptions;
		
	    this.setPriority(Thread.MIN_PRIORITY);
	}
	
	/**
	 * 檔案列表
	 * @return
	 */
	public final ArrayList getFileInfos()
	{
		return this.fileInfos;
	}
	
	/**
	 * 排序後的索引列表
	 * @return
	 */
	public final ArrayList getSortedIndices()
	{
		return this.sortedIndices;
	}
	
	@Override
	protected final void onMessage(Message msg)
	{
		switch (msg.what)
		{
		case MESSAGE_START:
			DebugLog.log(false, this, "SortListFilesThread: start");
			
			sort : {
				if (this.fileInfos == null || this.sortedIndices == null || this.sortOptions == null)
				{
					break sort;
				}
				
				this.sorting = true;
				
				int  totals = this.fileInfos.size();
				if (totals == 0)
				{
					break sort;
				}
				
				for (int i = 0; i < totals; i++)
				{
					FileItem  sortingFile = (FileItem) this.fileInfos.get(i);
					
					DebugLog.log(false, this, "sort: i=" + i + ", fileInfo=" + sortingFile.getName());
					
					if (this.sortOptions.isShowHiddenFile() == false && sortingFile.isHidden() == true)
					{
						continue;
					}
					
					// lastIndexOf(".") == 0 means the only dot is the first character, as in
					// ".config"; such names are dropped when this option is off.
					if (this.sortOptions.isShowFileExtendName() == false && sortingFile.getName().lastIndexOf(".") == 0)
					{
						continue;
					}
					
					int  indexTotals = this.sortedIndices.size();
					int  j;
					
					// 插入排序：找出第一個應排在其後的位置
					j: for (j = 0; j < indexTotals; j++)
					{
						FileItem  comparedFile = (FileItem) this.fileInfos.get(((Integer) this.sortedIndices.get(j)).intValue());
						
						// isFolder items always come first and are ordered among themselves by
						// name alone, ignoring sortBy.
						if (comparedFile.isFolder() == true)
						{
							if (sortingFile.isFolder() == true)
							{
								if (comparedFile.getName().compareToIgnoreCase(sortingFile.getName()) > 0)
								{
									this.sortedIndices.add(j, Integer.valueOf(i));
									break j;
								}
							}
							// A folder being placed passes earlier folders that sort at or before
							// it, and a file passes every folder.
							continue j;
						}
						else if (sortingFile.isFolder() == true)
						{
							// A folder goes in front of the first non-folder it meets.
							this.sortedIndices.add(j, Integer.valueOf(i));
							break j;
						}
						
						int  sortBy = this.sortOptions.getSortBy();
						
						switch (sortBy)
						{
						case 1:
							String  comparedFileExtendName = comparedFile.getExtension();
							if (comparedFileExtendName == null)
							{
								// Files without an extension sort ahead of those with one: a null
								// compared extension is passed over, and a null new extension is
								// inserted here.
								continue j;
							}
							
							String  sortingFileExtendName = sortingFile.getExtension();
							if (sortingFileExtendName == null)
							{
								this.sortedIndices.add(j, Integer.valueOf(i));
								break j;
							}
							
							int  compareResult = comparedFileExtendName.compareToIgnoreCase(sortingFileExtendName);
							if (compareResult < 0)
							{
								continue j;
							}
							else if (compareResult > 0)
							{
								this.sortedIndices.add(j, Integer.valueOf(i));
								break j;
							}
							// Equal keys fall through to the name comparison below.
							break;
						case 2:
							
							long  comparedFileSize = comparedFile.getSize();
							long  sortingFileSize = sortingFile.getSize();
							
							if (comparedFileSize < sortingFileSize)
							{
								continue j;
							}
							else if (comparedFileSize > sortingFileSize)
							{
								this.sortedIndices.add(j, Integer.valueOf(i));
								break j;
							}
							break;
						case 3:
							long  comparedFileLastModified = comparedFile.getModifiedTime();
							long  sortingFileLastModified = sortingFile.getModifiedTime();
							
							if (comparedFileLastModified < sortingFileLastModified)
							{
								continue j;
							}
							else if (comparedFileLastModified > sortingFileLastModified)
							{
								this.sortedIndices.add(j, Integer.valueOf(i));
								break j;
							}
							break;
						}
						
						// The name decides ties, and for any other sortBy it is the only key. With
						// the strict comparison, equal names keep their input order.
						if (comparedFile.getName().compareToIgnoreCase(sortingFile.getName()) > 0)
						{
							this.sortedIndices.add(j, Integer.valueOf(i));
							break j;
						}
					}
					
					// No earlier slot was found, so append. Example with sortBy 2 and sizes 5, 3,
					// 9: [0], then [1,0], then 9 passes both and gives [1,0,2].
					if (j >= indexTotals)
					{
						this.sortedIndices.add(Integer.valueOf(i));
					}
				}
				
				// Order 1 reverses the finished list, which also puts isFolder items last and
				// reverses tied items.
				if (this.sortOptions.getSortOrder() == 1)
				{
					DebugLog.log(false, this, "Sort Reverse");
					
					int  checkTotals = this.sortedIndices.size();
					
					// Swaps mirrored pairs up to the midpoint; the middle item of an odd count
					// stays put.
					for (int i = 0; i < checkTotals/2; i++)
					{
						Integer  frontIndex = (Integer) this.sortedIndices.get(i);
						Integer  backIndex = (Integer) this.sortedIndices.get(checkTotals-i-1);
						
						this.sortedIndices.set(i, backIndex);
						this.sortedIndices.set(checkTotals-i-1, frontIndex);
					}
				}
			}
			
			DebugLog.log(false, this, "SortListFilesThread: stop");
			
			this.quit();
			break;
		case MESSAGE_QUIT:
			if (this.isStopped() == false)
			{
				int  result = 0;
				// Only a missing input gives -1; nothing is sent if the thread was stopped.
				if (this.sorting == false)
				{
					result = -1;
				}
				
				FileExplorerServiceManager.sendBroadcast(this.context, 6, result, null);
			}
			break;
		default:
			break;
		}
	}
}
//##########################//
