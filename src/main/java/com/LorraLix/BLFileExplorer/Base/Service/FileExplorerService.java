/*
 * Android service that owns the background worker threads (account load, folder listing, sorting,
 * icon scanning, login, file operations) and two cloud controllers. The controllers are created in
 * onCreate. Clients reach it through ServiceBinder. The start methods launch a new thread or reuse
 * an existing one, and the caller later reads results through getters such as getFileListResult
 * and getSortResult, which check that the request still matches the current thread. Type 0 and 1
 * are handled as local listings. Type 2 goes to dropboxController and type 3 to cloudController.
 * onDestroy asks every thread to stop.
 */
package com.LorraLix.BLFileExplorer.Base.Service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.LorraLix.BLFileExplorer.Base.cache.PathNode;
import com.LorraLix.BLFileExplorer.Base.cache.ProfileManager;
import com.LorraLix.BLFileExplorer.Base.cache.BrowserState;
import com.LorraLix.BLFileExplorer.Base.cloud.BoxFileService;
import com.LorraLix.BLFileExplorer.Base.cloud.DropboxManager;
import com.LorraLix.Common.Library.log.DebugLog;
import com.LorraLix.Common.Library.thread.MessageThread;

import java.util.ArrayList;

public class FileExplorerService extends Service
{
	/**
	 * One binder per service instance; every onBind returns it.
	 */
	private final IBinder binder;
	private ServiceStatusThread accountLoadThread;
	private ProfileManager accountStore;
	private FileListThread listThread;
	private SortFilesThread sortThread;
	private FileIconLoaderThread scanThread;
	private LoginThread loginThread;
	private FileOperationThread requestThread;
	/**
	 * This and cloudController are built in onCreate, so the getters, isConnected and isCloudReady
	 * see null before then.
	 */
	private DropboxManager dropboxController;
	private BoxFileService cloudController;
	
	public FileExplorerService()
	{
		super();
		binder = new ServiceBinder(this);
		accountLoadThread = null;
		accountStore = null;
		listThread = null;
		sortThread = null;
		scanThread = null;
		loginThread = null;
		requestThread = null;
		dropboxController = null;
		cloudController = null;
	}
	
	/**
	 * Accepts null. It only requests a stop and leaves the caller's field pointing at the thread.
	 */
	private static void stopThread(MessageThread thread)
	{
		if(thread != null)
		{
			thread.requestStop();
		}
	}
	
	/**
	 * Types 0 and 1 are rejected. Any earlier login thread is stopped first, so the service tracks
	 * at most one. A true result means only that the thread was started, not that the login
	 * succeeded.
	 */
	private boolean startLoginThread(int type, String key, String secret, String email, String password)
	{
		switch(type)
		{
			case 0:
			case 1:
				return false;
		}
		
		stopLogin();
		
        loginThread = new LoginThread(this, type, key, secret, email, password);
        if(loginThread == null)
        {
        	return false;
        }
        
        loginThread.start();
        return true;
	}
	
	public final DropboxManager getDropboxController()
	{
		return dropboxController;
	}
	
	public final ArrayList getSortResult(ArrayList fileInfoArray)
	{
		// Reference comparison: results come back only for the same list object passed to
		// startSort, otherwise null.
		return (sortThread == null || sortThread.getFileInfos() != fileInfoArray) ? null : sortThread.getSortedIndices();
	}

	public final ArrayList getFileListResult(PathNode request)
	{
		// Matching uses PathNode.matches against the running thread's request. The result can
		// still be null if that thread has not yet created its list.
		return (request == null || listThread == null || !request.matches(listThread.getRequest())) ? null : listThread.getFileItems();
	}
	
	/**
	 * The icon loader thread is created and started once, then reused. Each call hands it a new
	 * tab, list and index range. stopScan only resets it, so the same thread serves later calls.
	 */
	public final void scanFiles(int whichTab, ArrayList fileInfoArray, ArrayList sortedIndices, int startIndex, int endIndex)
	{
		if(scanThread == null)
		{
			scanThread = new FileIconLoaderThread(this);
			if(scanThread == null)
			{
				return;
			}
			
			scanThread.start();
		}
		
		scanThread.startLoading(whichTab, fileInfoArray, sortedIndices, startIndex, endIndex);
	}
	
	/**
	 * Only types 2 and 3 are checked. Any other type returns false.
	 */
	public final boolean isConnected(int eType)
	{
		boolean isAuthenticated = false;
		
        switch (eType)
        {
	        case 2:
	            if (dropboxController != null)
	            {
	                isAuthenticated = dropboxController.isAuthenticated();
	            }
	            
	            break;
	            
	        case 3:
	            if (cloudController != null)
	            {
	                isAuthenticated = cloudController.isAuthenticated();
	            }
	
	            break;
        }

		return isAuthenticated;
	}
	
	/**
	 * A live thread for the same tab and a matching request is kept, and the method returns true
	 * without restarting it. For example, if tab 0 is listing path A, calling again with tab 0 and
	 * path A reuses that thread, while calling with tab 1 stops it and starts a new one. A dead
	 * thread with the same request is also replaced.
	 */
	public final boolean startListThread(int whichTab, PathNode request)
	{
		if(request == null)
		{
			return false;
		}
		
		if(listThread != null)
		{
			if(listThread.getListType() == whichTab && request.matches(listThread.getRequest()))
			{
				if(!listThread.isDead())
				{
					return true;
				}
				else
				{
					stopListThread();
				}
			}
			else
			{
				stopListThread();
			}
		}
		
		listThread = new FileListThread(this, whichTab, request);
		
		if(listThread == null)
		{
			return false;
		}
		
		listThread.start();
		return true;
	}
	
	/**
	 * Tabs 2 to 4 need both an email and a password, and they log in with a null key and secret.
	 * Any other tab returns false.
	 */
	public final boolean startAuth(int whichTab, String email, String password)
	{
		switch(whichTab)
		{
			case 0:
			case 1:
				return false;
				
			case 2:
			case 3:
			case 4:
					
				if(email == null || password == null)
				{
					return false;
				}
					
				return startLoginThread(whichTab, null, null, email, password);
		}
		
		return false;
	}
	
	/**
	 * All requests share one FileOperationThread, which is started on first use and receives each
	 * BrowserState through addTask.
	 */
	public final boolean startRequest(BrowserState state)
	{
		if(state == null)
		{
			return false;
		}
		
		if(requestThread == null)
		{
			requestThread = new FileOperationThread(this);
			if(requestThread == null)
			{
				return false;
			}
			
			requestThread.start();
		}
		
		requestThread.addTask(state);
		return true;
	}
	
	
	/**
	 * False when onCreate has not yet created dropboxController.
	 */
	public final boolean setOAuthVerifier(String verifier)
    {
		return dropboxController != null ? dropboxController.completeLogin(verifier) : false;
    }
	
	public final boolean startSort(ArrayList fileInfoArray, ProfileManager options)
	{
		if(fileInfoArray == null || options == null)
		{
			return false;
		}
		
		// The previous sort is terminated first, so getSortResult only refers to the latest list.
		stopSort();
		
		sortThread = new SortFilesThread(this, fileInfoArray, options);
		if(sortThread == null)
		{
			return false;
		}
		
		sortThread.start();
		return true;
	}
	
	public final BoxFileService getCloudController()
	{
		return cloudController;
	}
	
	/**
	 * Checks only that credentials are stored: a token key and secret for type 2, or an email and
	 * password for type 3. They are not tested against the server.
	 */
	public final boolean isCloudReady(int eType)
	{
	    switch (eType)
        {
	        case 2:
	            if (accountStore != null && dropboxController != null)
	            {
	                if (accountStore.getDropboxTokenKey() != null && accountStore.getDropboxTokenSecret() != null)
	                {
	                    return true;
	                }
	            }
	            break;
	            
	        case 3:
	            if (accountStore != null && cloudController != null)
	            {
	                if (accountStore.getBoxnetEmail() != null && accountStore.getBoxnetPassword() != null)
	                {
	                    return true;
	                }
	            }
	            
	            break;
        }
        return false;
	}
	
	/**
	 * The first call creates the ProfileManager and a ServiceStatusThread to load it. Later calls
	 * do not start another thread. If the thread has finished, the method re-sends broadcast ID 2
	 * with code 0 when the store exists and -1 otherwise. If the thread is still running, nothing
	 * is sent here. Returns true whenever a load thread exists.
	 */
	public final boolean startAccountLoad()
	{
		boolean bLaunchThread = false;
		
		if (accountLoadThread != null)
        {
            if (accountLoadThread.isDead())
            {
            	int status = -1;
            	
                if (accountStore != null)
                {
                    status = 0;
                }
                
                FileExplorerServiceManager.sendBroadcast(this, 2, status, null);
            }
            
            bLaunchThread = true;
		}
        else 
        {
        	accountStore = new ProfileManager(this);
            if(accountStore != null)
            {
            	accountLoadThread = new ServiceStatusThread(this, accountStore);
                
                if (accountLoadThread != null)
                {
                	accountLoadThread.start();
                    bLaunchThread = true;
                }
            }
        }
		
		return bLaunchThread;
	}
	
	@Override
	public IBinder onBind(Intent intent)
	{
		DebugLog.log(false, this, "onBind");
		return binder;
	}

	@Override
	public void onCreate()
	{
		DebugLog.log(false, this, "onCreate");
		
		dropboxController = new DropboxManager(this);
		cloudController = new BoxFileService(this);
	}

	/**
	 * The fields keep their thread references after the stop requests.
	 */
	@Override
	public void onDestroy()
	{
		DebugLog.log(false, this, "onDestroy");
		
		stopThread(accountLoadThread);
		stopThread(listThread);
		stopThread(sortThread);
		stopThread(scanThread);
		stopThread(loginThread);
		stopThread(requestThread);
	}

	@Override
	public boolean onUnbind(Intent intent)
	{
		DebugLog.log(false, this, "onUnBind");
		return super.onUnbind(intent);
	}
	
	/**
	 * For type 2, clears the stored email, token key and secret and resets the controller. For
	 * type 3, clears the stored email and password. When the store or controller is missing, type
	 * 3 falls into the type-4 break and returns false. Writing the store out is a separate step
	 * through commitAccountStore.
	 */
	public final boolean clearAuth(int whichTab)
    {
        switch (whichTab)
        {
            case 2:
                if (accountStore != null && dropboxController != null)
                {
                    accountStore.setDropboxEmail(null);
                    accountStore.setDropboxTokenKey(null);
                    accountStore.setDropboxTokenSecret(null);
                    dropboxController.resetAuthentication();
                    
                    return true;
                }
                
                break;
                
            case 3:
                if (accountStore != null && cloudController != null)
                {
                    accountStore.setBoxnetEmail(null);
                    accountStore.setBoxnetPassword(null);
                    cloudController.resetAuthenticate();
                    
                    return true;
                }
            case 4:
                break;
        }
        
        return false;
    }
	
	public final void commitAccountStore()
	{
		if(accountStore != null)
		{
			accountStore.commit();
		}
	}

	/**
	 * Copies the controller's current credentials into the store. For type 2 the email is written
	 * only when it is non-null, so an email saved earlier is kept. The token key and secret are
	 * always overwritten.
	 */
	public final boolean saveAuthToken(int whichTab)
    {
        DebugLog.log(false, this, "saveAuthToken");
        
        boolean success = false;
        
        switch (whichTab)
        {
            case 2:
                if (accountStore != null && dropboxController != null)
                {
                	
                	DebugLog.log(false, this, "mDropboxCtrl.getEmail()=" + dropboxController.getEmail()); 
                	if(dropboxController.getEmail() != null){
            		accountStore.setDropboxEmail(dropboxController.getEmail());
                	}
                    accountStore.setDropboxTokenKey(dropboxController.getAuthToken());                   
                    accountStore.setDropboxTokenSecret(dropboxController.getAuthSecret());
                    
                    success = true;
                }
                
                break;
                
            case 3:
                if (accountStore != null && cloudController != null)
                {
                    accountStore.setBoxnetEmail(cloudController.getEmail());
                    accountStore.setBoxnetPassword(cloudController.getPassword());
                    
                    success = true;
                }
                
                break;
        }
        
        return success;
    }
	
	public final ProfileManager getAccountStore()
	{
		return accountStore;
	}
	
	/**
	 * Reads the saved token pair for type 2, or the email and password for type 3, and starts a
	 * login thread with them. It expects accountStore to exist already, which startAccountLoad
	 * sets up. Other types return false.
	 */
	public final boolean startLogin(int whichTab)
	{
		String key = null;
		String secret = null;
		String email = null;
		String password = null;
		
		switch(whichTab)
		{
			case 2:
				key = accountStore.getDropboxTokenKey();
				secret = accountStore.getDropboxTokenSecret();
				break;
				
			case 3:
				email = accountStore.getBoxnetEmail();
				password = accountStore.getBoxnetPassword();
				break;
			default:
				return false;
		}
		
		return startLoginThread(whichTab, key, secret, email, password);
	}
	
	/**
	 * Clearing the field makes getFileListResult return null until the next startListThread call.
	 */
	public final void stopListThread()
	{
		if(listThread != null){
			listThread.requestStop();
		}
		listThread = null;
	}
	
	/**
	 * Passes the chosen option to the file operation thread. Returns false if no request has ever
	 * started that thread.
	 */
	public final boolean setReplaceOption(int option)
    {
        if (requestThread == null)
        {
            return false;
        }
        requestThread.setResult(option);
        return true;
    }
	
	public final void stopSort()
	{
		if(sortThread != null){
			sortThread.requestStop();
		}
		sortThread = null;
	}
	
	/**
	 * Resets the scan instead of stopping the thread, because scanFiles reuses it.
	 */
	public final void stopScan()
	{
		if(scanThread != null)
		{
			scanThread.reset();
		}
	}
	
	public final boolean stopLogin()
	{
		if(loginThread != null){
			loginThread.requestStop();
		}
		loginThread = null;
		return true;
	}
	
	/**
	 * Cancels the queued tasks but keeps the thread for later startRequest calls. Always returns
	 * true.
	 */
	public final boolean stopRequest()
    {
    	if(requestThread != null)
        {
            requestThread.cancelAll();
        }
        
        return true;
    }
	

}
