/*
 * Cancel button of the sort-by choice dialog. Saving happens only in SettingsSortBySaveListener,
 * which passes selectedChoice to setSortBy; this button skips that step.
 */
package com.LorraLix.BLFileExplorer.Base.Activity;

import android.content.DialogInterface;

final class SettingsSortByCancelListener implements DialogInterface.OnClickListener
{

	final SettingsActivity activity;

	SettingsSortByCancelListener(SettingsActivity settingsactivity)
	{
		activity = settingsactivity;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which)
	{
		// Closes without saving. selectedChoice keeps whatever was tapped.
		dialog.dismiss();
	}
}
