/*
 * Forwards tag and message unchanged to Android's Log at debug or error level.
 */
package com.xm.utils;

import android.util.Log;

/**
 * The one debug logger of the library and the app.
 */
public class OutputDebug {
	public static void OutputDebugLogD(String tag, String msg) {
		Log.d(tag, msg);
	}

	public static void OutputDebugLogE(String tag, String msg) {
		Log.e(tag, msg);
	}
}
