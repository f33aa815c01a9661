/*
 * Supplies the about screen's link to a store page for this app. hasLink reports a link only when
 * AppConfig.isFlavor is false for the current flavor. getLinkUrl appends appPackage to a
 * store-specific base for flavor 0 or 1.
 */
package com.LorraLix.BLFileExplorer.Base.Activity;

import com.LorraLix.BLFileExplorer.Base.cache.AppConfig;
import com.LorraLix.Common.Library.Activity.BaseAboutActivity;
import com.LorraLix.Common.Library.log.DebugLog;

public class AboutActivity extends BaseAboutActivity
{

	@Override
	protected final boolean hasLink()
	{
		DebugLog.log(false, this, "VersionType.mCurrent=" + AppConfig.flavor);
		
		return !AppConfig.isFlavor(AppConfig.flavor);
	}

	@Override
	protected final String getLinkUrl()
	{
		String strUrl;
		switch (AppConfig.flavor)
		{
			case 0:
			{
				strUrl = new StringBuilder("http://market.android.com/details?id=").append(AppConfig.appPackage).toString();
				break;
			}
			case 1:
			{
				strUrl = new StringBuilder("http://apps.emome.net/plaza/promo/softItem.jsp?id=").append(AppConfig.appPackage).toString();
				break;
			}
			default:
			{
				// Any other flavor has no store page, so the URL is null.
				strUrl = null;
				break;
			}
		}

		return strUrl;
	}
}
