/*
 * Names string resource ids from the app's generated R class, which is imported from the
 * BLFileExplorer package rather than this one.
 */
package com.LorraLix.CustomView.resource;

import com.LorraLix.BLFileExplorer.R;

/**
 * String IDs of the about dialog and the feedback mail.
 */
public final class StringIds {

	/**
	 * Several names differ from their resource names. For example, closeButton holds
	 * R.string.close and moreAppsHeading holds R.string.more_apps, so look names up here rather
	 * than guessing the resource.
	 */
	public final static int versionLabel = R.string.version;

	public final static int messagePrefix = R.string.about_message_prefix;

	public final static int messageSuffix = R.string.about_message_suffix;

	public final static int appHeading = R.string.about_app_heading;

	public final static int appNameLabel = R.string.about_name_label;

	public final static int websiteLabel = R.string.about_website_label;

	public final static int contactHeading = R.string.about_contact_heading;

	public final static int deviceLabel = R.string.device_label;

	public final static int languageLabel = R.string.language_label;

	public final static int osVersionLabel = R.string.os_version_label;

	public final static int emailLabel = R.string.about_email_label;

	public final static int moreAppsHeading = R.string.more_apps;

	public final static int moreAppsLabel = R.string.about_more_apps_label;

	public final static int closeButton = R.string.close;

	public final static int rateButton = R.string.rate;

	/**
	 * The title given to the send-mail step.
	 */
	public final static int sendMailTitle = R.string.send_mail_title;

}
