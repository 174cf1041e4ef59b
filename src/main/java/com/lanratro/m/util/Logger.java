/*
 * Thin static wrappers over android.util.Log that add no formatting or level filtering. log and
 * debug both write at debug level, while info and warn write at their own levels.
 */
package com.lanratro.m.util;

import android.util.Log;

/**
 * Static log helpers over android.util.Log. The one-argument form logs under the default tag.
 */
public final class Logger {

	private static final String defaultTag = "Contacts";

	public static void log(final String msg) {
		Log.d(defaultTag, msg);
	}

	public static void log(final String tag, final String msg) {
		Log.d(tag, msg);
	}

	public static void debug(final String tag, final String msg) {
		Log.d(tag, msg);
	}

	public static void info(final String tag, final String msg) {
		Log.i(tag, msg);
	}

	public static void warn(final String tag, final String msg) {
		Log.w(tag, msg);
	}
}
