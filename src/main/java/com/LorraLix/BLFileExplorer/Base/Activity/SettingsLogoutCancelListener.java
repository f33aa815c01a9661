/*
 * Negative button of the log-out confirmation. It does not call disconnect, so the account stays
 * logged in, and it sets no activity result for the caller.
 */
package com.LorraLix.BLFileExplorer.Base.Activity;

import android.content.DialogInterface;

final class SettingsLogoutCancelListener implements DialogInterface.OnClickListener
{
    final SettingsActivity activity;

    SettingsLogoutCancelListener(SettingsActivity activity)
    {
        this.activity = activity;
    }

    final public void onClick(DialogInterface dialog, int id)
    {
        // Closes the dialog without changing any setting.
        dialog.dismiss();
    }
}
