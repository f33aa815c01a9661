package com.LorraLix.BLFileExplorer.Base;

// Choice-list array resources used by the sort dialogs
public final class ResourceIds
{
	/**
	 * These are assigned in the static block, so they are not compile-time constants and callers
	 * read them when the class loads.
	 */
	public static final int resourceIdFirst;
	public static final int resourceIdSecond;

	static
	{
		resourceIdFirst = 2131165185;
		resourceIdSecond = 2131165186;
	}
}
