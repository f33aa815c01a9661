/*
 * Save button of the sort order dialog. It stores activity.selectedChoice as the sort order, marks
 * the settings as changed, redraws the settings list and closes the dialog.
 */
package com.LorraLix.BLFileExplorer.Base.Activity;

import android.content.DialogInterface;

final class SettingsSortOrderSaveListener implements DialogInterface.OnClickListener
{
    final SettingsActivity activity;

    SettingsSortOrderSaveListener(SettingsActivity activity)
    {
        this.activity = activity;
    }

    final public void onClick(DialogInterface dialog, int id)
    {
        // selectedChoice holds the preselected order or the last index tapped.
        activity.settings.setSortOrder(activity.selectedChoice);
        SettingsActivity.markSettingsChanged(activity);
        // The refresh follows setSortOrder so the sort row shows the newly saved order.
        activity.settingsAdapter.refresh();
        dialog.dismiss();
    }
}
