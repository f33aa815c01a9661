/*
 * Startup screen built on BaseStartActivity's hooks. isStartNeeded fetches the application.
 * isStartReady registers this activity for broadcasts, starts the service and, until profiles are
 * loaded, calls waitOrNotify(true) and rechecks profilesLoaded. onEvent answers the connect
 * broadcast by asking the service to load the profile, and answers failures and the load result
 * with waitOrNotify(false). runStartTask opens FileExplorerActivity, and runExitTask saves the
 * profile when one was loaded, then unregisters and stops the service.
 */
package com.LorraLix.BLFileExplorer.Base.Activity;

import android.content.Intent;
import android.os.Bundle;

import com.LorraLix.BLFileExplorer.Base.Application.FileExplorerApplication;
import com.LorraLix.BLFileExplorer.Base.Service.FileExplorerServiceManager;
import com.LorraLix.Common.Library.Activity.BaseStartActivity;
import com.LorraLix.Common.Library.callback.ActionListener;
import com.LorraLix.Common.Library.log.DebugLog;

public class StartActivity extends BaseStartActivity implements ActionListener
{
	private FileExplorerApplication app = null;
	/**
	 * Becomes true only on a load broadcast with completion code 0. It decides both start
	 * readiness and whether the profile is saved on exit.
	 */
	private boolean profilesLoaded = false;

	@Override
	public final int prepare()
	{
		DebugLog.log(false, this, "getActivityLayoutResId");

		return -1;
	}

	@Override
	public final boolean onEvent(int broadcastId, int completionCode, Bundle param)
	{
		boolean blFound = true;

		switch (broadcastId)
		{
			case 0:
			{
				DebugLog.log(false, this, "broadcastId = ServiceController.ID_SERVICE_CONNECTED");

				// A failed connection releases the wait with profilesLoaded still false, so
				// isStartReady returns false.
				if (completionCode != 0)
				{
					waitOrNotify(false);
				}
				else
				{
					final FileExplorerServiceManager serviceController = app.getServiceController();
					if (serviceController == null)
					{
						waitOrNotify(false);
					}
					else
					{
						// The load result comes back as broadcast 2, which is handled below.
						serviceController.loadProfile();
					}
				}
				break;
			}
			case 1:
			{
				DebugLog.log(false, this, "broadcastId = ServiceController.ID_SERVICE_DISCONNECTED");
				break;
			}
			case 2:
			{
				DebugLog.log(false, this, "broadcastId = ServiceController.ID_LOAD_PROFILES");

				if (completionCode == 0)
				{
					profilesLoaded = true;
				}

				// The wait is released whether the load succeeded or not.
				waitOrNotify(false);
				break;
			}
			default:
			{
				// Other broadcast ids are reported as not handled.
				blFound = false;
				break;
			}
		}

		return blFound;
	}

	@Override
	public final int getWaitMessageId()
	{
		DebugLog.log(false, this, "getWaitDialogMessageId");

		return -1;
	}

	@Override
	public final String getMessage()
	{
		DebugLog.log(false, this, "getWaitDialogMessageString");

		return null;
	}

	@Override
	public final boolean isStartReady()
	{
		DebugLog.log(false, this, "doInitProcess");

		boolean blInit = true;
		// Read once: releaseResources clears the field when the activity is destroyed meanwhile.
		final FileExplorerApplication app = this.app;

		if (app == null)
		{
			blInit = false;
			return blInit;
		}

		// The listener is added before initService, so onEvent is registered before the service is
		// started.
		app.addListener(this);
		app.initService();

		if (!profilesLoaded)
		{
			waitOrNotify(true);

			// If profilesLoaded is still false after the wait, the start fails.
			if (!profilesLoaded)
			{
				blInit = false;
				return blInit;
			}
		}

		return blInit;
	}

	@Override
	public final boolean runExitTask()
	{
		DebugLog.log(false, this, "doDeinitProcess");

		// The profile is saved only when profiles loaded successfully. Read once:
		// releaseResources clears the field when the activity is destroyed meanwhile.
		final FileExplorerApplication app = this.app;
		if (profilesLoaded && (app != null))
		{
			FileExplorerServiceManager serviceController = app.getServiceController();
			if (serviceController != null)
			{
				serviceController.saveProfile();
			}
		}

		// Unregistering and stopping the service happen whenever the application is present,
		// whether or not profiles loaded.
		if (app != null)
		{
			app.unregisterListener(this);
			app.deinitService();
		}

		return true;
	}

	@Override
	public final boolean runStartTask()
	{
		DebugLog.log(false, this, "finishToInitProcess");

		final Intent intent = new Intent();
		intent.setClass(this, FileExplorerActivity.class);
		startActivity(intent);

		return true;
	}

	@Override
	public final boolean isStartNeeded()
	{
		DebugLog.log(false, this, "initVariables");

		app = (FileExplorerApplication)getApplication();
		return (app == null) ? false : true;
	}

	@Override
	public final boolean releaseResources()
	{
		DebugLog.log(false, this, "deinitVariables");

		app = null;
		return true;
	}
}
