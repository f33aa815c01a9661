/*
 * One of three replace-question handlers, each setting its own option on the shared service: 0
 * here, 1 to keep and 2 for all. After this answer, later clashes still ask.
 */
package com.LorraLix.BLFileExplorer.Base.Activity;

import android.content.DialogInterface;

/**
 * Answers the replace question with 0: replace this item.
 */
final class FileExplorerReplaceYesListener implements DialogInterface.OnClickListener
{
    final FileExplorerActivity activity;

    FileExplorerReplaceYesListener(FileExplorerActivity activity)
    {
        this.activity = activity;
    }

    final public void onClick(DialogInterface dialog, int id)
    {
        activity.service.setReplaceOption(0);
        dialog.dismiss();
    }
}
