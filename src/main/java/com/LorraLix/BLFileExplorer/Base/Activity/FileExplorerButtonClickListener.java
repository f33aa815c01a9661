package com.LorraLix.BLFileExplorer.Base.Activity;

import android.view.View;

final class FileExplorerButtonClickListener implements View.OnClickListener
{
    final FileExplorerActivity activity;

    FileExplorerButtonClickListener(FileExplorerActivity activity)
    {
        this.activity = activity;
    }

    /**
     * Any click on the attached view opens the storage website.
     */
    final public void onClick(View view)
    {
        FileExplorerActivity.openStorageWebsite(activity);
    }
}
