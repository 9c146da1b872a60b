/*
 * Sends SDK messages to logcat under the single tag GSDK, at debug or error level.
 */
package com.tencent.gsdk.util;

import android.util.Log;

public final class GsdkLog {
	private static final String TAG = "GSDK";

	public static void log(String msg) {
		Log.d(TAG, msg);
	}

	public static void error(String msg) {
		Log.e(TAG, msg);
	}
}
