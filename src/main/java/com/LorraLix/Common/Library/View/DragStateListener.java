package com.LorraLix.Common.Library.View;

/**
 * Told by FrameHorizontalScrollView when a snap settles on a new frame.
 */
public interface DragStateListener {
	void onFrameChanged(int frame, int frameWidth);
}
