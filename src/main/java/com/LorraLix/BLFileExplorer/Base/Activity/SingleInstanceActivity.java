/*
 * performAction, a BaseSingleInstanceActivity hook, sets the library's start layout as this
 * activity's content and then launches StartActivity.
 */
package com.LorraLix.BLFileExplorer.Base.Activity;

import android.content.Intent;

import com.LorraLix.Common.Library.Activity.BaseSingleInstanceActivity;
import com.LorraLix.Common.Library.LayoutIds;
import com.LorraLix.Common.Library.log.DebugLog;

public class SingleInstanceActivity extends BaseSingleInstanceActivity
{

	@Override
	public final void performAction()
	{
		DebugLog.log(false, this, "startFirstActivity");

		setContentView(LayoutIds.startLayout);

		final Intent intent = new Intent();
		intent.setClass(this, StartActivity.class);
		startActivity(intent);
	}
}
