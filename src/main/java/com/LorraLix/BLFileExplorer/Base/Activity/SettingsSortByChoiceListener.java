package com.LorraLix.BLFileExplorer.Base.Activity;

import android.content.DialogInterface;

final class SettingsSortByChoiceListener implements DialogInterface.OnClickListener
{
    final SettingsActivity activity;

    SettingsSortByChoiceListener(SettingsActivity activity)
    {
        this.activity = activity;
    }

    /**
     * Only records the tapped index; settings change when SettingsSortBySaveListener runs.
     */
    final public void onClick(DialogInterface dialog, int id)
    {
        activity.selectedChoice = id;
    }
}
