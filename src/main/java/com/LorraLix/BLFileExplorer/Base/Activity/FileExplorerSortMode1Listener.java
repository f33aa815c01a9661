package com.LorraLix.BLFileExplorer.Base.Activity;

import android.content.DialogInterface;

/**
 * Sets sort mode 1; this listener does not refresh the list itself.
 */
final class FileExplorerSortMode1Listener implements DialogInterface.OnClickListener
{
    final FileExplorerActivity activity;

    FileExplorerSortMode1Listener(FileExplorerActivity activity)
    {
        this.activity = activity;
    }

    final public void onClick(DialogInterface dialog, int id)
    {
        activity.service.setReplaceOption(1);
        dialog.dismiss();
    }
}
