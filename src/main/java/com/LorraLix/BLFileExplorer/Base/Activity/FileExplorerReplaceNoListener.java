package com.LorraLix.BLFileExplorer.Base.Activity;

import android.content.DialogInterface;

/**
 * Answers the replace question with 1: keep the existing item. Backing out of the question gives
 * the same answer, so the file job does not wait for good.
 */
final class FileExplorerReplaceNoListener implements DialogInterface.OnClickListener, DialogInterface.OnCancelListener
{
    final FileExplorerActivity activity;

    FileExplorerReplaceNoListener(FileExplorerActivity activity)
    {
        this.activity = activity;
    }

    final public void onClick(DialogInterface dialog, int id)
    {
        activity.service.setReplaceOption(1);
        dialog.dismiss();
    }

    final public void onCancel(DialogInterface dialog)
    {
        activity.service.setReplaceOption(1);
    }
}
