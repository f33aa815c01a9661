/*
 * Lets the user reorder rows by pressing a handle view inside a row and dragging it. On touch-down
 * inside the handle, the row's drawing cache is copied to a translucent bitmap, which is shown in
 * a separate window that follows the finger vertically. Moves update dragOverItemIndex. Holding
 * within one row height of the top or bottom edge hands scrolling to a DragMessageHandler, which
 * shares scrollPosition, scrollDirection and both indexes through package-private fields. On up or
 * cancel, pending messages are removed, the floating image is torn down, and the drop listener
 * gets the original and final positions.
 */
package com.LorraLix.Common.Library.View;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;

import com.LorraLix.Common.Library.log.DebugLog;

public class ListViewDragDrop extends ListView {
	private int bottomBound = 0;
	private int topBound = 0;
	private int touchOffsetX;
	private int touchOffsetY;
	private int rawOffsetX;
	private int rawOffsetY;
	/**
	 * Adapter position of the row picked up; fixed for the whole drag.
	 */
	int dragItemIndex;
	private int itemHeight;
	private int halfItemHeight;
	/**
	 * List position the scroll loop moves to with setSelectionFromTop, or -1 before the loop's
	 * first tick.
	 */
	int scrollPosition;
	/**
	 * Adapter position currently under the drag; becomes the "to" index on drop.
	 */
	int dragOverItemIndex;
	private int scrollThreshold;
	private int listHeight;
	private Rect hitRect = new Rect();
	private Bitmap dragBitmap;
	private ImageView dragImage;
	private WindowManager windowManager;
	private WindowManager.LayoutParams windowParams;
	private DropListener dropListener;
	DragOverListener dragOverListener;
	/**
	 * While this is 0, onInterceptTouchEvent never starts a drag.
	 */
	private int dragHandleId = 0;
	private DragMessageHandler dragHandler = null;
	// 0: not scrolling, 1: scrolling up, 2: scrolling down
	int scrollDirection = 0x0;

	public ListViewDragDrop(Context context, AttributeSet attrs) {
		super(context, attrs);
		dragHandler = new DragMessageHandler(this);
	}

	/** Sets the id of the view inside each row that starts a drag when touched */
	public void setDragHandleId(int dragHandleId) {
		this.dragHandleId = dragHandleId;
	}

	public void setDropListener(DropListener dropListener) {
		this.dropListener = dropListener;
	}

	public void setDragOverListener(DragOverListener dragOverListener) {
		this.dragOverListener = dragOverListener;
	}

	/**
	 * Walks the children from last to first and returns the adapter position of the first child
	 * whose hit rectangle spans y, or -1 if none does. Only y is tested, since x is taken from the
	 * rectangle itself. The shared hitRect is overwritten on each call.
	 */
	private int getItemPositionAt(int y) {
		Rect rect = hitRect;

		for (int i = getChildCount() - 1; i >= 0; i--) {
			View view = getChildAt(i);
			view.getHitRect(rect);

			if (rect.contains(rect.left, y)) {
				return i + getFirstVisiblePosition();
			}
		}

		return -1;
	}

	/**
	 * Stops at the first null child, which is the end of the visible children; colour 0 is
	 * transparent.
	 */
	private void clearItemBackgrounds() {
		View view;
		int i = 0;

		while ((view = getChildAt(i)) != null) {
			view.setBackgroundColor(0);
			i++;
		}
	}

	/**
	 * Paints the child showing the dragged row dark grey and clears all others. When that row is
	 * scrolled out of view, getChildAt gets an out-of-range index and returns null, so every child
	 * is cleared.
	 */
	final void highlightDragItem() {
		View dragItem = getChildAt(dragItemIndex - getFirstVisiblePosition());
		View childView;
		int i = 0;

		while ((childView = getChildAt(i)) != null) {
			childView.setBackgroundColor(childView.equals(dragItem) ? Color.DKGRAY : 0);
			i++;
		}
	}

	/**
	 * Each part is nulled after release, so a second call does nothing. The drawable is cleared
	 * before the bitmap is recycled.
	 */
	private void removeDragImage() {
		if (dragImage != null) {
			dragImage.setVisibility(View.GONE);
			((WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE)).removeView(dragImage);
			dragImage.setImageDrawable(null);
			dragImage = null;
		}

		if (dragBitmap != null) {
			dragBitmap.recycle();
			dragBitmap = null;
		}
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent event) {
		// A list of 0 or 1 rows has nothing to reorder.
		if (dragHandleId == 0 || getCount() <= 1) {
			return super.onInterceptTouchEvent(event);
		}

		if (dragOverListener != null || dropListener != null) {
			switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN: {
				int x = (int) event.getX();
				int y = (int) event.getY();
				int position = pointToPosition(x, y);

				// Row metrics come from the touched row. For example, a 60 px row in a list at
				// screen top 200 and 800 high gives scroll bands 60 px deep and image bounds
				// 200..940.
				if (position != AdapterView.INVALID_POSITION) {
					ViewGroup itemView = (ViewGroup) getChildAt(position - getFirstVisiblePosition());

					if (itemView != null) {
						itemHeight = itemView.getHeight();
						halfItemHeight = itemHeight / 2;
						scrollThreshold = itemHeight * 2;

						int[] location = new int[2];
						getLocationOnScreen(location);
						topBound = location[1];
						bottomBound = location[1] + getHeight() - itemHeight;
					}

					touchOffsetX = x - itemView.getLeft();
					touchOffsetY = y - itemView.getTop();
					// The raw offsets convert list-local coordinates to screen coordinates for the
					// floating window.
					rawOffsetX = (int) event.getRawX() - x;
					rawOffsetY = (int) event.getRawY() - y;
					View dragHandleView = itemView.findViewById(dragHandleId);

					if (dragHandleView != null) {
						int[] location = new int[2];
						dragHandleView.getLocationOnScreen(location);

						// The drag starts only when the raw touch point lies inside the handle's
						// on-screen rectangle, edges included; any other touch falls through to
						// normal list handling.
						if (event.getRawX() >= location[0] && event.getRawX() <= location[0] + dragHandleView.getWidth()
								&& event.getRawY() >= location[1] && event.getRawY() <= location[1] + dragHandleView.getHeight()) {
							itemView.setDrawingCacheEnabled(true);

							Bitmap bitmap = itemView.getDrawingCache();
							int width = bitmap.getWidth();
							int height = bitmap.getHeight();
							Bitmap translucentBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
							Canvas canvas = new Canvas(translucentBitmap);
							Paint paint = new Paint();
							// Alpha 200 of 255 makes the floating copy slightly see-through.
							paint.setAlpha(200);
							canvas.drawBitmap(bitmap, 0.0f, 0.0f, paint);
							removeDragImage();
							windowParams = new WindowManager.LayoutParams();
							windowParams.gravity = Gravity.TOP;
							// x - touchOffsetX is the row's own left edge, so the image starts
							// exactly over the row in screen terms.
							windowParams.x = x - touchOffsetX + rawOffsetX;
							windowParams.y = y - touchOffsetY + rawOffsetY;
							windowParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
							windowParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
							// The window takes neither focus nor touches, so events keep reaching
							// this list, and it may extend past the screen limits.
							windowParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE
									| WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON | WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN
									| WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS;
							windowParams.format = PixelFormat.TRANSLUCENT;
							windowParams.windowAnimations = 0;
							Context context = getContext();
							ImageView dragImage = new ImageView(context);
							dragImage.setImageBitmap(translucentBitmap);
							dragBitmap = translucentBitmap;
							windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
							// The window manager is kept for updateViewLayout during moves.
							windowManager.addView(dragImage, windowParams);
							this.dragImage = dragImage;
							dragOverItemIndex = position;
							dragItemIndex = dragOverItemIndex;
							DebugLog.log(false, this, "mDragItemIndex=" + dragItemIndex);
							listHeight = getHeight();
							// The down event is not intercepted. From here on, onTouchEvent
							// handles the drag because dragImage is set.
							return false;
						}
					}
				}
			}
			}
		}
		return super.onInterceptTouchEvent(event);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Without a floating image there is no drag under way, so events get normal list handling.
		if (dragImage == null || (!(dragOverListener != null) && !(dropListener != null))) {
			return super.onTouchEvent(event);
		}

		int action = event.getAction();
		switch (action) {
		// Pending scroll and highlight messages are cancelled first, so none of them runs after the
		// image is gone.
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			dragHandler.removeMessages(DragMessageHandler.SHOW_DRAG_OVER_ITEM);
			dragHandler.removeMessages(DragMessageHandler.SHOW_SCROLL_LIST_AND_DRAG_OVER);
			scrollDirection = 0;
			int y = (int) event.getY();
			int itemPosition = getItemPositionAt(y);

			// The final index moves only if the finger ends over a row; otherwise the last
			// drag-over index is kept, for example when the finger lifts below the last row.
			if (itemPosition >= 0 && itemPosition < getCount()) {
				dragOverItemIndex = itemPosition;
			}
			removeDragImage();
			// The listener is told even when the row is dropped back where it started.
			if (dropListener != null && dragOverItemIndex >= 0 && dragOverItemIndex < getCount()) {
				DebugLog.log(false, this, "mDragItemIndex=" + dragItemIndex + ", mDragOverItemIndex=" + dragOverItemIndex);
				dropListener.onDrop(dragItemIndex, dragOverItemIndex);
			}
			clearItemBackgrounds();
			break;
		case MotionEvent.ACTION_DOWN:
		case MotionEvent.ACTION_MOVE:
			y = (int) event.getY();
			// The image follows the finger vertically only, and x keeps its touch-down value. It
			// is clamped to the bounds: with bounds 200..940, a y of 1000 becomes 940.
			windowParams.y = y - touchOffsetY + rawOffsetY;

			if (windowParams.y < topBound) {
				windowParams.y = topBound;
			} else if (windowParams.y > bottomBound) {
				windowParams.y = bottomBound;
			}

			windowManager.updateViewLayout(dragImage, windowParams);
			// While already auto-scrolling and still inside the same edge band, the running
			// message loop is left alone. Restarting it would reset scrollPosition on every move.
			if ((scrollDirection == 1 && y <= itemHeight) || (scrollDirection == 2 && y >= listHeight - itemHeight)) {
				return true;
			}
			scrollDirection = 0;
			dragHandler.removeMessages(DragMessageHandler.SHOW_DRAG_OVER_ITEM);
			dragHandler.removeMessages(DragMessageHandler.SHOW_SCROLL_LIST_AND_DRAG_OVER);
			itemPosition = getItemPositionAt(y);
			// A drag-over is reported on every down, and on a move only when the row under the
			// finger changes.
			if (itemPosition >= 0 && (action == MotionEvent.ACTION_DOWN || itemPosition != dragOverItemIndex)) {
				if (dragOverListener != null) {
					dragOverListener.onDragOver(dragOverItemIndex, itemPosition);
				}
				dragOverItemIndex = itemPosition;
				highlightDragItem();
			}
			// The edge bands are one row high. With itemHeight 60 and listHeight 800, y <= 60
			// scrolls up and y >= 740 scrolls down.
			if (y <= itemHeight) {
				scrollDirection = 1;
			} else if (y >= listHeight - itemHeight) {
				scrollDirection = 2;
			} else {
				return true;
			}
			// -1 tells DragMessageHandler to seed its position from the first visible row on its
			// first tick.
			scrollPosition = -1;
			dragHandler.sendEmptyMessageDelayed(DragMessageHandler.SHOW_SCROLL_LIST_AND_DRAG_OVER, 100);
			break;
		}

		return true;
	}
}
