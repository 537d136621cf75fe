/*
 * Static logging facade over android.util.Log with info, error, debug, verbose and warning levels.
 * Every call does nothing until setEnable(true) turns on the shared LOG flag. When logging is on,
 * each message gets " | at " and the stack frame of the code that called BoxLog appended.
 * Overloads take an object logged under the default tag, a tag with a message, or a tag with a
 * format string rendered in the default locale.
 */
package com.teldabex.us.common;

import android.util.Log;

import java.util.Locale;

public class BoxLog {
	private static String TAG = "com.teldabex.android";
	/**
	 * Off by default, so no message is logged, formatted or given a stack lookup until
	 * setEnable(true).
	 */
	private static boolean LOG = false;
	
	/**
	 * When logging is on, obj must be non-null because toString is called on it.
	 */
	public static void i(Object obj) {
		if (LOG) {
			Log.i(TAG, attachCaller(obj.toString()));
		}
	}
	
	public static void i(String tag, String string) {
		if (LOG) {
			Log.i(tag, attachCaller(string));
		}
	}
	
	public static void i(String tag, String format, Object... args) {
		if (LOG) {
			Log.i(tag, attachCaller(String.format(Locale.getDefault(), format, args)));
		}
	}
	
	public static void e(Object obj) {
		if (LOG) {
			Log.e(TAG, attachCaller(obj.toString()));
		}
	}
	
	public static void e(String tag, String string) {
		if (LOG) {
			Log.e(tag, attachCaller(string));
		}
	}
	
	public static void e(String tag, String format, Object... args) {
		if (LOG) {
			Log.e(tag, attachCaller(String.format(Locale.getDefault(), format, args)));
		}
	}
	
	public static void d(Object obj) {
		if (LOG) {
			Log.d(TAG, attachCaller(obj.toString()));
		}
	}
	
	public static void d(String tag, String string) {
		if (LOG) {
			Log.d(tag, attachCaller(string));
		}
	}
	
	public static void d(String tag, String format, Object... args) {
		if (LOG) {
			Log.d(tag, attachCaller(String.format(Locale.getDefault(), format, args)));
		}
	}
	
	public static void v(Object obj) {
		if (LOG) {
			Log.v(TAG, attachCaller(obj.toString()));
		}
	}
	
	public static void v(String tag, String string) {
		if (LOG) {
			Log.v(tag, attachCaller(string));
		}
	}
	
	public static void v(String tag, String format, Object... args) {
		if (LOG) {
			Log.v(tag, attachCaller(String.format(Locale.getDefault(), format, args)));
		}
	}
	
	public static void w(Object obj) {
		if (LOG) {
			Log.w(TAG, attachCaller(obj.toString()));
		}
	}
	
	public static void w(String tag, String string) {
		if (LOG) {
			Log.w(tag, attachCaller(string));
		}
	}
	
	public static void w(String tag, String format, Object... args) {
		if (LOG) {
			Log.w(tag, attachCaller(String.format(Locale.getDefault(), format, args)));
		}
	}
	
	public static void setEnable(boolean log) {
		LOG = log;
	}
	
	public static boolean isEnable() {
		return LOG;
	}

	private static String attachCaller(String msg) {
		return msg + " | at " + getCurFunction();
	}

	/**
	 * The fixed index 5 depends on the exact call depth, with getCurFunction reached through
	 * attachCaller from a public log method. Adding or removing a wrapper layer changes which
	 * frame is reported.
	 */
	private static String getCurFunction() {
		return Thread.currentThread().getStackTrace()[5].toString();
	}
}
