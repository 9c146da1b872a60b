/*
 * Writes warnings and errors to logcat under the caller's tag; a null message is logged as null.
 */
package com.zenverex.gamepad2;

import android.util.Log;

public class MyLog {

	public static void warn(String tag, String msg) {
		Log.w(tag, String.valueOf(msg));
	}

	public static void error(String tag, String msg) {
		Log.e(tag, String.valueOf(msg));
	}
}
