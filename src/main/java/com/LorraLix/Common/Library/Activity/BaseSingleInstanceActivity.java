package com.LorraLix.Common.Library.Activity;

import android.app.Activity;
import android.os.Bundle;

/**
 * Abstract base class for single instance activity.
 * 
 */
public abstract class BaseSingleInstanceActivity extends Activity
{

	/** Abstract method that performs specified work */
	public abstract void performAction();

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

		// The work runs synchronously inside onCreate and the activity finishes right after, so
		// performAction cannot rely on any later lifecycle callback of this activity.
		performAction();
		finish();
		return;
	}
}
