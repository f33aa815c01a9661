/*
 * Receives the OAuth redirect intent and forwards its data URI to the service layer as a broadcast
 * through FileExplorerServiceManager. It then finishes at once without showing anything.
 */
package com.LorraLix.BLFileExplorer.Base.Activity;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.LorraLix.BLFileExplorer.Base.Service.FileExplorerServiceManager;
import com.LorraLix.Common.Library.log.DebugLog;

public class DropboxOAuthCallbackActivity extends Activity
{
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		DebugLog.log(false, this, "DropboxOAuthCallbackActivity: onCreate");

		final Intent intent = getIntent();
		final Uri data = intent.getData();

		DebugLog.log(false, this, "DropboxOAuthCallbackActivity: onCreate - 1");

		final Bundle param = new Bundle();
		param.putInt("OAuthRootType", 2);
		// A redirect with no data URI is sent as an empty callback string rather than null.
		param.putString("OAuthCallbackUrl", (data == null) ? "" : data.toString());

		FileExplorerServiceManager.sendBroadcast(this, 9, 0, param);

		DebugLog.log(false, this, "DropboxOAuthCallbackActivity: onCreate - 2");

		finish();

	}
}
