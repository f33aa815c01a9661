package com.LorraLix.CustomView.resource;

/**
 * Unlike int constants, these arrays are not inlined into their callers.
 */
public final class StyleableIds {

	public static final int styleableFirst[] = {
			0x7f010000, 0x7f010001, 0x7f010002, 0x7f010003
	};

	public static final int styleableSecond[] = {
			0x7f010004, 0x7f010005, 0x7f010006, 0x7f010007, 0x7f010008, 0x7f010009
	};

}
