/*
 * Spreads its visible children evenly across its width by rewriting their RelativeLayout params,
 * chaining each visible child to the right of the previous one. A size change posts a delayed
 * message to its ButtonContainerHandler, which then calls the even layout on the handler's thread.
 */
package com.LorraLix.Common.Library.View;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

import com.LorraLix.Common.Library.log.DebugLog;

public class RelativeLayoutButtonContainer extends RelativeLayout {
	private ButtonContainerHandler handler = null;
	ButtonLayoutListener listener = null;

	public RelativeLayoutButtonContainer(Context context, AttributeSet attrs) {
		super(context, attrs);
		handler = new ButtonContainerHandler(this);
	}

	/**
	 * Centres each visible child in a slot of width / visibleCount. The slot index counts visible
	 * children only. For example, width 300 with 3 visible
	 * children gives 100-pixel slots, so a 40-wide child at index 1 starts at 130.
	 */
	public final void layoutChildrenEvenly() {
		DebugLog.log(false, this, "changeAllChildLeftMargin");
		int width = getWidth();
		int childCount = getChildCount();

		if (childCount > 0) {
			int visibleChildCount = 0;

			for (int i = 0; i < childCount; i++) {
				View view = getChildAt(i);

				if (view != null && view.getVisibility() == View.VISIBLE) {
					visibleChildCount++;
				}
			}
			// Integer division leaves any remainder unused at the right; width 301 with 3 visible
			// children still gives 100-pixel slots.
			int spaceWidth = visibleChildCount > 0 ? width / visibleChildCount : 0;
			int startMarginOffset = 0;
			int previousViewId = 0;
			int slot = 0;
			for (int i = 0; i < childCount; i++) {
				View view = getChildAt(i);

				if (view != null) {
					RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) view.getLayoutParams();

					if (view.getVisibility() != View.VISIBLE) {
						// A hidden child loses only its left margin; its other params and rules
						// stay.
						layoutParams.setMargins(0, layoutParams.topMargin, layoutParams.rightMargin, layoutParams.bottomMargin);
						view.setLayoutParams(layoutParams);
					} else {
						// A spec of 0 is UNSPECIFIED in both directions, so the measured width is
						// the child's natural width.
						view.measure(0, 0);
						int leftMargin = spaceWidth * slot++ + (spaceWidth - view.getMeasuredWidth()) / 2;
						// Margins count from the previous visible child's right edge, so the
						// absolute left is converted. With 300/3 and 40-wide children, slot 0
						// spans 30..70, so the child at 130 gets a margin of 60.
						int startMargin = leftMargin - startMarginOffset;
						// Fresh params drop any rules the child had, keeping only its top, right
						// and bottom margins.
						RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
						params.setMargins(startMargin, layoutParams.topMargin, layoutParams.rightMargin, layoutParams.bottomMargin);
						// The first visible child anchors to the parent's left, and later ones
						// follow the previous visible child's id. A child whose id is 0 makes the
						// next one anchor to the left again.
						if (previousViewId == 0) {
							params.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
						} else {
							params.addRule(RelativeLayout.RIGHT_OF, previousViewId);
						}
						view.setLayoutParams(params);
						startMarginOffset = leftMargin + view.getMeasuredWidth();
						previousViewId = view.getId();
					}
				}
			}
			// With a listener set, a SIZE_CHANGED message is queued 100 ms later, replacing any
			// pending one.
			if (listener != null) {
				handler.removeMessages(ButtonContainerHandler.SIZE_CHANGED);
				handler.sendEmptyMessageDelayed(ButtonContainerHandler.SIZE_CHANGED, 100);
			}
		}
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		DebugLog.log(false, this, "onSizeChanged: w=" + w + ", h=" + h);
		if (handler != null) {
			// Removing the pending message first collapses a burst of size changes into one
			// layout, 100 ms after the last change.
			handler.removeMessages(ButtonContainerHandler.CHANGE_ALL_CHILD_LEFT_MARGIN);
			handler.sendEmptyMessageDelayed(ButtonContainerHandler.CHANGE_ALL_CHILD_LEFT_MARGIN, 100);
		}
	}

}
