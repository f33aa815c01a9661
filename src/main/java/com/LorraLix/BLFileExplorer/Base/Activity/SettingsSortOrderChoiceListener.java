/*
 * Records the tapped sort-order row in the activity's selectedChoice; nothing is stored in
 * settings here.
 */
package com.LorraLix.BLFileExplorer.Base.Activity;

import android.content.DialogInterface;

final class SettingsSortOrderChoiceListener implements DialogInterface.OnClickListener
{

	final SettingsActivity activity;

	SettingsSortOrderChoiceListener(SettingsActivity settingsactivity)
	{
		activity = settingsactivity;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which)
	{
		activity.selectedChoice = which;
	}
}
