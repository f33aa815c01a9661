package com.LorraLix.Common.Library;

/**
 * Layout ID definition for the common library module.
 * 
 */
public final class LayoutIds
{
	/**
	 * BaseAboutActivity and BaseStartActivity take their content views from these constants.
	 */
	public final static int aboutLayout = R.layout.about;
	public final static int startLayout = R.layout.start_activity;
}
