/*
 * Connects a FileExplorerServiceManager to its bound FileExplorerService. On connect it unwraps
 * the binder into the manager's service field and broadcasts action 0; on disconnect it clears
 * that field and broadcasts action 1. The manager's context must already be set, as bindService
 * does, or sendBroadcast sends nothing.
 */
package com.LorraLix.BLFileExplorer.Base.Service;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.LorraLix.Common.Library.log.DebugLog;

//##########################//
/**
 * @ File Name   : ExplorerServiceConnection.java <br>
 * @ Description : 檔案總管服務連線 <br>
 */
final class ExplorerServiceConnection implements ServiceConnection
{
	final FileExplorerServiceManager  manager;
	
	/**
	 * @constructor
	 */
	ExplorerServiceConnection(FileExplorerServiceManager manager)
	{
		super();
		
		this.manager = manager;
	}
	
	/* (non-Javadoc)
	 * @see android.content.ServiceConnection#onServiceConnected(android.content.ComponentName, android.os.IBinder)
	 */
	@Override
	public final void onServiceConnected(ComponentName name, IBinder service)
	{
		DebugLog.log(false, this, "onServiceConnected");
		
		// The cast expects the service to hand back a ServiceBinder; any other binder type throws
		// here.
		this.manager.service = ((ServiceBinder) service).getService();
		
		// 發送廣播
		FileExplorerServiceManager.sendBroadcast(this.manager.context, 0, 0, null);
	}
	
	/* (non-Javadoc)
	 * @see android.content.ServiceConnection#onServiceDisconnected(android.content.ComponentName)
	 */
	@Override
	public final void onServiceDisconnected(ComponentName name)
	{
		DebugLog.log(false, this, "onServiceDisconnected");
		
		this.manager.service = null;
		
		// 發送廣播
		FileExplorerServiceManager.sendBroadcast(this.manager.context, 1, 0, null);
	}
}
//##########################//
