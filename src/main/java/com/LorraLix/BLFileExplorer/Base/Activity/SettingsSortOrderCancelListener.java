/*
 * Cancel button of the sort order dialog. It dismisses without touching settings, so any index
 * recorded in activity.selectedChoice is not saved.
 */
package com.LorraLix.BLFileExplorer.Base.Activity;

import android.content.DialogInterface;

final class SettingsSortOrderCancelListener implements DialogInterface.OnClickListener
{
    final SettingsActivity activity;

    SettingsSortOrderCancelListener(SettingsActivity activity)
    {
        this.activity = activity;
    }

    final public void onClick(DialogInterface dialog, int id)
    {
        dialog.dismiss();
    }
}
