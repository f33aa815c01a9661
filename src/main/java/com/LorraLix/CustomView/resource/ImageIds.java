package com.LorraLix.CustomView.resource;

/**
 * Compile-time constants, so callers inline these values when they are compiled.
 */
public final class ImageIds {

	public static final int firstId = 0x7f040001;

	public static final int secondId = 0x7f040000;

}
