/*
 * Receives the application's file-explorer broadcasts and passes each one to the
 * FileExplorerApplication listeners in list order, newest first. It reads the broadcast ID, the
 * return code and an extras Bundle from the Intent. It stops at the first listener whose onEvent
 * returns true.
 */
package com.LorraLix.BLFileExplorer.Base.Application;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.LorraLix.Common.Library.callback.ActionListener;
import com.LorraLix.Common.Library.log.DebugLog;

import java.util.ArrayList;

final class FileExplorerReceiver extends BroadcastReceiver
{
	final FileExplorerApplication app;
	
	FileExplorerReceiver(FileExplorerApplication filerAPP)
	{
		super();
		app = filerAPP;
	}

	@Override
	public final void onReceive(Context context, Intent intent)
	{
		// A missing ID or return code arrives as -1.
		int fileExplorerID = intent.getIntExtra("FileExplorerBroadcastID", -1);
		int code = intent.getIntExtra("ReturnCode", -1);
		Bundle extras = intent.getBundleExtra("ExtraData");
		
		DebugLog.log(false, this, "onReceive: id=" + fileExplorerID + ", code=" + code + ", extraData=" + extras);
		
		if(app.listeners != null)
		{
			// Asked from a copy, as a listener may unregister itself or drop the list in onEvent.
			ArrayList listeners = new ArrayList(app.listeners);
			int nTotal = listeners.size();
			
			for(int nIndex = 0; nIndex < nTotal; nIndex++)
			{
				ActionListener listener = (ActionListener)listeners.get(nIndex);
				
				// Null entries are skipped. A true result consumes the event, so later listeners
				// are not called.
				if(listener != null && listener.onEvent(fileExplorerID, code, extras))
				{
					break;
				}
			}
			
			return;
		}
		
		return;
	}
}
