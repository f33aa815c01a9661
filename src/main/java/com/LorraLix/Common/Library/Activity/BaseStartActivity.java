package com.LorraLix.Common.Library.Activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import com.LorraLix.Common.Library.LayoutIds;
import com.LorraLix.Common.Library.StringIds;
import com.LorraLix.Common.Library.ViewIds;
import com.LorraLix.Common.Library.log.DebugLog;

/**
 * Abstract base class for start up of application.
 * 
 */
public abstract class BaseStartActivity extends Activity implements DialogInterface.OnCancelListener
{
	/** Internal constants */
	private final static boolean DEBUG = false;
	/**
	 * Message codes for StartHandler: ACTION_WAIT finishes, ACTION_START runs the start task,
	 * ACTION_END starts finishRunnable, ACTION_DOWN finishes after runExitTask.
	 */
	private final static int ACTION_WAIT	= 256;
	private final static int ACTION_START	= 257;
	private final static int ACTION_DOWN	= 258;
	private final static int ACTION_END	= 259;

	/** Members */
	volatile StartHandler handler = null;
	private MessageRunnable startRunnable = null;
	MessageRunnable finishRunnable = null;
	private ProgressDialog progressDialog = null;
	boolean startComplete = false;
	boolean cancelPending = false;

	/** Start new thread and begin runnable */
	private static void startThread(final MessageRunnable runnable)
	{
		new Thread(runnable).start();
		return;
	}

	/** Show wait dialog */
	private boolean showWaitDialog(final boolean first)
	{
		DebugLog.log(DEBUG, this, "showWaitDialog");

		final int messageId = getWaitMessageId();
		final String title = getMessage();
		// first selects the start message, otherwise the exit message; returns false when the
		// layout has no wait group.
		final String message = getString((first ? StringIds.startMessage : StringIds.exitMessage));

		// Show inline progress dialog
		boolean success = false;
		final ViewGroup waitGroup = (ViewGroup)findViewById(ViewIds.waitGroup);
		if (waitGroup != null)
		{
			final TextView waitText = (TextView) findViewById(ViewIds.waitText);
			if (waitText != null)
			{
				waitText.setText(message);
			}
			waitGroup.setVisibility(View.VISIBLE);
			success = true;
		}
		return success;
	}

	/** Hide wait dialog */
	final void hideWaitDialog()
	{
		DebugLog.log(DEBUG, this, "hideWaitDialog");

		// Hide inline progress dialog
		final ViewGroup waitGroup = (ViewGroup)findViewById(ViewIds.waitGroup);
		if (waitGroup != null)
		{
			waitGroup.setVisibility(View.GONE);
		}
		return;
	}

	/* (non-Javadoc)
	 * @see android.content.DialogInterface.OnCancelListener#onCancel(android.content.DialogInterface)
	 */
	@Override
	public void onCancel(final DialogInterface dialog)
	{
		if ((cancelPending == true) || (startComplete == false))
		{
		}
		return;
	}

//----------------------------------------------------------------------------------------------
//	Extension methods
//----------------------------------------------------------------------------------------------

	/** Prepare window and activity to be initialized */
	public abstract int prepare();

	/** Abstract method that returns the wait message id */
	public abstract int getWaitMessageId();

	/** Abstract method that returns the message text */
	public abstract String getMessage();

	/** Abstract method that returns true if the application is ready and start may proceed */
	public abstract boolean isStartReady();

	/** Abstract method that returns true if processing by the calling activity is required */
	public abstract boolean isStartNeeded();

	/** Wait on or notify the start runnable */
	public final boolean waitOrNotify(final boolean waitNotNotify)
	{
		boolean success = false;
		// Read once into a local so onDestroy clearing the field cannot null it between the check
		// and the call; returns false when no start runnable exists.
		final MessageRunnable startRunnable = this.startRunnable;
		if ( startRunnable != null )
		{
			if (waitNotNotify == true)
			{
				// Blocks the calling thread until another thread calls waitOrNotify(false); notify
				// wakes one waiter, and a signal sent before the wait begins is not remembered.
				startRunnable.await();
			}
			else
			{
				startRunnable.signal();
			}
			success = true;
		}
		return success;
	}

	/** Abstract method that runs the start task once the application is ready */
	public abstract boolean runStartTask();

	/** Abstract method that releases resources when the activity is destroyed */
	public abstract boolean releaseResources();

	/** Abstract method that runs the exit task before the activity finishes */
	public abstract boolean runExitTask();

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
		DebugLog.log(DEBUG, this, "onCreate");

		prepare();
		final int layoutId = LayoutIds.startLayout;

		// Must come before setContentView; the platform rejects window features requested after
		// content is set.
		requestWindowFeature(Window.FEATURE_INDETERMINATE_PROGRESS);

		setContentView(layoutId);
		setProgressBarIndeterminateVisibility(true);

		// Start only when not re-created from a saved state
		if (savedInstanceState == null)
		{
			// Only a fresh start launches the worker; a re-created activity, or one where
			// isStartNeeded is false, falls through to finish().
			showWaitDialog(true);
			if (isStartNeeded() == true)
			{
				handler = new StartHandler();
				if (handler != null)
				{
					// startRunnable checks isStartReady on a worker thread and posts
					// ACTION_START when ready or ACTION_WAIT, which finishes the activity, when
					// not.
					startRunnable = new MessageRunnable(ACTION_START);
					if (startRunnable != null)
					{
						finishRunnable = new MessageRunnable(ACTION_DOWN);
						if (finishRunnable != null)
						{
							// Returning here keeps the activity open; every other path reaches
							// finish().
							startThread(startRunnable);
							return;
						}
					}
				}
			}
		}
		finish();	// Finish activity when start cannot proceed
		return;
	}

	/* (non-Javadoc)
	 * @see android.app.Activity#onDestroy()
	 */
	@Override
	protected void onDestroy()
	{
		super.onDestroy();
		DebugLog.log(DEBUG, this, "onDestroy");
		// The runnables run on threads of their own; what is queued is the messages they lead to.
		if ((handler != null) && (startRunnable != null))
		{
			handler.removeMessages(ACTION_START);
			handler.removeMessages(ACTION_WAIT);
		}
		if ((handler != null) && (finishRunnable != null))
		{
			handler.removeMessages(ACTION_END);
			handler.removeMessages(ACTION_DOWN);
		}

		// Cleared after removal so waitOrNotify returns false once the activity is destroyed, and
		// a worker still running then sends nothing.
		handler = null;
		startRunnable = null;
		finishRunnable = null;

		releaseResources();
		hideWaitDialog();
		return;
	}

	/* (non-Javadoc)
	 * @see android.app.Activity#onKeyDown(int, android.view.KeyEvent)
	 */
	@Override
	public boolean onKeyDown(final int keyCode, final KeyEvent event)
	{
		boolean result;
		switch (keyCode)
		{
			case KeyEvent.KEYCODE_BACK:
				result = true;	// Back key is always consumed
				break;

			default:
				result = super.onKeyDown(keyCode, event);
				break;
		}
		return result;
	}


	/* (non-Javadoc)
	 * @see android.app.Activity#onRestart()
	 */
	@Override
	protected void onRestart()
	{
		super.onRestart();
		DebugLog.log(DEBUG, this, "onRestart");

		// Only after ACTION_START was handled: shows the exit message, then ACTION_END after 1000
		// ms runs runExitTask on a worker thread, whose ACTION_DOWN finishes the activity.
		if (startComplete == true)
		{
			// Finish up when the start task has already been run
			DebugLog.log(DEBUG, this, "destroyStartActivity");

			if (progressDialog == null)
			{
				showWaitDialog(false);
			}
			if ((handler != null) && (startRunnable != null))
			{
				handler.removeCallbacks(startRunnable);
				startRunnable = null;
			}

			// Post delayed end message
			handler.sendEmptyMessageDelayed(ACTION_END, 1000);
		}
		return;
	}

//------------------------------------------------------------------------------------------
//	MessageRunnable inner class
//------------------------------------------------------------------------------------------

	/** MessageRunnable message object*/
	public final class MessageRunnable implements Runnable
	{
		private int messageWhat;

		/** MessageRunnable constructor */
		public MessageRunnable(final int whatToSend)
		{
			super();
			// Zero counts as no message; messageWhat stays 0 and run() then posts ACTION_WAIT.
			this.messageWhat = 0;
			if (whatToSend != 0)
			{
				messageWhat = whatToSend;
			}
			return;
		} 

		/** Wait until asynchronous event is broadcast by UI thread */
		public final void await()
		{
			synchronized (this)
			{
				try
				{
					// An interrupt is logged and swallowed, and the call returns as if it had been
					// signalled.
					wait();
				}
				catch (InterruptedException ex)
				{
					DebugLog.error(this, "waitEvent: InterruptedException=" + ex.toString());
					ex.printStackTrace();
				}
			}
			return;
		} 

		/** Broadcast asynchronous event to release waiting for next operation */
		public final void signal()
		{
			synchronized (this)
			{
				notify();
			}
			return;
		} 

		/* (non-Javadoc)
		 * @see java.lang.Runnable#run()
		 */
		@Override
		public final void run()
		{
			int whatNext;
			switch (messageWhat)
			{
				case ACTION_START:
					final boolean success = BaseStartActivity.this.isStartReady();
					// A start that is not ready becomes ACTION_WAIT, which finishes the activity.
					whatNext = (success ? messageWhat : ACTION_WAIT);
					// With cancelPending set nothing is posted, although isStartReady has already
					// run.
					if (BaseStartActivity.this.cancelPending == true)
					{
						return;
					}
					break;

				case ACTION_DOWN:
					BaseStartActivity.this.runExitTask();
					whatNext = messageWhat;
					break;

				default:
					whatNext = ACTION_WAIT;
					break;
			}
			// Sent from the worker thread; the handler was created in onCreate, so the message is
			// handled on the UI thread. Read once: onDestroy clears it while this thread may run.
			final StartHandler handler = BaseStartActivity.this.handler;
			if (handler != null)
			{
				handler.sendEmptyMessage(whatNext);
			}
			return;
		} 
	}

//------------------------------------------------------------------------------------------
//	StartHandler inner class
//------------------------------------------------------------------------------------------

	/** StartHandler message object*/
	final class StartHandler extends Handler
	{
		/** StartHandler constructor */
		private StartHandler()
		{
			super();
			return;
		}

		/* (non-Javadoc)
		 * @see android.os.Handler#handleMessage(Message)
		 */
		@Override
		public final void handleMessage(final Message msg)
		{
			super.handleMessage(msg);
			switch (msg.what)
			{
				case ACTION_WAIT:
					BaseStartActivity.this.finish();
					break;

				case ACTION_START:
					BaseStartActivity.this.runStartTask();
					BaseStartActivity.this.hideWaitDialog();
					// Set only after the task has run, so onRestart schedules the end sequence
					// just once the start work is done.
					BaseStartActivity.this.startComplete = true;
					break;

				case ACTION_END:
					startThread(BaseStartActivity.this.finishRunnable);
					break;

				case ACTION_DOWN:
					BaseStartActivity.this.finish();
					break;

				default:
					break;
			}
			return;
		}
	}
}
