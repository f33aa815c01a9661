package com.LorraLix.Common.Library;

/**
 * Drawable ID definitions for the common library module.
 * 
 */
public final class DrawableIds
{
	/**
	 * Shared code reads this constant instead of referring to R.drawable directly.
	 */
	public final static int iconResId = R.drawable.icon;
}
