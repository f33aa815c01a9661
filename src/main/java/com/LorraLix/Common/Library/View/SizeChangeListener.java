package com.LorraLix.Common.Library.View;

/**
 * Told by RelativeLayoutEx of its new size.
 */
public interface SizeChangeListener {
	void onSizeChanged(RelativeLayoutEx view, int width, int height);
}
