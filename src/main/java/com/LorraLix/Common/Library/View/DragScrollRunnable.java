package com.LorraLix.Common.Library.View;

import com.LorraLix.Common.Library.log.DebugLog;

/**
 * Sends message 0, which ScrollMessageHandler maps to dragFrameScroll. Nothing is sent while the
 * handler is null.
 */
final class DragScrollRunnable implements Runnable {
	final FrameHorizontalScrollView scrollView;

	DragScrollRunnable(FrameHorizontalScrollView scrollView) {
		this.scrollView = scrollView;
	}

	@Override
	public final void run() {
		DebugLog.log(false, this, "DragScrollRunnable: run");
		if (scrollView.scrollHandler != null) {
			// 0: drag scroll
			scrollView.scrollHandler.sendEmptyMessage(0);
		}
	}
}
