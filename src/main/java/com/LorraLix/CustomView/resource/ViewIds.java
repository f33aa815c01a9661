package com.LorraLix.CustomView.resource;

/**
 * Compile-time constant; callers hold a copy of its value after compiling.
 */
public final class ViewIds {

	public static final int viewId = 0x7f090050;

}
