/*
 * Holds the tree view's default padding and indent as dimension resource ids, not as pixel values.
 */
package com.LorraLix.CustomView.resource;

import com.LorraLix.BLFileExplorer.R;

public final class ImageIds {

	public static final int defaultPadding = R.dimen.tree_default_padding;

	public static final int defaultIndent = R.dimen.tree_default_indent;

}
