/*
 * Runs one cloud sign-in on a low-priority message thread and reports it as broadcast action 3. On
 * start it picks the provider by loginType. For type 2, the Dropbox controller logs in with a
 * stored token pair, else email and password, else an OAuth start. For type 3, the Box controller
 * needs email and password. The handler records success and an error code, then quits. The quit
 * handler sends return code 0 or -1 with the error code in the bundle, unless the thread was
 * stopped.
 */
package com.LorraLix.BLFileExplorer.Base.Service;

import android.os.Bundle;
import android.os.Message;

import com.LorraLix.BLFileExplorer.Base.cloud.BoxFileService;
import com.LorraLix.BLFileExplorer.Base.cloud.DropboxManager;
import com.LorraLix.Common.Library.log.DebugLog;
import com.LorraLix.Common.Library.thread.MessageThread;

//##########################//
/**
 * @ File Name   : LoginThread.java <br>
 * @ Description : 登入執行緒 <br>
 */
public final class LoginThread extends MessageThread
{
	private FileExplorerService  service = null;
	
	private int  loginType = -1;
	
	private String  token = null;
	private String  tokenSecret = null;
	private String  email = null;
	private String  password = null;
	
	private boolean  loggedIn = false;
	/**
	 * Stays 0 unless a controller reports one: the OAuth path always copies it, the other paths
	 * only on failure.
	 */
	private int  errorCode = 0;
	
	/**
	 * @constructor
	 */
	public LoginThread(FileExplorerService service, int loginType, final String token, final String tokenSecret, final String email, final String password)
	{
		super();
		
		this.service = service;
		this.loginType = loginType;
		this.token = token;
		this.tokenSecret = tokenSecret;
		this.email = email;
		this.password = password;
		
		this.setPriority(Thread.MIN_PRIORITY);
	}
	
	@Override
	protected final void onMessage(Message msg)
	{
		switch (msg.what)
		{
		case MESSAGE_START: // 登入
			DebugLog.log(false, this, "LoginThread: start");
			
			switch (this.loginType)
			{
			case 2: // Dropbox
				DropboxManager  dropboxCtrl = null;
				boolean  dropboxLogin = false;
				
				// The labeled block lets a missing controller or a stop skip straight to storing
				// the result.
				dropbox : {
					dropboxCtrl = this.service.getDropboxController();
					
					if (dropboxCtrl == null)
					{
						dropboxLogin = false;
						break dropbox;
					}
					
					if (this.token != null && this.tokenSecret != null)
					{
						DebugLog.log(false, this, "dropboxCtrl.loginByToken");
						
						dropboxLogin = dropboxCtrl.loginWithCredentials(this.token, this.tokenSecret);
					}
					else if (this.email != null && this.password != null)
					{
						DebugLog.log(false, this, "dropboxCtrl.loginByEmailPassword");
						
						dropboxLogin = dropboxCtrl.loginWithEmail(this.email, this.password);
					}
					else
					{
						DebugLog.log(false, this, "dropboxCtrl.loginByOAuth");
						
						dropboxLogin = dropboxCtrl.startLogin();
						this.errorCode = dropboxCtrl.getErrorCode();
					}
					
					// A stop during the blocking login counts as failure even if the controller
					// succeeded, and the error code is not read.
					if (this.isStopped() == true) // 當取消
					{
						dropboxLogin = false;
						break dropbox;
					}
					
					if (dropboxLogin == false)
					{
						this.errorCode = dropboxCtrl.getErrorCode();
					}
					
					// Only whether a token exists is logged; the values are masked.
					DebugLog.log(false, this, "accessToken="+(dropboxCtrl.getAuthToken() != null ? "***" : "null"));
					DebugLog.log(false, this, "accessTokenSecret="+(dropboxCtrl.getAuthSecret() != null ? "***" : "null"));
				}
				
				this.loggedIn = dropboxLogin;
				break;
			case 3: // Box
				BoxFileService  boxnetCtrl = null;
				boolean  boxnetLogin = false;
				
				boxnet : {
					boxnetCtrl = this.service.getCloudController();
					
					if (boxnetCtrl == null)
					{
						boxnetLogin = false;
						break boxnet;
					}
					
					if (this.email != null && this.password != null)
					{
						DebugLog.log(false, this, "boxnetCtrl.login");
						
						boxnetLogin = boxnetCtrl.login(this.email, this.password);
						
						if (this.isStopped() == true) // 當取消
						{
							boxnetLogin = false;
							break boxnet;
						}
						
						if (boxnetLogin == false)
						{
							this.errorCode = boxnetCtrl.getErrorCode();
						}
						
						DebugLog.log(false, this, "getAuthTokenKey="+(boxnetCtrl.getAccessToken() != null ? "***" : "null"));
					}
					else
					{
						// Box has no token path here, so missing credentials fail with errorCode
						// left at 0.
						boxnetLogin = false;
					}
				}
				
				this.loggedIn = boxnetLogin;
				break;
			default:
				this.loggedIn = false;
				break;
			}
			
			DebugLog.log(false, this, "LoginThread: stop");
			
			// Ends the thread; the result is broadcast from the MESSAGE_QUIT case below.
			this.quit();
			break;
		case MESSAGE_QUIT:
			// A stopped, that is cancelled, login sends no broadcast.
			if (this.isStopped() == false)
			{
				int  result = 0;
				if (this.loggedIn == false)
				{
					result = -1;
				}
				
				Bundle  bundle = new Bundle();
				bundle.putInt("ErrorCode", this.errorCode);
				
				FileExplorerServiceManager.sendBroadcast(this.service, 3, result, bundle);
			}
			break;
		default:
			break;
		}
	}
}
//##########################//
