package com.LorraLix.BLFileExplorer.Base.Activity;

import android.content.DialogInterface;

final class SettingsSortBySaveListener implements DialogInterface.OnClickListener
{

	final SettingsActivity activity;

	SettingsSortBySaveListener(SettingsActivity settingsactivity)
	{
		activity = settingsactivity;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which)
	{
		// Saves the preselected or tapped choice, then refreshes the adapter so the row summary updates.
		activity.settings.setSortBy(activity.selectedChoice);
		SettingsActivity.markSettingsChanged(activity);
		activity.settingsAdapter.refresh();
		dialog.dismiss();
	}
}
