/*
 * Tests whether bit 0x1000 is set in an int flag word.
 */
package com.LorraLix.Common.Library.base;

public class BitFlags
{

	public static final boolean isFlagSet(int flags)
	{
		return 0 != (flags & 0x1000);
	}
}
