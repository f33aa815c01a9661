package com.LorraLix.Common.Library.View;

/**
 * Told by ListViewDragDrop where a dragged row was dropped.
 */
public interface DropListener {
	void onDrop(int from, int to);
}
