/*
 * Exposes the tree row header's view id as a constant.
 */
package com.LorraLix.CustomView.resource;

import com.LorraLix.BLFileExplorer.R;

public final class ViewIds {

	public static final int rowHeader = R.id.tree_row_header;

}
