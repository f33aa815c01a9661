/*
 * Drives auto-scroll while a ListViewDragDrop row is held near an edge. The two message codes
 * ping-pong every 100 ms: one steps the list one row toward scrollDirection, and the other moves
 * dragOverItemIndex to the edge row and re-highlights. The list starts the cycle and removes both
 * codes when the finger leaves the edge band or lifts. The loop also ends on its own once the top
 * is reached with row 0 under the drag, or the last row is visible and already under the drag.
 */
package com.LorraLix.Common.Library.View;

import android.os.Handler;
import android.os.Message;

final class DragMessageHandler extends Handler {
	public static final int SHOW_SCROLL_LIST_AND_DRAG_OVER = 0x0100;
	public static final int SHOW_DRAG_OVER_ITEM = 0x0102;
	final ListViewDragDrop listView;

	DragMessageHandler(ListViewDragDrop listView) {
		super();
		this.listView = listView;
	}

	@Override
	public final void handleMessage(Message message) {
		super.handleMessage(message);

		int itemCount = listView.getCount();
		switch (message.what) {
		default:
			break;

		case SHOW_SCROLL_LIST_AND_DRAG_OVER:
			// -1 marks the first tick after the list starts a scroll, which only seeds the
			// position from the top visible row without moving.
			if (listView.scrollPosition == -1) {
				listView.scrollPosition = listView.getFirstVisiblePosition();
			} else {
				// scrollDirection 1: scrolling up
				if (listView.scrollDirection == 1) {
					if (listView.scrollPosition - 1 >= 0) {
						listView.scrollPosition--;
					} else if (listView.dragOverItemIndex == 0) {
						break;
					} else {
						listView.scrollPosition = 0;
					}
				} else if (listView.getLastVisiblePosition() == itemCount - 1 && listView.scrollPosition == listView.dragOverItemIndex) {
					break;
				} else {
					if (listView.scrollPosition + 1 < itemCount) {
						listView.scrollPosition++;
					}
					// The step skips over the row being dragged, so the scroll lands on a
					// different row.
					if (listView.dragItemIndex == listView.scrollPosition) {
						listView.scrollPosition++;
					}
				}

				listView.setSelectionFromTop(listView.scrollPosition, 0);
				listView.invalidate();
			}
			sendEmptyMessageDelayed(SHOW_DRAG_OVER_ITEM, 100);
			break;
		case SHOW_DRAG_OVER_ITEM:
			int visiblePosition;
			// Scrolling up tracks the top visible row and scrolling down the bottom one. A
			// position outside 0..itemCount-1 falls back to the first or last item respectively.
			if (listView.scrollDirection == 1) {
				visiblePosition = listView.getFirstVisiblePosition();
				if (visiblePosition < 0 || visiblePosition >= itemCount) {
					visiblePosition = 0;
				}
			} else {
				visiblePosition = listView.getLastVisiblePosition();
				if (visiblePosition < 0 || visiblePosition >= itemCount) {
					visiblePosition = itemCount - 1;
				}
			}
			if (visiblePosition != listView.dragOverItemIndex) {
				if (listView.dragOverListener != null) {
					listView.dragOverListener.onDragOver(listView.dragOverItemIndex, visiblePosition);
				}
				listView.dragOverItemIndex = visiblePosition;
				listView.highlightDragItem();
			}
			sendEmptyMessageDelayed(SHOW_SCROLL_LIST_AND_DRAG_OVER, 100);
			break;
		}
	}
}
