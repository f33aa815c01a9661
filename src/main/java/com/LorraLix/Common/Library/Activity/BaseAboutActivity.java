/*
 * Builds an about screen from a fixed layout. onCreate appends the app's version name to the
 * version text, fills the header icon and texts, hides the extra view, and then either hides the
 * link button or makes the activity its click listener, depending on the subclass's hasLink.
 * Subclasses supply hasLink and getLinkUrl. A click on the link button opens that URL with
 * ACTION_VIEW and finishes the activity.
 */
package com.LorraLix.Common.Library.Activity;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.LorraLix.Common.Library.DrawableIds;
import com.LorraLix.Common.Library.LayoutIds;
import com.LorraLix.Common.Library.StringIds;
import com.LorraLix.Common.Library.ViewIds;
import com.LorraLix.Common.Library.util.VersionInfo;
import com.LorraLix.Common.Library.log.DebugLog;

/**
 * Abstract base class for about activity.
 * 
 */
public abstract class BaseAboutActivity extends Activity implements View.OnClickListener
{

//------------------------------------------------------------------------------------------
//	Abstract methods
//------------------------------------------------------------------------------------------

	protected abstract boolean hasLink();

	/**
	 * Read only when the link button is clicked; a null or empty result makes the click do
	 * nothing.
	 */
	protected abstract String getLinkUrl();

//----------------------------------------------------------------------------------------------
//	Base overrides
//----------------------------------------------------------------------------------------------

	/* (non-Javadoc)
	 * @see android.app.Activity#onCreate(android.os.Bundle)
	 */
	@Override
	public void onCreate
	(
		final Bundle savedInstanceState	// If the activity is being re-initialized after
										// previously being shut down then this Bundle
										// contains the data it most recently supplied in
										// onSaveInstanceState(Bundle); Note: Otherwise it is null.
	)
	{
		super.onCreate(savedInstanceState);

		// Must come before any findViewById call below, or every lookup returns null and each step
		// is skipped.
		setContentView(LayoutIds.aboutLayout);

		DebugLog.log(false, this, "onCreate");

		// Display version info
		final String versionName = VersionInfo.getVersionName(this);
		// A null or empty name leaves the layout's text as it is.
		if ((versionName != null) && (versionName.length() > 0))
		{
			final TextView versionView = (TextView)findViewById(ViewIds.versionView);
			if (versionView != null)
			{
				// Appends to the text already in the layout, so the layout text acts as a label:
				// "Version" with name "1.2" becomes "Version 1.2".
				versionView.setText(versionView.getText() + " " + versionName);
			}
		}

		// Set header texts
		final int containerId = ViewIds.headerContainer;
		final int iconResId = DrawableIds.iconResId;
		final int titleText = StringIds.titleText;
		final int subtitleText = StringIds.subtitleText;
		final int descriptionText = StringIds.descriptionText;
		final int footerText = StringIds.footerText;
		// The header views are looked up inside this container, so they must be its descendants to
		// be found.
		final View headerContainer = findViewById(containerId);
		if (headerContainer != null)
		{
			final ImageView iconView = (ImageView)headerContainer.findViewById(ViewIds.iconView);
			{
				// Each lookup runs only if the one before it succeeded. One missing view skips
				// every view after it in the chain: without titleView, the subtitle, description
				// and footer stay unset even when present.
				if (iconView != null)
				{
					iconView.setImageResource(iconResId);
					final TextView titleView = (TextView) headerContainer.findViewById(ViewIds.titleView);
					if (titleView != null)
					{
						titleView.setText(titleText);
						final TextView subtitleView = (TextView)headerContainer.findViewById(ViewIds.subtitleView);
						if (subtitleView != null)
						{
							subtitleView.setText(subtitleText);
							final TextView descriptionView = (TextView)headerContainer.findViewById(ViewIds.descriptionView);
							if (descriptionView != null)
							{
								descriptionView.setText(descriptionText);
								final TextView footerView = (TextView)headerContainer.findViewById(ViewIds.footerView);
								if (footerView != null)
								{
									footerView.setText(footerText);
								}
							}
						}
					}
				}
			}
		}

		// Hide extra view
		hideView(ViewIds.extraView);

		// Hide or set on-click listener the link button
		if (hasLink() == false)
		{
			// GONE, so the hidden button takes no space in the layout.
			hideView(ViewIds.linkButton);
		} 
		else
		{
			final View linkButton = findViewById(ViewIds.linkButton);
			if (linkButton != null)
			{
		        // The activity itself is the listener, so onClick tells the button apart by its
		        // id.
		        linkButton.setOnClickListener(this);
			}
		}
	}

	/* (non-Javadoc)
	 * @see android.app.Activity#onDestroy()
	 */
	@Override
	protected void onDestroy()
	{
		DebugLog.log(false, this, "onDestroy");
		super.onDestroy();
	}

//------------------------------------------------------------------------------------------
//	Private methods
//------------------------------------------------------------------------------------------

	private void hideView(final int viewId)
	{
		// An id absent from the layout is ignored without error.
		final View view = findViewById(viewId);
		if (view != null)
		{
			view.setVisibility(View.GONE);
		}
		return;
	}

//------------------------------------------------------------------------------------------
//	Implementation methods
//------------------------------------------------------------------------------------------
	
	/* (non-Javadoc)
	 * @see android.view.View.OnClickListener#onClick(android.view.View)
	 */
	@Override
	public void onClick(final View v)
	{
		// Only the link button is handled; clicks from any other view fall through.
		if (v.getId() == ViewIds.linkButton)
		{
			final String linkUrl = getLinkUrl();
			if ((linkUrl != null) && (linkUrl.length() > 0))
			{
				startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(linkUrl)));
				// Finishing after launching the viewer means going back from it skips this screen.
				finish();
			}
		} 
		return;
	}
}
