/*
 * Cancel handler for the login dialog. Unlike the plain close handlers beside it, it passes the
 * stored activity to the static resetViewState before the dialog goes away.
 */
package com.LorraLix.BLFileExplorer.Base.Activity;

import android.content.DialogInterface;

final class FileExplorerLoginCancelListener implements DialogInterface.OnClickListener
{
    final FileExplorerActivity activity;

    FileExplorerLoginCancelListener(FileExplorerActivity activity)
    {
        this.activity = activity;
    }

    final public void onClick(DialogInterface dialog, int id)
    {
        // Calls resetViewState, then closes the dialog.
        FileExplorerActivity.resetViewState(activity);
        dialog.dismiss();
    }
}
