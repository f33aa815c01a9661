/*
 * Writes debug lines to the Android log, tagged by the third dotted segment of the object's class
 * name and prefixed with its simple class name. When that segment can't be found, the simple name
 * becomes the tag. debug returns the result of Log.d, or -1 when debug level is off for the tag.
 */
package com.LorraLix.Common2.Library.logging;

import android.util.Log;

public final class LogcatHelper {

	private static int MAX_TAG_LENGTH = 23;

	public static int debug(Object object, String message) {
		String className = null;
		// The tag is the third dotted segment of the class name. For example,
		// com.LorraLix.Common2.Library.logging.LogcatHelper gives "Common2".
		int depth = tagDepth;
		if (object != null && depth >= 0) {
			className = className(object);
			if (className != null && className.length() > 0) {
				int point = 0;
				// Each pass finds the next dot; with fewer than depth dots the segment is dropped
				// and the simple name is used instead.
				for (int i = 0; i < depth; i++) {
					point++;
					point = className.indexOf('.', point);
					if (point == -1) {
						className = null;
						break;
					}
				}

				if (className != null) {
					int end = className.indexOf('.', point + 1);
					if (end == -1)
						className = className.substring(point + 1);
					else
						className = className.substring(point + 1, end);
				}
			} else {
				className = null;
			}
		}
		if (className == null) {
			className = simpleName(object);
		}
		// isLoggable rejects tags longer than 23 characters on older Android releases, so longer
		// tags are cut.
		if (className != null && className.length() > MAX_TAG_LENGTH) {
			className = className.substring(0, MAX_TAG_LENGTH);
		}
		if (Log.isLoggable(className, Log.DEBUG))
			return Log.d(className, simpleName(object) + ": " + message);
		else
			return -1;
	}

	private static String className(Object object) {
		return object != null ? object.getClass().getName() : null;
	}

	private static String simpleName(Object object) {
		String simpleName = null;
		if (object != null) {
			String className = className(object);
			if (className != null) {
				int lastDot = className.lastIndexOf('.');
				if (lastDot != -1)
					simpleName = className.substring(lastDot + 1);
			}
		}
		return simpleName;
	}

	private static int tagDepth = 2;

}
