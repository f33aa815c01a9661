/*
 * Click listener for the rate button: it closes the dialog first. Then it builds the store details
 * address from the AboutDialog's package name and opens it using that dialog's context through
 * BrowserLauncher.
 */
package com.LorraLix.CustomView.dialog;

import android.content.DialogInterface;

import com.LorraLix.Common2.Library.browser.BrowserLauncher;

final class OpenStoreClickListener implements DialogInterface.OnClickListener {

	final AboutDialog dialog;
	
	OpenStoreClickListener( AboutDialog dialog )
	{
		this.dialog = dialog;
	}
	
	@Override
	public final void onClick( DialogInterface dialogInterface, int which )
	{
		dialogInterface.dismiss( );
		
		String url = "https://play.google.com/store/apps/details?id="
				+ dialog.getPackageName( );
		BrowserLauncher.openUrl( dialog.context, url );
	}
}
