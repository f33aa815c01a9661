/*
 * Handles taps in the operations list dialog. No items list translates positions here, so
 * reordering or hiding rows in that dialog changes which operation each index selects in
 * onOperationSelected.
 */
package com.LorraLix.BLFileExplorer.Base.Activity;

import android.app.AlertDialog;
import android.view.View;
import android.widget.AdapterView;

final class FileExplorerOperationListener implements AdapterView.OnItemClickListener
{
    final FileExplorerActivity activity;

    private final AlertDialog dialog;
    
    FileExplorerOperationListener(
            FileExplorerActivity activity,
            AlertDialog dialog)
    {
        this.activity = activity;
        this.dialog = dialog;
    }

    /**
     * The row position goes straight to onOperationSelected, then the dialog closes.
     */
    final public void onItemClick(AdapterView<?> view, View v, int position, long id)
    {
        FileExplorerActivity.onOperationSelected(activity, position);
        dialog.dismiss();
    }
}
