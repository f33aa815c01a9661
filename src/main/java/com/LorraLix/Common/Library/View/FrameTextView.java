/*
 * Stacks five TextViews in one FrameLayout, each shifted by a small top and left padding, so text
 * placed in them lands at slightly different offsets. The view at index 4 is white and the others
 * are black. The constructor runs createViews, which fills textViews and then calls
 * updateTextColors.
 */
package com.LorraLix.Common.Library.View;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import java.util.ArrayList;

/**
 * Subclass of FrameLayout containing text views aligned in the same frame.
 * 
 */
public class FrameTextView extends FrameLayout
{
	/** Text view arrays */
	protected ArrayList textViews = null;

	/** FrameTextView constructor */
	public FrameTextView(final Context context, final AttributeSet attrs)
	{
		this(context, attrs, 0);
		return;
	}

	/** FrameTextView constructor */
	public FrameTextView
	(
		final Context context, final AttributeSet attrs, final int defStyle
	)
	{
		super(context, attrs, defStyle);
		createViews(context);
		return;
	}

	/** Update text colors on all child text views */
	private void updateTextColors()
	{
		if (textViews != null)
		{
			final int textSize = textViews.size();
			for (int textOffset = 0; textOffset < textSize; ++textOffset)
			{
				// Index 4 is the last view added, so FrameLayout draws it above the other four.
				final boolean isTopView = (4 == textOffset);
				final TextView textView = (TextView) textViews.get(textOffset);
				if (textView != null)
				{
					int textColor = isTopView ? Color.WHITE : Color.BLACK;
					textView.setTextColor(textColor);
				}
			}
		}
		return;
	}

	/** Create and add text views to frame layout */
	private void createViews(final Context context)
	{
		final int itemTotal = 5;

		final int[] paddingLefts = new int[itemTotal];
		paddingLefts[0] = 1;
		paddingLefts[1] = 1;
		paddingLefts[2] = 0;
		paddingLefts[3] = 2;
		paddingLefts[4] = 1;

		final int[] paddingTops = new int[itemTotal];
		paddingTops[0] = 0;
		paddingTops[1] = 2;
		paddingTops[2] = 1;
		paddingTops[3] = 1;
		paddingTops[4] = 1;

		boolean success = true;
		textViews = new ArrayList();
		if (textViews != null)
		{
			for (int itemType = 0; itemType < itemTotal; ++itemType)
			{
				final TextView textView = new TextView(context);
				final int pLeft = paddingLefts[itemType];
				final int pTop = paddingTops[itemType];
				// Padding is in pixels: view 3, for example, is shifted 2 px right and 1 px down.
				textView.setPadding(pLeft, pTop, 0, 0);
				addView
				(
					textView,
					ViewGroup.LayoutParams.WRAP_CONTENT,
					ViewGroup.LayoutParams.WRAP_CONTENT
				);
				textViews.add(textView);
			}
			// On a count mismatch the list is dropped, leaving textViews null, so updateTextColors
			// is not called.
			success = (textViews.size() == itemTotal);
			if ( success == true )
			{
				updateTextColors();
			}
			else
			{
				textViews.clear();
				textViews = null;
			}
		}
		return;
	}
}
