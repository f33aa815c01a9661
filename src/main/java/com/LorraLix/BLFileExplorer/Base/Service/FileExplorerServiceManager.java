package com.LorraLix.BLFileExplorer.Base.Service;

import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;

import com.LorraLix.BLFileExplorer.Base.cache.BrowserState;
import com.LorraLix.BLFileExplorer.Base.cache.PathNode;
import com.LorraLix.BLFileExplorer.Base.cache.ProfileManager;
import com.LorraLix.Common.Library.log.DebugLog;

import java.util.ArrayList;

//##########################//
/**
 * @ File Name   : FileExplorerServiceManager.java <br>
 * @ Description : 檔案總管服務 Manager <br>
 */
public final class FileExplorerServiceManager
{
	/**
	 * Set when binding is requested. unbindService checks it and clears it, so a second unbind
	 * returns false without calling the platform.
	 */
	private boolean  bound = false;
	
	/**
	 * Set by ExplorerServiceConnection on connect and cleared on disconnect, or by unbindService,
	 * which brings no disconnect. While it is null, every method below returns null or false, or
	 * does nothing.
	 */
	FileExplorerService  service = null;
	Context  context = null;
	
	// 連線物件
	private ServiceConnection  connection = new ExplorerServiceConnection(this);
	
	/**
	 * @addtogroup Packet Method
	 */
	/*@{*/
	/**
	 * 傳送廣播
	 * @param context 主體
	 * @param intActionID 值
	 * @param intReturnCode 值
	 * @param bundle 封包
	 */
	public static void sendBroadcast(Context context, int intActionID, int intReturnCode, Bundle bundle)
	{
		// A null context sends nothing.
		if (context != null)
		{
			// Receivers filter on this action and read the ID, the return code and an optional
			// bundle, which may be null.
			Intent  intent = new Intent("ACTION_FILE_EXPLORER_BROADCAST");
			intent.putExtra("FileExplorerBroadcastID", intActionID);
			intent.putExtra("ReturnCode", intReturnCode);
			// The bundle is put even when null, so receivers must handle a missing ExtraData.
			intent.putExtra("ExtraData", bundle);
			
			context.sendBroadcast(intent);
		}
	}
	
	/**
	 * 讀取資料夾的檔案列表
	 * @param pathNode
	 * @return
	 */
	public ArrayList readFolder(PathNode pathNode)
	{
		return  this.service == null ? null : this.service.getFileListResult(pathNode);
	}
	
	/**
	 * 取得排序後的索引
	 * @param indexInfos
	 * @return
	 */
	public ArrayList sortPositions(ArrayList indexInfos)
	{
		return this.service == null ? null : this.service.getSortResult(indexInfos);
	}
	
	/**
	 * 讀取圖示
	 * @param intFileType
	 * @param fileInfos
	 * @param sortedIndices
	 * @param startIndex
	 * @param endIndex
	 */
	public void loadIcons(int intFileType, ArrayList fileInfos, ArrayList sortedIndices, int startIndex, int endIndex)
	{
		if (this.service != null)
		{
			this.service.scanFiles(intFileType, fileInfos, sortedIndices, startIndex, endIndex);
		}
	}
	
	/*@}*/
	//##########################//
	
	/**
	 * @addtogroup Thread Method
	 */
	/*@{*/
	/**
	 * 載入設定檔
	 * @return
	 */
	public boolean loadProfile()
	{
		return this.service == null ? false : this.service.startAccountLoad();
	}
	
	/**
	 * 雲端是否已連線
	 * @param rootType
	 * @return
	 */
	public boolean isConnected(int rootType)
	{
		return this.service == null ? false : this.service.isConnected(rootType);
	}
	
	/**
	 * 列出資料夾
	 * @param rootType
	 * @param folder
	 * @return
	 */
	public boolean listFolder(int rootType, PathNode folder)
	{
		return  this.service == null ? false : this.service.startListThread(rootType, folder);
	}
	
	/**
	 * 以帳號登入
	 * @param loginType
	 * @param email
	 * @param password
	 * @return
	 */
	public boolean connectWithAccount(int loginType, String email, String password)
	{
		return  this.service == null ? false : this.service.startAuth(loginType, email, password);
	}
	
	/*@}*/
	//##########################//
	
	/**
	 * @addtogroup Function
	 */
	/*@{*/
	/**
	 * 綁定服務
	 * @param context 主體
	 * @return
	 */
	public boolean bindService(Context context)
	{
		DebugLog.log(false, this, "bindService");
		
		boolean  isBound = false;
		
		if (context != null)
		{
			this.bound = true;
			// Kept so the connection callbacks can broadcast through the same context.
			this.context = context;
			final Intent  service = new Intent(context, FileExplorerService.class);
			// BIND_AUTO_CREATE starts the service if needed. The service field stays null until
			// onServiceConnected runs, even when this returns true.
			isBound = context.bindService(service, this.connection, Context.BIND_AUTO_CREATE);
		}
		
		return isBound;
	}
	
	/**
	 * 處理檔案工作
	 * @param request 請求資訊
	 * @return
	 */
	public boolean process(BrowserState request)
	{
		return this.service == null ? false : this.service.startRequest(request);
	}
	
	/**
	 * 完成 OAuth 授權
	 * @param verifier
	 * @return
	 */
	public boolean setOAuthVerifier(String verifier)
	{
		return this.service == null ? false : this.service.setOAuthVerifier(verifier);
	}
	
	/**
	 * 排序檔案列表
	 * @param fileInfos
	 * @param listConfig
	 * @return
	 */
	public boolean prepareFileList(ArrayList fileInfos, ProfileManager listConfig)
	{
		return this.service == null ? false : this.service.startSort(fileInfos, listConfig);
	}
	
	/**
	 * 儲存設定檔
	 */
	public void saveProfile()
	{
		if (this.service != null)
		{
			this.service.commitAccountStore();
		}
	}
	
	/**
	 * 取消綁定服務
	 * @param context 主體
	 * @return
	 */
	public boolean unbindService(Context context)
	{
		DebugLog.log(false, this, "unbindService");
		
		if (context != null && this.bound == true)
		{
			// The connection object is the same one passed to bindService, as the platform
			// requires for unbinding.
			context.unbindService(this.connection);
			this.bound = false;
			this.service = null;
			
			return true;
		}
		else
		{
			return false;
		}
	}
	
	/*@}*/
	//##########################//
	
	/**
	 * @addtogroup Get/Set
	 */
	/*@{*/
	/**
	 * 是否有儲存的帳號
	 * @return
	 */
	public boolean hasAccount(int rootType)
	{
		return this.service == null ? false : this.service.isCloudReady(rootType);
	}
	
	/**
	 * 列表選項物件
	 * @return
	 */
	public ProfileManager getListOptions()
	{
		return this.service == null ? null : this.service.getAccountStore();
	}
	
	/**
	 * 登出並清除帳號
	 * @return
	 */
	public boolean disconnect(int rootType)
	{
		return this.service == null ? false : this.service.clearAuth(rootType);
	}
	
	/**
	 * 取消讀取
	 */
	public void cancelLoading()
	{
		if (this.service != null)
		{
			this.service.stopListThread();
		}
	}
	
	/**
	 * 儲存連線帳號
	 * @param rootType
	 */
	public boolean saveConnection(int rootType)
	{
		return  this.service == null ? false : this.service.saveAuthToken(rootType);
	}
	
	/**
	 * 停止排序
	 */
	public void stopSort()
	{
		if (this.service != null)
		{
			this.service.stopSort();
		}
	}
	
	/**
	 * 以儲存的帳號連線
	 * @return
	 */
	public boolean connect(int rootType)
	{
		return this.service == null ? false : this.service.startLogin(rootType);
	}
	
	/**
	 * 停止讀取圖示
	 */
	public void stopIconLoading()
	{
		if (this.service != null)
		{
			this.service.stopScan();
		}
	}
	
	/**
	 * 回覆取代詢問
	 * @return
	 */
	public boolean setReplaceOption(int option)
	{
		return this.service == null ? false : this.service.setReplaceOption(option);
	}
	
	/**
	 * 取消登入
	 * @return
	 */
	public boolean cancelLogin()
	{
		return this.service == null ? false : this.service.stopLogin();
	}
	
	/**
	 * 取消檔案工作
	 * @return
	 */
	public boolean cancelProcess()
	{
		return  this.service == null ? false : this.service.stopRequest();
	}
	
	/*@}*/
	//##########################//
}
//##########################//
