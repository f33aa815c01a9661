/*
 * Groups attribute resource ids into fixed-order arrays: four for the tree view and six for the
 * two-field text preference, in the order listed here.
 */
package com.LorraLix.CustomView.resource;

import com.LorraLix.BLFileExplorer.R;

public final class StyleableIds {

	public static final int treeView[] = {
			R.attr.tree_closed_icon, R.attr.tree_open_icon, R.attr.tree_indent, R.attr.tree_padding
	};

	public static final int twoEditTextPreference[] = {
			R.attr.first_hint, R.attr.first_title, R.attr.first_required, R.attr.second_hint, R.attr.second_title,
			R.attr.second_required
	};

}
