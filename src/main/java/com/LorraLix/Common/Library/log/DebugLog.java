/*
 * Writes debug and error lines to the Android log, tagged by one dotted segment of the object's
 * class name. The tag is the segment after the second dot, and the segment after the fourth dot
 * prefixes each message. debug and error return the Log call's result, or -1 when that level is
 * off for the tag.
 */
package com.LorraLix.Common.Library.log;

import android.util.Log;

public final class DebugLog
{

	public static int debug(Object object, String message)
	{
		return log(false, object, message);
	}

	public static int log(boolean forceLog, Object object, String message)
	{
		// Only log if debugging is enabled
		final String tag = tagFor(object);
		// forceLog skips the isLoggable check, so the line is written whatever level the tag has.
		if (forceLog || Log.isLoggable(tag, Log.DEBUG))
		{
			return Log.d(tag, callerTag(object) + ": " + message);
		}

		return -1;
	}

	public static int error(Object object, String message)
	{
		final String tag = tagFor(object);
		if (Log.isLoggable(tag, Log.ERROR)) { return Log.e(tag, callerTag(object) + ": " + message); }

		return -1;
	}

	private static String tagFor(Object object)
	{
		// The tag is the third dotted segment of the class name, cut to 23 characters. For
		// example, com.LorraLix.Common.Library.log.DebugLog gives "Common".
		final String tag = getTagSegment(object, tagDepth);
		return (null != tag && tag.length() > maxTagLength) ? tag.substring(0, maxTagLength) : tag;
	}

	private static String callerTag(Object object)
	{
		return getTagSegment(object, callerTagDepth);
	}

	private static String getTagSegment(Object object, int depth)
	{
		if (null == object || depth < 0) { return null; }
		String className = (null == object) ? null : object.getClass().getName();
		if (null == className || className.length() <= 0) { return null; }
		int start = 0;
		for (int i = 0; i < depth; ++i)
		{
			// Each pass moves past one more dot, and too few dots give null; depth 4 on
			// com.LorraLix.Common.Library.log.DebugLog stops before log and returns log.
			start = className.indexOf('.', start + 1);
			if (start == -1) { return null; }
		}
		int end = className.indexOf('.', start + 1);
		return (end == -1) ? className.substring(start + 1) : className.substring(start + 1, end);
	}

	private static int maxTagLength = 23;
	private static int tagDepth	= 2;
	private static int callerTagDepth	= 4;
}
