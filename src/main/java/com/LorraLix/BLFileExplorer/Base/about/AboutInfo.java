/*
 * Fills the about dialog with fixed values for this app. Its name string serves as both the name
 * and the title, shown with the app icon, the package name, a credits line, a website and a
 * contact address. The rate button is offered only when the configured build flavor is not a
 * restricted one.
 */
package com.LorraLix.BLFileExplorer.Base.about;

import android.content.Context;

import com.LorraLix.BLFileExplorer.Base.DialogIcons;
import com.LorraLix.BLFileExplorer.Base.StringIds;
import com.LorraLix.BLFileExplorer.Base.cache.AppConfig;
import com.LorraLix.CustomView.dialog.AboutDialog;

public final class AboutInfo extends AboutDialog {
	
	public AboutInfo(Context context) {
		super(context);
	}

	@Override
	public final String getName() {
		return context.getString(StringIds.appName);
	}

	@Override
	public final boolean showRateButton() {
		return !AppConfig.isRestrictedFlavor(AppConfig.flavor);
	}

	@Override
	public final String getPackageName() {
		return AppConfig.appPackage;
	}

	@Override
	public final String getTitle() {
		return context.getString(StringIds.appName);
	}

	@Override
	public final int getIcon() {
		return DialogIcons.appIcon;
	}

	@Override
	public final String getMessage() {
		return "Jane Doe & Sample Studio";
	}

	@Override
	public final String getWebsite() {
		return "http://author.example/file-explorer.html";
	}

	@Override
	public final String getEmail() {
		return "author@mail.example";
	}

}
