package com.LorraLix.Common.Library.View;

/**
 * Told by ListViewDragDrop each time the dragged row moves over another row.
 */
public interface DragOverListener {
	void onDragOver(int previousIndex, int index);
}
