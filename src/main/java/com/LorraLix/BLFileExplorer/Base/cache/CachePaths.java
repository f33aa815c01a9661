/*
 * Builds storage paths for the app: a hidden .BLFileExplorer folder under the external storage
 * path, with a cache folder for each source beneath it. getCacheDir calls getAppDir and adds one
 * subfolder chosen by an integer code. Both methods return null when no storage path is available.
 */
package com.LorraLix.BLFileExplorer.Base.cache;

import com.LorraLix.Common.Library.util.VersionInfo;

public final class CachePaths {
    public static String getAppDir() {
        String externalStorageDirectory = VersionInfo.getExternalStoragePath();
        if (externalStorageDirectory == null) {
            externalStorageDirectory = null;
        } else {
            externalStorageDirectory = new StringBuilder(String.valueOf(externalStorageDirectory)).append("/.BLFileExplorer").toString();
        }
        return externalStorageDirectory;
    }

    public static String getCacheDir(int i) {
        String appDir = getAppDir();
        if (appDir != null) {
            // Codes 0 to 4 each select a subfolder, and any other code yields null. For example,
            // code 2 with storage path /sdcard gives /sdcard/.BLFileExplorer/DropboxCache.
            switch (i) {
                case 0:
                    appDir = new StringBuilder(String.valueOf(appDir)).append("/Cache").toString();
                    break;
                case 1:
                    appDir = new StringBuilder(String.valueOf(appDir)).append("/SDCardCache").toString();
                    break;
                case 2:
                    appDir = new StringBuilder(String.valueOf(appDir)).append("/DropboxCache").toString();
                    break;
                case 3:
                    appDir = new StringBuilder(String.valueOf(appDir)).append("/BoxNetCache").toString();
                    break;
                case 4:
                    appDir = new StringBuilder(String.valueOf(appDir)).append("/GoogleDocsCache").toString();
                    break;
                default:
                    appDir = null;
                    break;
            }
        }
        return appDir;
    }
}
