package com.LorraLix.BLFileExplorer.Base.Activity;

import android.content.DialogInterface;

final class SettingsChoiceListener2 implements DialogInterface.OnClickListener
{
    final SettingsActivity activity;

    SettingsChoiceListener2(SettingsActivity activity)
    {
        this.activity = activity;
    }

    /**
     * Only records the tapped index; settings change when SettingsApplyListener runs.
     */
    final public void onClick(DialogInterface dialog, int id)
    {
        activity.selectedChoice = id;
    }
}
