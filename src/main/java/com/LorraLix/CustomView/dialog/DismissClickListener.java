/*
 * Click listener for the about box's close button: it dismisses whichever DialogInterface reports
 * the click, whatever button index arrives.
 */
package com.LorraLix.CustomView.dialog;

import android.content.DialogInterface;

final class DismissClickListener implements DialogInterface.OnClickListener {

	final AboutDialog dialog;
	
	DismissClickListener( AboutDialog dialog )
	{
		this.dialog = dialog;
	}
	
	@Override
	public final void onClick( DialogInterface dialog, int which )
	{
		dialog.dismiss( );
	}
}
