/*
 * Writes to logcat at info, debug, error or verbose level under the caller's tag.
 */
package com.zenverex.gamepad2;

import android.util.Log;

public class Logger2 {
	public static boolean debug = false;

	public static void log(String tag, String msg) {
		// String.valueOf turns a null message into the text null, so no null reaches Log.
		Log.i(tag, String.valueOf(msg));
	}

	public static void debug(String tag, String msg) {
		Log.d(tag, String.valueOf(msg));
	}

	public static void error(String tag, String msg) {
		Log.e(tag, String.valueOf(msg));
	}

	public static void verbose(String tag, String msg) {
		Log.v(tag, String.valueOf(msg));
	}
}
