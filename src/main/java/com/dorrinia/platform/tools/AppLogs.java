package com.dorrinia.platform.tools;

import android.util.Log;

/**
 * The app's log facade over android.util.Log. Messages are written at once,
 * so there is nothing to hold between init() and flush().
 */
public class AppLogs {

	private static final String TAG = "app";

	public static void init() {
	}

	public static void flush() {
	}

	public static void c(Throwable e) {
		Log.e(TAG, "", e);
	}

	public static void logException(Throwable e) {
		Log.e(TAG, "", e);
	}

	public static void printException(Exception e) {
		Log.e(TAG, "", e);
	}

	public static void logError(Exception e) {
		Log.e(TAG, "", e);
	}

	public static void error(Exception e) {
		Log.e(TAG, "", e);
	}

	public static void log(String tag, String msg) {
		Log.d(tag, msg);
	}

	public static void logMessage(String tag, String msg) {
		Log.i(tag, msg);
	}

	public static void logThrowable(String tag, String msg, Throwable e) {
		Log.e(tag, msg, e);
	}

	public static void d(int priority, String tag, String msg) {
		Log.println(priority, tag, msg);
	}
}
