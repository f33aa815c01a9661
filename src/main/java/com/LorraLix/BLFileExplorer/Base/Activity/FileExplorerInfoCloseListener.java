/*
 * Closing button of an information dialog. Dismissing is its whole effect, so nothing on the
 * explorer screen changes when it is pressed.
 */
package com.LorraLix.BLFileExplorer.Base.Activity;

import android.content.DialogInterface;

final class FileExplorerInfoCloseListener implements DialogInterface.OnClickListener
{
    final FileExplorerActivity activity;

    FileExplorerInfoCloseListener(FileExplorerActivity activity)
    {
        this.activity = activity;
    }

    final public void onClick(DialogInterface dialog, int id)
    {
        // Closes the dialog with no further action.
        dialog.dismiss();
    }
}
