package com.LorraLix.BLFileExplorer.Base.Activity;

import android.content.DialogInterface;

/**
 * Sets sort mode 0; this listener does not refresh the list itself.
 */
final class FileExplorerSortMode0Listener implements DialogInterface.OnClickListener
{
    final FileExplorerActivity activity;

    FileExplorerSortMode0Listener(FileExplorerActivity activity)
    {
        this.activity = activity;
    }

    final public void onClick(DialogInterface dialog, int id)
    {
        activity.service.setReplaceOption(0);
        dialog.dismiss();
    }
}
