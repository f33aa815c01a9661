package com.LorraLix.Common.Library.View;

import android.os.Handler;
import android.os.Message;

import com.LorraLix.Common.Library.log.DebugLog;

/**
 * Dispatches scroll view work by message code: 0 is drag scroll, 1 is flip scroll and 2 stops
 * ignoring scroll. Other codes are ignored. The codes must match those sent by the runnables.
 */
final class ScrollMessageHandler extends Handler {
	final FrameHorizontalScrollView scrollView;

	ScrollMessageHandler(FrameHorizontalScrollView scrollView) {
		super();
		this.scrollView = scrollView;
	}

	@Override
	public final void handleMessage(Message message) {
		super.handleMessage(message);
		DebugLog.log(false, this, "MsgHandler: handleMessage( " + message + " )");
		switch (message.what) {
		case 0:
			scrollView.dragFrameScroll();
			break;

		case 1:
			scrollView.flipFrameScroll();
			break;

		case 2:
			scrollView.clearIgnoreScroll();
			break;

		default:
			break;
		}
	}
}
