package com.LorraLix.BLFileExplorer.Base.Activity;

import android.content.DialogInterface;

/**
 * Answers the replace question with 2: replace this and every later item without asking.
 */
final class FileExplorerReplaceAllListener implements DialogInterface.OnClickListener
{
    final FileExplorerActivity activity;

    FileExplorerReplaceAllListener(FileExplorerActivity activity)
    {
        this.activity = activity;
    }

    final public void onClick(DialogInterface dialog, int id)
    {
        activity.service.setReplaceOption(2);
        dialog.dismiss();
    }
}
