/*
 * Callback that receives an event by category and id, with a Bundle.
 */
package com.LorraLix.Common.Library.callback;

import android.os.Bundle;

public interface ActionListener
{

	public boolean onEvent(int category, int id, Bundle event);
}
