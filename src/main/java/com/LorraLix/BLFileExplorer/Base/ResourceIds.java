package com.LorraLix.BLFileExplorer.Base;

import com.LorraLix.BLFileExplorer.R;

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
		sortByChoices = R.array.sort_by_choices;
		sortOrderChoices = R.array.sort_order_choices;
	}
}
