package com.LorraLix.Common.Library.View;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.HorizontalScrollView;

import com.LorraLix.Common.Library.log.DebugLog;

/**
 * Subclass of HorizontalScrollView that supports gallery-type behavior.
 * 
 */
public class FrameHorizontalScrollView extends HorizontalScrollView
{
	private DragScrollRunnable dragSnapRunnable = null;
	private FlipScrollRunnable flipSnapRunnable = null;
	ScrollMessageHandler scrollHandler = null;

	private boolean touchDown = false;
	int downX = 0;
	int upX = 0;
	boolean scrollingLeft = false;
	int frameWidth = 0;
	/**
	 * While frameWidth is 0, touch tracking and all snapping are skipped.
	 */
	int frameThreshold = 0;
	private int currentFrame = 0;
	private DragStateListener frameListener = null;

	boolean ignoreScroll = false;

//----------------------------------------------------------------------------------------------
//	Initialization methods
//----------------------------------------------------------------------------------------------

	/** Class constructor */
	public FrameHorizontalScrollView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		init();
		return;
	}

	/** Class constructor */
	public FrameHorizontalScrollView(Context context, AttributeSet attrs, int defStyleAttr)
	{
		super(context, attrs, defStyleAttr);
		init();
		return;
	}

	/** Initialize members */
	private void init()
	{
		dragSnapRunnable = new DragScrollRunnable(this);
		flipSnapRunnable = new FlipScrollRunnable(this);
		scrollHandler = new ScrollMessageHandler(this);

		touchDown = false;
		downX = 0;
		upX = 0;
		scrollingLeft = false;
		frameWidth = 0;
		frameThreshold = 0;
		frameListener = null;
		return;
	}

	/** Update current frame for the given scroll position */
	private void notifyFrame
	(
		final int positionX
	)
	{
		// Every settled snap drops any pending message 2 and clears ignoreScroll.
		scrollHandler.removeMessages(2);
		ignoreScroll = false;

		// Frame index is positionX / frameWidth, e.g. 960 / 480 gives frame 2; both callers check
		// frameWidth > 0 first.
		if (currentFrame != (positionX / frameWidth))
		{
			currentFrame = (positionX / frameWidth);
			if (frameListener != null)
			{
				DebugLog.log(false, this, "onFrameChanged=" + (positionX / frameWidth));
				frameListener.onFrameChanged(positionX / frameWidth, frameWidth);
			}
		}
		return;
	}

	/** Schedule scroll view snap to position */
	private void scheduleSnap
	(
		final boolean dragNotFlip
	)
	{
		// Schedule snap to final position
		cancelSnap();
		if (dragNotFlip == true)
		{
			// Both snaps wait 250 ms; each new scroll or touch cancels and re-posts, so only the
			// last one runs.
			postDelayed(dragSnapRunnable, 250L);
		}
		else
		{
			postDelayed(flipSnapRunnable, 250L);
		}
		return;
	}

	/** Cancel scroll view snap to position */
	private void cancelSnap()
	{
		removeCallbacks(dragSnapRunnable);
		removeCallbacks(flipSnapRunnable);
		return;
	}

	/** Set the frame width; snapping starts once it is above 0 */
	public void setFrameWidth(final int frameWidth)
	{
		this.frameWidth = frameWidth;
		return;
	}

	/** Set the drag distance beyond which a drag moves on to the next frame */
	public void setFrameThreshold(final int frameThreshold)
	{
		this.frameThreshold = frameThreshold;
		return;
	}

	/** Set the listener told of each new frame */
	public void setFrameListener(final DragStateListener frameListener)
	{
		this.frameListener = frameListener;
		return;
	}

//----------------------------------------------------------------------------------------------
//	Snap methods
//----------------------------------------------------------------------------------------------

	/** Snap scroll position to a frame boundary after a drag */
	void dragFrameScroll()
	{
		if (ignoreScroll == true)
		{
			scrollHandler.removeMessages(2);
			ignoreScroll = false;
		}
		else if ((frameWidth > 0) && (downX != upX))
		{
			DebugLog.log(false, this, "dragFrameScroll");
			final int lastX = upX;
			int scrollX = getScrollX();
			if (downX > lastX)
			{
				// Finger moved left: beyond frameThreshold advances a frame, otherwise returns to
				// the frame start. E.g. width 480, threshold 100, scrollX 500, drag 150 gives
				// (500/480 + 1) * 480 = 960.
				if ((downX - lastX) <= frameThreshold)
				{
					scrollX = (scrollX / frameWidth) * frameWidth;
				}
				else
				{
					scrollX = ((scrollX / frameWidth) + 1) * frameWidth;
				}
			}
			else if (downX < lastX)
			{
				// Finger moved right: beyond frameThreshold keeps the lower boundary, otherwise
				// goes to the next one.
				if ((lastX - downX) > frameThreshold)
				{
					scrollX = (scrollX / frameWidth) * frameWidth;
				}
				else
				{
					scrollX = ((scrollX / frameWidth) + 1) * frameWidth;
				}
			}

			// Keep the last frame inside the content
			final int contentWidth = getChildAt(0).getWidth();
			// A snap past the content end is pulled back to the last full frame, e.g. content
			// 1440, frame 480: 1440 becomes 960.
			if (scrollX >= contentWidth)
			{
				scrollX = contentWidth - frameWidth;
			}
			if (getScrollX() != scrollX)
			{
				scrollTo(scrollX, 0);
			}
			notifyFrame(scrollX);
		}
		return;
	}

	/** Snap scroll position to the nearest frame boundary after a fling */
	void flipFrameScroll()
	{
		if (ignoreScroll == true)
		{
			scrollHandler.removeMessages(2);
			ignoreScroll = false;
		}
		else if (frameWidth > 0)
		{
			DebugLog.log(false, this, "flipFrameScroll");
			int scrollX = getScrollX();
			// A position already on a boundary stays unchanged. Exactly half a frame rounds up
			// only when scrollingLeft is false, e.g. frame 480, scrollX 720 gives 960, otherwise
			// 480.
			if ((scrollX % frameWidth) > 0)
			{
				if (scrollingLeft == false)
				{
					if ((scrollX % frameWidth) >= (frameWidth / 2))
					{
						scrollX = ((scrollX / frameWidth) + 1) * frameWidth;
					}
					else
					{
						scrollX = (scrollX / frameWidth) * frameWidth;
					}
				}
				else if ((scrollX % frameWidth) > (frameWidth / 2))
				{
					scrollX = ((scrollX / frameWidth) + 1) * frameWidth;
				}
				else
				{
					scrollX = (scrollX / frameWidth) * frameWidth;
				}
			}

			// Keep the last frame inside the content
			final int contentWidth = getChildAt(0).getWidth();
			if (scrollX >= contentWidth)
			{
				scrollX = contentWidth - frameWidth;
			}
			if (getScrollX() != scrollX)
			{
				scrollTo(scrollX, 0);
			}
			notifyFrame(scrollX);
		}
		return;
	}

	/** Stop ignoring scroll events */
	void clearIgnoreScroll()
	{
		ignoreScroll = false;
		return;
	}

//----------------------------------------------------------------------------------------------
//	Base overrides
//----------------------------------------------------------------------------------------------

	/* (non-Javadoc)
	 * @see android.widget.ScrollView#onScrollChanged(int, int, int, int)
	 */
	@Override
	protected void onScrollChanged
	(
		final int positionX, final int positionY,
		final int oldPositionX, final int oldPositionY
	)
	{
		super.onScrollChanged(positionX, positionY, oldPositionX, oldPositionY);
		// Only scrolls with no finger down, such as flings, schedule a flip snap; scrollingLeft is
		// true when the position increased.
		if ((frameWidth > 0) && (touchDown == false))
		{
			scrollingLeft = (positionX > oldPositionX);
			scheduleSnap(false);
		}
		return;
	}

	/* (non-Javadoc)
	 * @see android.view.View#onTouchEvent(android.view.MotionEvent)
	 */
	@Override
	public boolean onTouchEvent(final MotionEvent ev)
	{
		boolean result = true;
		// While ignoreScroll is set, touches are consumed and do not scroll.
		if ( ignoreScroll == false )
		{
			result = super.onTouchEvent(ev);
			if ((frameWidth > 0) )
			{
				// Every touch event cancels a pending snap; only ACTION_UP or ACTION_CANCEL with
				// movement schedules a new one.
				cancelSnap();
				switch (ev.getAction())
				{
					case MotionEvent.ACTION_DOWN:
						DebugLog.log(false, this, "onTouchEvent: ACTION_DOWN");
						touchDown = true;
						// View-relative x truncated to int; only this start point and the release
						// point are compared.
						downX = (int) ev.getX();
						upX = downX;
						break;

					case MotionEvent.ACTION_UP:
					case MotionEvent.ACTION_CANCEL:	// e.g. a parent took over the gesture
						DebugLog.log(false, this, "onTouchEvent: ACTION_UP");
						touchDown = false;
						upX = (int) ev.getX();
						if ( upX != downX)
						{
							scheduleSnap(true);
						}
						break;
				}
			}
		}
		return result;
	}
}
