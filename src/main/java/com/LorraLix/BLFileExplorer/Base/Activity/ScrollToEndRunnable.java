package com.LorraLix.BLFileExplorer.Base.Activity;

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
		// 66 is View.FOCUS_RIGHT, so this scrolls to the right end of the content.
		scrollView.fullScroll(66);
	}
}
