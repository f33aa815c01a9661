/*
 * Names view ids from the generated R.id class of this package.
 */
package com.LorraLix.Common.Library;

/**
 * View ID definitions for the common library's start and about layouts.
 * 
 */
public final class ViewIds
{
	/**
	 * Each constant holds the R.id value of the same name, so callers can refer to views through
	 * these names instead of R directly.
	 */
	public final static int waitGroup = R.id.waitGroup;
	public final static int waitText = R.id.waitText;
	public final static int versionView = R.id.versionView;
	public final static int headerContainer = R.id.headerContainer;
	public final static int iconView = R.id.iconView;
	public final static int titleView = R.id.titleView;
	public final static int subtitleView = R.id.subtitleView;
	public final static int descriptionView = R.id.descriptionView;
	public final static int footerView = R.id.footerView;
	public final static int extraView = R.id.extraView;
	public final static int linkButton = R.id.linkButton;
}
