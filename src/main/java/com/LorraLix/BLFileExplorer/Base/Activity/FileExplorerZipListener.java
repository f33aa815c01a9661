package com.LorraLix.BLFileExplorer.Base.Activity;

import android.content.DialogInterface;
import android.view.View;

/**
 * Runs zipSelection on the view captured when the dialog was built, then closes.
 */
final class FileExplorerZipListener implements DialogInterface.OnClickListener
{
    final FileExplorerActivity activity;
    
    private final View view;
    
    FileExplorerZipListener(
            FileExplorerActivity activity,
            View view)
    {
        this.activity = activity;
        this.view = view;
    }

    final public void onClick(DialogInterface dialog, int id)
    {
        // The view is the one passed to the constructor, not the dialog's own view.
        FileExplorerActivity.zipSelection(activity, view);
        dialog.dismiss();
    }
}
