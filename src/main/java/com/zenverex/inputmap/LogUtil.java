package com.zenverex.inputmap;

import android.util.Log;

public class LogUtil {

	public static void log(String tag, String msg) {
		Log.i(tag, String.valueOf(msg));
	}
}
