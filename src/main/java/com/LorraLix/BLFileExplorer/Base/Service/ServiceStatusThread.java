package com.LorraLix.BLFileExplorer.Base.Service;

import android.content.Context;
import android.os.Message;

import com.LorraLix.BLFileExplorer.Base.cache.ProfileManager;
import com.LorraLix.Common.Library.thread.MessageThread;

//##########################//
/**
 * @ File Name   : ServiceStatusThread.java <br>
 * @ Description : 服務狀態執行緒 <br>
 */
public final class ServiceStatusThread extends MessageThread
{
	private Context  context = null;
	
	private ProfileManager  profile = null;
	
	/**
	 * @constructor
	 */
	public ServiceStatusThread(Context context, ProfileManager profile)
	{
		super();
		
		this.context = context;
		this.profile = profile;
		
		this.setPriority(Thread.MIN_PRIORITY);
	}
	
	@Override
	protected final void onMessage(Message msg)
	{
		switch (msg.what)
		{
		case MESSAGE_START:
			// Message 0 closes a profile that is not ready, then ends the thread.
			if (this.profile != null && this.profile.isReady() == false)
			{
				this.profile.close();
			}
			this.quit();
			
			break;
		case MESSAGE_QUIT:
			if (this.isStopped() == false)
			{
				int  result = 0;
				if (this.profile == null)
				{
					// A thread built without a profile reports -1, otherwise 0. Nothing is sent
					// once the thread is stopped.
					result = -1;
				}
				
				FileExplorerServiceManager.sendBroadcast(this.context, 2, result, null);
			}
			break;
		default:
			break;
		}
	}
}
//##########################//
