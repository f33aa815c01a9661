package com.LorraLix.BLFileExplorer.Base.Activity;

import android.app.Activity;
import android.content.DialogInterface;

/**
 * Positive button that logs out of the account and reports RESULT_OK to the caller.
 */
final class SettingsLogoutListener implements DialogInterface.OnClickListener
{
    final SettingsActivity activity;

    SettingsLogoutListener(SettingsActivity activity)
    {
        this.activity = activity;
    }

    final public void onClick(DialogInterface dialog, int id)
    {
        activity.service.disconnect(activity.logoutRootType);
        activity.settingsAdapter.refresh();
        // The result is set before markSettingsChanged runs, so the caller sees RESULT_OK even if the
        // activity finishes there.
        activity.setResult(Activity.RESULT_OK);
        SettingsActivity.markSettingsChanged(activity);
        dialog.dismiss();
    }
}
