package com.LorraLix.Common2.Library.browser;

import android.app.Activity;
import android.content.Intent;

/**
 * Keeps the app in one task: the package's launch intent is started in a new task, which brings
 * a running task to the front instead of opening a second one.
 */
public final class SingleInstanceHelper {

	public static void enforce(Activity activity) {
		Intent intent = activity.getPackageManager().getLaunchIntentForPackage(activity.getPackageName());
		// A package without a launcher activity has nothing to bring to the front.
		if (intent != null) {
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			activity.startActivity(intent);
		}
	}

}
