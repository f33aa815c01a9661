/*
 * Base activity for the explorer screens. onCreate takes the application, its service manager and
 * its profile store, and finishes the activity if any of them is null or if the subclass hook
 * initActivity returns false. Only after that is the banner ad created, so subclasses must set
 * their layout inside initActivity. releaseActivity runs from onDestroy before the shared fields
 * are cleared, and the banner follows the activity's pause, resume and destroy.
 */
package com.LorraLix.BLFileExplorer.Base.Activity;

import android.app.Activity;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import com.LorraLix.Advertising2.Library.BannerAdCtrl;
import com.LorraLix.BLFileExplorer.Base.LayoutIds;
import com.LorraLix.BLFileExplorer.Base.Application.FileExplorerApplication;
import com.LorraLix.BLFileExplorer.Base.Service.FileExplorerServiceManager;
import com.LorraLix.BLFileExplorer.Base.cache.AppConfig;
import com.LorraLix.BLFileExplorer.Base.cache.ProfileManager;
import com.LorraLix.Common.Library.callback.ActionListener;
import com.LorraLix.Common.Library.log.DebugLog;

public class BaseActivity extends Activity implements View.OnClickListener, ActionListener
{
	protected FileExplorerApplication app = null;
	protected FileExplorerServiceManager service = null;
	protected ProfileManager settings = null;
	private BannerAdCtrl bannerAd = null;
	

	/**
	 * Does nothing when AppConfig.isFlavor holds for the current flavor; otherwise false destroys
	 * the banner and true creates one if none exists.
	 */
	private void refreshBannerAd(boolean blCreate)
	{
		if(!AppConfig.isFlavor(AppConfig.flavor))
		{
			if(!blCreate)
			{
				if(bannerAd != null)
				{
					bannerAd.destroy();
					bannerAd = null;
				}
			}
			else
			{
				if(bannerAd == null)
				{
					bannerAd = BannerAdCtrl.create(this, (ViewGroup)findViewById(LayoutIds.v_BannerAdLayout), AppConfig.adUnitId);
				}
			}
		}
	}

	protected boolean initActivity()
	{
		// Cancelled is the default result until a subclass sets another.
		setResult(RESULT_CANCELED);
		return true;
	}

	protected void releaseActivity()
	{
	}

	@Override
	public boolean onEvent(int broadcastId, int completionCode, Bundle param)
	{
		return false;
	}

	@Override
	public void onClick(View view)
	{
		DebugLog.log(false, this, "onClick");
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig)
	{
		super.onConfigurationChanged(newConfig);
		
		// Destroying and then recreating rebuilds the banner for the new configuration.
		refreshBannerAd(false);
		refreshBannerAd(true);

	}

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		DebugLog.log(false, this, "onCreate");

		
		app = (FileExplorerApplication)getApplication();
		if (app == null)
		{
			finish();
			return;
		}

		service = app.getServiceController();
		if (service == null)
		{
			finish();
			return;
		}

		settings = app.getAccountStore();
		if (settings == null)
		{
			finish();
			return;
		}

		final boolean blInit = initActivity();
		if (!blInit)
		{
			finish();
			return;
		}

		refreshBannerAd(true);
	}

	@Override
	protected void onDestroy()
	{
		if(bannerAd != null)
		{
			bannerAd.destroy();
		}
		
		super.onDestroy();

		DebugLog.log(false, this, "onDestroy");

		// Subclass cleanup runs before the shared fields are nulled, so it can still use them.
		releaseActivity();

		settings = null;
		service = null;
		app = null;
	}
	
	@Override
	protected void onPause()
	{
		if(bannerAd != null)
		{
			bannerAd.pause();
		}
		
		super.onPause();
	}

	@Override
	protected void onResume()  
	{
		super.onResume();
		
		if(bannerAd != null)
		{
			bannerAd.resume();
		}
	}
}
