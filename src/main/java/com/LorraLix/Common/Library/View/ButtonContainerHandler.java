/*
 * Runs the delayed layout pass for RelativeLayoutButtonContainer on the looper of the thread that
 * created it. The container posts CHANGE_ALL_CHILD_LEFT_MARGIN after each size change, and this
 * handler calls back into the container's even layout.
 */
package com.LorraLix.Common.Library.View;

import android.os.Handler;
import android.os.Message;

final class ButtonContainerHandler extends Handler {
	/**
	 * The codes are private to this pairing but must match what the container sends.
	 */
	public static final int CHANGE_ALL_CHILD_LEFT_MARGIN = 0x1000;
	public static final int SIZE_CHANGED = 0x1001;
	final RelativeLayoutButtonContainer container;

	ButtonContainerHandler(RelativeLayoutButtonContainer view) {
		super();
		container = view;
	}

	@Override
	public final void handleMessage(Message message) {
		super.handleMessage(message);

		switch (message.what) {
		case CHANGE_ALL_CHILD_LEFT_MARGIN:
			container.layoutChildrenEvenly();
			break;
		case SIZE_CHANGED:
			if (container.listener != null) {
				ButtonLayoutListener listener = container.listener;
			}
			break;
		default:
			break;
		}
	}
}
