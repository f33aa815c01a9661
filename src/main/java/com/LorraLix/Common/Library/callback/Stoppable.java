/*
 * Lets callers ask whether an object has been told to stop.
 */
package com.LorraLix.Common.Library.callback;

public interface Stoppable
{

	/**
	 * 是否停止
	 * 
	 */
	public boolean isStopped();

}
