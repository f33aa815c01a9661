package com.LorraLix.Common.Library.View;

import com.LorraLix.Common.Library.log.DebugLog;

/**
 * Sends message 1, which ScrollMessageHandler maps to flipFrameScroll. Nothing is sent while the
 * handler is null.
 */
final class FlipScrollRunnable implements Runnable {
	final FrameHorizontalScrollView scrollView;

	FlipScrollRunnable(FrameHorizontalScrollView scrollView) {
		this.scrollView = scrollView;
	}

	@Override
	public final void run() {
		DebugLog.log(false, this, "FlipScrollRunnable: run");
		if (scrollView.scrollHandler != null) {
			// 1: flip scroll
			scrollView.scrollHandler.sendEmptyMessage(1);
		}
	}
}
