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
			SizeChangeListener listener = layout.listener;
			RelativeLayoutEx view = layout;
			int width = message.arg1;
			int height = message.arg2;
			listener.onSizeChanged(view, width, height);
			break;
		default:
			break;
		}
	}
}
