/*
 * Runnable that, when run, scrolls the given HorizontalScrollView fully to its right end using
 * fullScroll with FOCUS_RIGHT.
 */
package com.LorraLix.BLFileExplorer.Base.Activity;

import android.view.View;
import android.widget.HorizontalScrollView;

final class ScrollToEndRunnable implements Runnable
{

	final FileExplorerActivity activity;
	private final HorizontalScrollView scrollView;

	ScrollToEndRunnable(FileExplorerActivity fileexploreractivity, HorizontalScrollView horizontalscrollview)
	{
		activity = fileexploreractivity;
		scrollView = horizontalscrollview;
	}

	@Override
	public final void run()
	{
		scrollView.fullScroll(View.FOCUS_RIGHT);
	}
}
