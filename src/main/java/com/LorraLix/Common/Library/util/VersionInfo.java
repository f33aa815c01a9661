package com.LorraLix.Common.Library.util;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Environment;

/**
 * Version name of the running package and the state of the external storage.
 */
public final class VersionInfo
{
	/** Returns the versionName of the package, or null when it cannot be read */
	public static String getVersionName(final Context context)
	{
		try
		{
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
		}
		catch (PackageManager.NameNotFoundException e)
		{
			return null;
		}
	}

	public static boolean isExternalStorageAvailable()
	{
		return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
	}

	/** Returns the external storage path, or null when it is not mounted */
	public static String getExternalStoragePath()
	{
		return isExternalStorageAvailable() ? Environment.getExternalStorageDirectory().getPath() : null;
	}
}
