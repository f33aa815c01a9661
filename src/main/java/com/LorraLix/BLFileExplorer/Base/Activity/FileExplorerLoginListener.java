package com.LorraLix.BLFileExplorer.Base.Activity;

import android.content.DialogInterface;
import android.view.View;
import android.widget.EditText;

import com.LorraLix.BLFileExplorer.Base.LayoutIds;

/**
 * Connect button of the login dialog that reads the account and the password.
 */
final class FileExplorerLoginListener implements DialogInterface.OnClickListener
{
    final FileExplorerActivity activity;
    
    private final View view;
    
    FileExplorerLoginListener(
            FileExplorerActivity activity,
            View view)
    {
        this.activity = activity;
        this.view = view;
    }

    final public void onClick(DialogInterface dialog, int id)
    {
        // Both inputs must be in view, since a missing id gives null and getText throws.
        EditText accountText = (EditText)view.findViewById(LayoutIds.accountEdit);
        String account = accountText.getText().toString();
        EditText passwordText = (EditText)view.findViewById(LayoutIds.passwordEdit);
        String password = passwordText.getText().toString();
        // Account and password are passed as typed, possibly empty; loginWithAccount refuses empty ones.
        FileExplorerActivity.loginWithAccount(activity, account, password);
        dialog.dismiss();
    }
}
