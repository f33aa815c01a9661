package com.LorraLix.Common2.Library.browser;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

public final class BrowserLauncher {

	/**
	 * Open url.
	 * 
	 * @param context the context
	 * @param url the url
	 * @return true, if successful
	 */
	public static boolean openUrl(Context context, String url) {
		if (null == context || null == url || url.length() <= 0) {
			return false;// 非正常数据直接忽略
		}

		if (!(url.startsWith("https://") || url.startsWith("http://"))) {
			url = "http://" + url;// 首部添加部分http协议部分
		}

		// 打开url
		Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
		// Returns false instead of throwing when no app can handle the URL.
		try {
			context.startActivity(intent);
		}
		catch (ActivityNotFoundException exp) {
			exp.printStackTrace();
			return false;
		}

		return true;
	}

}
