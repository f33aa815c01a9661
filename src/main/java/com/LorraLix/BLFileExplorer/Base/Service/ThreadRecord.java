package com.LorraLix.BLFileExplorer.Base.Service;

//##########################//
/**
 * @ File Name   : ThreadRecord.java <br>
 * @ Description : 執行緒紀錄 <br>
 */
final class ThreadRecord
{
	/**
	 * owner is fixed, and fileCount and totalSize start at 0.
	 */
	final FileOperationThread  owner;
	int   fileCount = 0;
	long  totalSize = 0;
	
	/**
	 * @constructor
	 */
	ThreadRecord(FileOperationThread owner)
	{
		super();
		
		this.owner = owner;
		this.fileCount = 0;
		this.totalSize = 0;
	}
}
//##########################//
