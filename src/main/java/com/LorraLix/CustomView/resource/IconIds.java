package com.LorraLix.CustomView.resource;

/**
 * Compile-time constants; changing a value requires recompiling every class that reads it.
 */
public final class IconIds {

	public static final int firstIcon = 0x7f020077;

	public static final int secondIcon = 0x7f020079;

}
