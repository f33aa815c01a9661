/*
 * Base broadcast receiver holding a registered flag for subclasses to track registration.
 */
package com.LorraLix.Common2.Library.BroadcastReceiver;

import android.content.BroadcastReceiver;

public abstract class AbstractBroadcastReceiver extends BroadcastReceiver
{
	protected boolean registered = false;

	public AbstractBroadcastReceiver()
	{
		super();
	}

}
