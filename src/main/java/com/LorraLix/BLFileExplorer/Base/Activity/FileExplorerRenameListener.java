/*
 * Confirm-button handler for the rename dialog. It hands the dialog view, captured at
 * construction, to FileExplorerActivity.renameSelection, then closes the dialog.
 */
package com.LorraLix.BLFileExplorer.Base.Activity;

import android.content.DialogInterface;
import android.view.View;

final class FileExplorerRenameListener implements DialogInterface.OnClickListener
{
    final FileExplorerActivity activity;
    
    /**
     * This view is passed unchanged to renameSelection on each click.
     */
    private final View view;
    
    FileExplorerRenameListener(
            FileExplorerActivity activity,
            View view)
    {
        this.activity = activity;
        this.view = view;
    }

    final public void onClick(DialogInterface dialog, int id)
    {
        FileExplorerActivity.renameSelection(activity, view);
        // Dismisses only after renameSelection has returned.
        dialog.dismiss();
    }
}
