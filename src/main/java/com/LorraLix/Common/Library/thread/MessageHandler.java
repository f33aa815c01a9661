/*
 * Hands each message to the owning MessageThread's onMessage, then quits the looper on
 * MESSAGE_QUIT, so the owner sees quit too.
 */
package com.LorraLix.Common.Library.thread;

import android.os.Handler;
import android.os.Message;

public final class MessageHandler extends Handler
{

	final MessageThread owner;

	protected MessageHandler(MessageThread owner)
	{
		this.owner = owner;
	}

	@Override
	public final void handleMessage(Message message)
	{
		super.handleMessage(message);
		owner.onMessage(message);
		switch (message.what)
		{
			case MessageThread.MESSAGE_QUIT:			
				getLooper().quit();
				break;
		}
	}
}
