/*
 * Keeps one FileExplorerServiceManager and an ordered list of ActionListener objects for the whole
 * application. initService starts FileExplorerService and binds to it through the manager, and
 * getAccountStore and getServiceController reach the service through that manager. The first
 * addListener call registers a FileExplorerReceiver for "ACTION_FILE_EXPLORER_BROADCAST". That
 * receiver reads the listeners field directly and offers each broadcast to the listeners, newest
 * first. deinitService undoes this in order: it drops the receiver and the list, unbinds, stops
 * the service, and then deletes the app directory from CachePaths.
 */
package com.LorraLix.BLFileExplorer.Base.Application;

import android.app.Application;
import android.content.Intent;
import android.content.IntentFilter;

import com.LorraLix.BLFileExplorer.Base.Service.FileExplorerService;
import com.LorraLix.BLFileExplorer.Base.Service.FileExplorerServiceManager;
import com.LorraLix.BLFileExplorer.Base.cache.CachePaths;
import com.LorraLix.BLFileExplorer.Base.cache.ProfileManager;
import com.LorraLix.BLFileExplorer.Base.file.FileUtils;
import com.LorraLix.Common.Library.callback.ActionListener;
import com.LorraLix.Common.Library.log.DebugLog;

import java.util.ArrayList;

public class FileExplorerApplication extends Application
{
	private FileExplorerServiceManager serviceController;
	/**
	 * Package-private so FileExplorerReceiver can read it. A null value means no receiver is
	 * registered, because the list is created and dropped together with the receiver.
	 */
	ArrayList listeners = null;
	private FileExplorerReceiver receiver;
	
	public FileExplorerApplication()
	{
		super();
		serviceController = null;
		listeners = null;
		receiver = null;
	}
	@Override
	public void onCreate()
	{
		super.onCreate();
		DebugLog.log(false, this, "onCreate");
	}

	@Override
	public void onTerminate()
	{
		super.onTerminate();
		DebugLog.log(false, this, "onTerminate");
	}
	
	/**
	 * With true, creates a new list and receiver and registers the receiver. With false, empties
	 * and drops the list and unregisters the receiver. addListener calls it with true only while
	 * listeners is null, so a receiver that is already registered is never replaced.
	 */
	private boolean registerFileExplorerReceiver(boolean register)
	{
		DebugLog.log(false, this, "registerFileExplorerReceiver: register=" + register);
		if(register)
		{
			listeners = new ArrayList();
			if(listeners == null)
			{
				return false;
			}
			
			receiver = new FileExplorerReceiver(this);
			if(receiver == null)
			{
				return false;
			}
			
			IntentFilter filter = new IntentFilter("ACTION_FILE_EXPLORER_BROADCAST");
			
			registerReceiver(receiver, filter);
		}
		else
		{
			if(listeners != null)
			{
				listeners.clear();
			}
			listeners = null;
			
			if(receiver != null)
			{
				unregisterReceiver(receiver);
			}
			receiver = null;
		}
		
		return true;
	}
	
	/**
	 * Creates a new manager on every call. The service is started with startService before it is
	 * bound, so under Android rules it keeps running after unbinding until stopService is called.
	 * Returns true whenever the manager exists.
	 */
	public final boolean initService()
	{
		DebugLog.log(false, this, "initService");
		boolean success = false;
		
		serviceController = new FileExplorerServiceManager();
		if(serviceController == null)
		{
			return success;
		}
		
		DebugLog.log(false, serviceController, "startService=" + startService(new Intent(this, FileExplorerService.class)));
		
		serviceController.bindService(this);
		success = true;
		
		if(success)
		{
			return true;
		}
		
		return false;
	}
	
	/**
	 * A null listener is rejected. The first accepted listener also registers the receiver.
	 * prioritizeListener then puts the listener at the front of the list, or moves it there if it
	 * is already present.
	 */
	public final boolean addListener(ActionListener listener)
	{
		if(listener == null)
		{
			return false;
		}
		
		if(listeners == null)
		{
			if(!registerFileExplorerReceiver(true))
			{
				return false;
			}
		}
		
		return prioritizeListener(listener);
	}
	
	/**
	 * The receiver is dropped before unbinding and stopping the service. The directory cleanup
	 * below runs even when the service was never initialised.
	 */
	public final void deinitService()
	{
		DebugLog.log(false, this, "deinitService");
		
		if(serviceController != null)
		{
			registerFileExplorerReceiver(false);
			serviceController.unbindService(this);
			DebugLog.log(false, serviceController, "stopService");
			stopService(new Intent(this, FileExplorerService.class));
		}
		serviceController = null;
		
		String sDirPath = CachePaths.getAppDir();
		
		if(sDirPath != null)
		{
			// Splits the directory path at its last slash into a parent and a name. For example,
			// "/a/b" becomes parent "/a" and name "b". A path with no slash is not deleted.
			int nPos = sDirPath.lastIndexOf("/");
			
			if(nPos != -1)
			{
				FileUtils.deleteFile(sDirPath.substring(0, nPos), sDirPath.substring(nPos + 1));
			}
		}
	}

	public final void unregisterListener(ActionListener listener)
	{
		removeListener(listener);
	}

	/**
	 * Null before initService and after deinitService.
	 */
	public final ProfileManager getAccountStore()
	{
		return (serviceController == null) ? null : serviceController.getListOptions();
	}
	
	/**
	 * Only the first entry with the same reference is removed, and the listener is then inserted
	 * at index 0. The receiver stops at the first listener that returns true, so the most recently
	 * prioritised listener gets the first chance. Returns false without adding anything when no
	 * receiver is registered.
	 */
	public final boolean prioritizeListener(ActionListener listener)
	{
		if(listeners != null)
		{
			int nTotal = listeners.size();
			
			for(int i = 0; i < nTotal; i++)
			{
				if(listener == listeners.get(i))
				{
					listeners.remove(i);
					break;
				}
			}
			
			listeners.add(0, listener);
			
			return true;
		}
		
		return false;
	}
	
	public final FileExplorerServiceManager getServiceController()
	{
		return serviceController;
	}
	
	/**
	 * Removes the first entry with the same reference. Does nothing when the list is null. The
	 * receiver stays registered even if the list becomes empty.
	 */
	public final void removeListener(ActionListener listener)
	{
		if(listeners != null)
		{
			int nTotal = listeners.size();
			
			for(int i = 0; i < nTotal; i++)
			{
				if(listener == listeners.get(i))
				{
					listeners.remove(i);
					return;
				}
			}
			
			return;
		}
	}
	
	
}
