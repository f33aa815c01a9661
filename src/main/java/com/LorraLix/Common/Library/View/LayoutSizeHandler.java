package com.LorraLix.Common.Library.View;

import android.os.Handler;
import android.os.Message;

/**
 * Receives size messages from RelativeLayoutEx, with width in arg1 and height in arg2.
 */
final class LayoutSizeHandler extends Handler {
	public static final int SIZE_CHANGED = 0x0100;
	RelativeLayoutEx layout;

	LayoutSizeHandler(RelativeLayoutEx layout) {
		this.layout = layout;
	}

	@Override
	public final void handleMessage(Message message) {
		super.handleMessage(message);
		switch (message.what) {
		case SIZE_CHANGED:
			layout.listener.onSizeChanged(layout, message.arg1, message.arg2);
			break;
		default:
			break;
		}
	}
}
