package com.LorraLix.BLFileExplorer.Base.Activity;

import android.view.View;

final class FileExplorerWebsiteLinkListener implements View.OnClickListener
{
    final FileExplorerActivity activity;

    FileExplorerWebsiteLinkListener(FileExplorerActivity activity)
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
