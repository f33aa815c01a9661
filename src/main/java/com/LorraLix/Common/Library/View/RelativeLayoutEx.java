/*
 * Reports its size to a SizeChangeListener through a LayoutSizeHandler. Delivery is delayed by 100
 * ms, with the width and height carried in the message arguments, so that only the last of a quick
 * run of size changes reaches the listener.
 */
package com.LorraLix.Common.Library.View;

import android.content.Context;
import android.os.Message;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import com.LorraLix.Common.Library.log.DebugLog;

public class RelativeLayoutEx extends RelativeLayout {
	// assigned by setSizeChangeListener, so size changes are only forwarded once a listener is set
	private LayoutSizeHandler handler = null;
	SizeChangeListener listener = null;

	public RelativeLayoutEx(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public RelativeLayoutEx(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public void setSizeChangeListener(SizeChangeListener listener) {
		this.listener = listener;
		// Each call creates a new handler bound to the calling thread's looper, and the size is
		// delivered on that thread.
		handler = new LayoutSizeHandler(this);
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		DebugLog.log(false, this, "onSizeChanged: w=" + w + ", h=" + h);
		if (listener != null && handler != null) {
			// Replaces any pending size message, so a run of changes collapses to the final width
			// and height.
			handler.removeMessages(LayoutSizeHandler.SIZE_CHANGED);
			Message message = new Message();
			message.what = LayoutSizeHandler.SIZE_CHANGED;
			message.arg1 = w;
			message.arg2 = h;
			handler.sendMessageDelayed(message, 100);
		}
	}
}
