package com.LorraLix.BLFileExplorer.Base.Activity;

import android.content.DialogInterface;

final class FileExplorerRefreshListener implements DialogInterface.OnClickListener
{
    final FileExplorerActivity activity;

    FileExplorerRefreshListener(FileExplorerActivity activity)
    {
        this.activity = activity;
    }

    final public void onClick(DialogInterface dialog, int id)
    {
        // Calls resetViewState, then closes the dialog.
        FileExplorerActivity.resetViewState(activity);
        dialog.dismiss();
    }
}
