/*
 * Handles a tap in the root-folder chooser. The tapped position goes straight to
 * activity.changeRootFolder as an index, so the dialog rows must be in the same order as whatever
 * changeRootFolder indexes. The dialog is then closed.
 */
package com.LorraLix.BLFileExplorer.Base.Activity;

import android.app.AlertDialog;
import android.view.View;
import android.widget.AdapterView;

/**
 * List dialog handler that passes the tapped row to changeRootFolder and closes the dialog.
 */
final class FileExplorerRootPickListener implements AdapterView.OnItemClickListener
{
    final FileExplorerActivity activity;
    
    private final AlertDialog dialog;
    
    FileExplorerRootPickListener(
            FileExplorerActivity activity,
            AlertDialog dialog)    
    {
        this.activity = activity;
        this.dialog = dialog;
    }

    final public void onItemClick(AdapterView<?> view, View v, int position, long id)
    {
        activity.changeRootFolder(position);
        dialog.dismiss();
    }
}
