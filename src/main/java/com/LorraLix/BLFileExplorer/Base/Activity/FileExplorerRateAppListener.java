/*
 * Opens the app's store page. AppConfig.flavor chooses which store URL is built from
 * AppConfig.appPackage. The URL is opened with a VIEW intent, and the current activity is
 * finished.
 */
package com.LorraLix.BLFileExplorer.Base.Activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

import com.LorraLix.BLFileExplorer.Base.cache.AppConfig;
import com.LorraLix.Common.Library.log.DebugLog;

final class FileExplorerRateAppListener implements DialogInterface.OnClickListener
{
    final FileExplorerActivity activity;

    FileExplorerRateAppListener(FileExplorerActivity activity)
    {
        this.activity = activity;
    }

    final public void onClick(DialogInterface dialog, int id)
    {
        String url = "";

        switch(AppConfig.flavor)
        {
            case 0:
                url = "http://market.android.com/details?id=" + AppConfig.appPackage;
                break;

            case 1:
                url = "http://apps.emome.net/plaza/promo/softItem.jsp?id=" + AppConfig.appPackage;
                break;
                
            // Any flavor other than 0 or 1 returns at once, which leaves the dialog open and the
            // activity running.
            default:
                return;
        }
        
        DebugLog.log(true, this, "GoTo => " + url);

        Intent intent = new Intent("android.intent.action.VIEW", Uri.parse(url));
        activity.startActivity(intent);
        // The activity finishes right after starting the viewer and before the dialog is
        // dismissed.
        activity.finish();

        dialog.dismiss();
    }
}
