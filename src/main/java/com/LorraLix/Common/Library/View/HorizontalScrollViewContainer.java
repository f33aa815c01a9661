/*
 * On each size change, sets the frame width to the new view width and resizes every child of the
 * first child LinearLayout to exactly the view's width and height, so each child fills one frame
 * of the horizontal scroll. It then remeasures that row so its width follows the new child sizes.
 */
package com.LorraLix.Common.Library.View;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.LorraLix.Common.Library.log.DebugLog;

/**
 * Subclass of FrameHorizontalScrollView that properly resizes child view to fit view space.
 * 
 */
public class HorizontalScrollViewContainer extends FrameHorizontalScrollView
{
	/** Scroll state listener */
	private ScrollStateListener listener = null;

//----------------------------------------------------------------------------------------------
//	Initialization methods
//----------------------------------------------------------------------------------------------

	/** HorizontalScrollViewContainer constructor */
	public HorizontalScrollViewContainer(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		return;
	}

//----------------------------------------------------------------------------------------------
//	Base overrides
//----------------------------------------------------------------------------------------------

	/* (non-Javadoc)
	 * @see android.view.View#onSizeChanged(int, int, int, int)
	 */
	@Override
	protected void onSizeChanged
	(
		final int w, final int h, final int oldw, final int oldh
	)
	{
		super.onSizeChanged(w, h, oldw, oldh);

		DebugLog.log(false, this, "onSizeChanged: w="+w+", h="+h);
		// A width above 0 enables snapping in FrameHorizontalScrollView. With w=480, snaps land at
		// 0, 480, 960 and so on.
		setFrameWidth(w);

		if (getChildCount() > 0 )
		{
			// Assumes the first child is a LinearLayout; any other type fails the cast.
			final LinearLayout horzParent = (LinearLayout)getChildAt(0);
			if(horzParent != null )
			{
			    final int childTotal = horzParent.getChildCount();
				if (childTotal > 0)
				{
			    	for (int iChild = 0; iChild < childTotal; ++iChild)
			    	{
					    final View child = horzParent.getChildAt(iChild);
					    if (child != null)
					    {
					    	final LinearLayout.LayoutParams lp =
				    			(LinearLayout.LayoutParams)child.getLayoutParams();

					    	if (lp != null)
				    		{
				    			// Every child gets the full viewport size, so one frame shows
				    			// exactly one child.
				    			lp.width = w;
				    			lp.height = h;
				    			child.setLayoutParams(lp);
				    		}
					    }
			    	}
					// Unspecified mode lets the row size itself from its children: three children
					// at w=480 give a row 1440 wide.
					horzParent.measure(MeasureSpec.UNSPECIFIED, MeasureSpec.UNSPECIFIED);

					final ScrollStateListener screenListener = listener;
					if (screenListener != null)
					{
					}
				}
			}
		}
		return;
	}
}
