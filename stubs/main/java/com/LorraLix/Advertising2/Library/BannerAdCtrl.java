package com.LorraLix.Advertising2.Library;

import android.app.Activity;
import android.view.ViewGroup;

/**
 * Stand-in for the banner ad library, which is an outside ad service that is not rebuilt here.
 * It only keeps the calls that BaseActivity makes working: no ad is requested, fetched or shown.
 */
public final class BannerAdCtrl
{
	public static BannerAdCtrl create(Activity activity, ViewGroup container, String adUnitId)
	{
		return new BannerAdCtrl();
	}

	public void pause()
	{
		// nothing
	}

	public void resume()
	{
		// nothing
	}

	public void destroy()
	{
		// nothing
	}
}
