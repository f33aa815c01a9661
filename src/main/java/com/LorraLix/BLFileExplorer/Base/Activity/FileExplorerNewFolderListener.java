/*
 * Button handler for the new-folder dialog. On click it passes the activity and the dialog view,
 * captured at construction, to FileExplorerActivity.createNewFolder, then dismisses the dialog.
 */
package com.LorraLix.BLFileExplorer.Base.Activity;

import android.content.DialogInterface;
import android.view.View;

/**
 * Runs createNewFolder on the view captured when the dialog was built.
 */
final class FileExplorerNewFolderListener implements DialogInterface.OnClickListener
{
    final FileExplorerActivity activity;
    
    private final View view;
    
    FileExplorerNewFolderListener(
            FileExplorerActivity activity,
            View view)
    {
        this.activity = activity;
        this.view = view;
    }

    final public void onClick(DialogInterface dialog, int id)
    {
        FileExplorerActivity.createNewFolder(activity, view);
        // The dialog is dismissed only after createNewFolder has returned.
        dialog.dismiss();
    }
}
