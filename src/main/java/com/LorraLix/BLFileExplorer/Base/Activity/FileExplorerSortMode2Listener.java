package com.LorraLix.BLFileExplorer.Base.Activity;

import android.content.DialogInterface;

/**
 * Sets sort mode 2; this listener does not refresh the list itself.
 */
final class FileExplorerSortMode2Listener implements DialogInterface.OnClickListener
{
    final FileExplorerActivity activity;

    FileExplorerSortMode2Listener(FileExplorerActivity activity)
    {
        this.activity = activity;
    }

    final public void onClick(DialogInterface dialog, int id)
    {
        activity.service.setReplaceOption(2);
        dialog.dismiss();
    }
}
