/*
 * Handles taps in the open-as list dialog. No items list translates positions here, unlike the
 * file and cloud action handlers, so the dialog's row order alone decides which choice
 * openSelectionAs gets.
 */
package com.LorraLix.BLFileExplorer.Base.Activity;

import android.app.AlertDialog;
import android.view.View;
import android.widget.AdapterView;

final class FileExplorerOpenAsListener implements AdapterView.OnItemClickListener
{
    final FileExplorerActivity activity;

    private final AlertDialog dialog;
    
    FileExplorerOpenAsListener(
            FileExplorerActivity activity,
            AlertDialog dialog)
    {
        this.activity = activity;
        this.dialog = dialog;
    }

    /**
     * The row position goes straight to openSelectionAs, then the dialog closes.
     */
    final public void onItemClick(AdapterView<?> view, View v, int position, long id)
    {
        FileExplorerActivity.openSelectionAs(activity, position);
        dialog.dismiss();
    }
}
