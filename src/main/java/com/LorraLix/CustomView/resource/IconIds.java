/*
 * Maps the tree view's open and closed icons to drawable resource ids from the app's R class.
 */
package com.LorraLix.CustomView.resource;

import com.LorraLix.BLFileExplorer.R;

public final class IconIds {

	public static final int openIcon = R.drawable.tree_open;

	public static final int closedIcon = R.drawable.tree_closed;

}
