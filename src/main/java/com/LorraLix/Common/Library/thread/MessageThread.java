/*
 * Base for a worker thread that runs an Android Looper and passes its messages to the subclass's
 * onMessage. run prepares the looper, creates the handler, sends MESSAGE_START and loops until
 * MESSAGE_QUIT is handled, then clears the handler. Each send first removes pending messages of
 * the same kind, so a new send replaces a queued one. requestStop sets the stop flag, wakes the
 * thread if it is waiting on itself and sends quit.
 */
package com.LorraLix.Common.Library.thread;

import android.os.Looper;
import android.os.Message;
import com.LorraLix.Common.Library.callback.Stoppable;

public abstract class MessageThread extends Thread implements Stoppable
{
	protected volatile boolean		stopRequested	= false;
	/**
	 * volatile because other threads read it to post messages while run sets and clears it.
	 */
	private volatile MessageHandler	handler			= null;		// 自定义MessageHandler对象

	public MessageThread()
	{
		stopRequested = false;
	}

	/***
	 * 发送消息
	 * 
	 */
	private boolean sendMessage(int what, int delay)
	{
		// Before run creates the handler, or once the thread has ended, nothing is sent and false
		// is returned.
		if (isDead() || null == handler) { return false; }		// 线程已结束或没有处理器时直接返回

		cancelMessages(what);

		if (delay <= 0)		// 无延迟时立即发送
		{
			handler.sendEmptyMessage(what);
		}
		else
		{
			handler.sendEmptyMessageDelayed(what, delay);
		}

		return true;
	}

	/**
	 * 取消消息
	 * 
	 */
	protected final void cancelMessages(int what)
	{
		if (isDead() || null == handler)
		{
			return;
		}
		handler.removeMessages(what);
	}

	/**
	 * 是否停止
	 */
	@Override
	public final boolean isStopped()
	{
		return stopRequested;
	}

	/**
	 * 请求线程停止
	 * 
	 */
	public final void requestStop()
	{
		if (stopRequested) { return; }

		stopRequested = true;

		if (isDead())
		{
			return;
		}
		if (!stopRequested)
		{
			return;
		}

		if (getState() == Thread.State.WAITING)	// 将线程恢复
		{
			synchronized (this)
			{
				notify();
			}
		}

		quit();
	}

	/**
	 * 是否死亡
	 * 
	 */
	public final boolean isDead()
	{
		return !isAlive();
	}

	/**
	 * 退出
	 * 
	 */
	public final void quit()
	{
		if (isDead())
		{
			return;
		}

		if (getState() == Thread.State.WAITING)	// 将线程恢复
		{
			synchronized (this)
			{
				notify();
			}
		}

		sendMessage(MESSAGE_QUIT, 0);
	}

	/**
	 * 开始消息
	 * 
	 */
	protected final boolean sendStart()
	{
		return sendMessage(MESSAGE_START, 0);
	}

	protected final boolean sendDelayedTick()
	{
		// The tick is delivered 500 ms after this call.
		return sendMessage(MESSAGE_TICK, 500);
	}

	/**
	 * 处理信息
	 * 
	 */
	protected abstract void onMessage(Message message);

	@Override
	public void run()
	{
		Looper.prepare();

		handler = new MessageHandler(this);
		if (null != handler)
		{
			sendMessage(MESSAGE_START, 0);
			// A stop asked for before the handler existed could not send its quit; it is sent now.
			if (stopRequested)
			{
				quit();
			}
			Looper.loop();
			handler = null;
		}
	}

	public static final int	MESSAGE_START	= 0;
	public static final int	MESSAGE_QUIT	= 1;
	public static final int	MESSAGE_TICK	= 2;


}
