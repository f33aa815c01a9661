package com.LorraLix.BLFileExplorer.Base.Service;

//##########################//
/**
 * @ File Name   : ThreadRecord.java <br>
 * @ Description : 執行緒紀錄 <br>
 */
final class ThreadRecord
{
	/**
	 * owner is fixed, and state and timestamp start at 0.
	 */
	final FileOperationThread  owner;
	int   state = 0;
	long  timestamp = 0;
	
	/**
	 * @constructor
	 */
	ThreadRecord(FileOperationThread owner)
	{
		super();
		
		this.owner = owner;
		this.state = 0;
		this.timestamp = 0;
	}
}
//##########################//
