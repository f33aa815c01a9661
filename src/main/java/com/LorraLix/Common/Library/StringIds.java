package com.LorraLix.Common.Library;

/**
 * String ID definitions for the common library module.
 * 
 */
public final class StringIds
{
	/**
	 * BaseStartActivity's wait text: the first start, and the wait while the app closes.
	 */
	public final static int startMessage = R.string.start_message;
	public final static int exitMessage = R.string.exit_message;
	/**
	 * BaseAboutActivity's header texts.
	 */
	public final static int titleText = R.string.app_name;
	public final static int subtitleText = R.string.about_subtitle;
	public final static int descriptionText = R.string.about_description;
	public final static int footerText = R.string.about_footer;
}
