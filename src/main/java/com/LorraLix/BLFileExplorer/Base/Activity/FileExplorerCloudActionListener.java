/*
 * Handles a tap on a row of a cloud action list dialog. The row position is looked up in items,
 * and the Integer found there goes to FileExplorerActivity.onCloudActionSelected along with the
 * owning activity. The dialog is then closed.
 */
package com.LorraLix.BLFileExplorer.Base.Activity;

import android.app.AlertDialog;
import android.view.View;
import android.widget.AdapterView;

import java.util.ArrayList;

/**
 * items maps dialog row positions to the Integer values passed to onCloudActionSelected.
 */
final class FileExplorerCloudActionListener implements AdapterView.OnItemClickListener
{
    final FileExplorerActivity activity;
    
    private final ArrayList items;
    
    private final AlertDialog dialog;
    
    FileExplorerCloudActionListener(
            FileExplorerActivity activity,
            ArrayList items,
            AlertDialog dialog)
    {
        this.activity = activity;
        this.items = items;
        this.dialog = dialog;
    }

    final public void onItemClick(AdapterView<?> view, View v, int position, long id)
    {
        Integer selected;
        // A position at or past the end of items skips the action but still closes the dialog. For
        // example, position 3 with three items does nothing.
        if(this.items.size() > position)
        {
            selected = (Integer)this.items.get(position);
            FileExplorerActivity.onCloudActionSelected(activity, selected);
        }
        dialog.dismiss();
    }
}
