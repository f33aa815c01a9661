/*
 * Base broadcast receiver adding only a registered flag to BroadcastReceiver for subclasses.
 */
package com.LorraLix.Common2.Library.BroadcastReceiver;

import android.content.BroadcastReceiver;

public abstract class AbstractConnectivityChangedBroadcastReceiver extends BroadcastReceiver {

	protected boolean registered = false;
	
	public AbstractConnectivityChangedBroadcastReceiver() {
		super();
	}
}
