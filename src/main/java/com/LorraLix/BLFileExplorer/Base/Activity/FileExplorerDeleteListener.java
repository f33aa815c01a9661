/*
 * Positive dialog handler that hands its stored activity to the static deleteSelection. The call
 * must return before dismiss runs, so an exception thrown there leaves the dialog showing.
 */
package com.LorraLix.BLFileExplorer.Base.Activity;

import android.content.DialogInterface;

final class FileExplorerDeleteListener implements DialogInterface.OnClickListener
{
    final FileExplorerActivity activity;
    
    FileExplorerDeleteListener(FileExplorerActivity activity)
    {
        this.activity = activity;
    }

    final public void onClick(DialogInterface dialog, int id)
    {
        // Runs the pending confirmed action, then closes the dialog.
        FileExplorerActivity.deleteSelection(activity);
        dialog.dismiss();
    }
}
