package com.LorraLix.BLFileExplorer.Base;

// Choice-list array resources used by the sort dialogs
public final class ResourceIds
{
	/**
	 * These are assigned in the static block, so they are not compile-time constants and callers
	 * read them when the class loads.
	 */
	public static final int sortByChoices;
	public static final int sortOrderChoices;

	static
	{
		sortByChoices = 2131165185;
		sortOrderChoices = 2131165186;
	}
}
