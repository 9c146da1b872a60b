/*
 * Builds a URL-encoded device description. Fields are joined with | in this order: app version
 * name, Android release, language code, device model, screen width*height in pixels and the fixed
 * tag TV1.0. The string is then form-encoded as UTF-8, so | becomes %7C and spaces become +.
 */
package com.zenverex.gamepad2;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Locale;

public class DeviceInfo2 {

	public static String encodeDeviceInfo(Context context)
			throws UnsupportedEncodingException {

		StringBuilder sb = new StringBuilder();
		sb.append(getAppVersionName(context)).append("|").append(Build.VERSION.RELEASE).append("|").append(Locale.getDefault().getLanguage()).append("|")
		.append(Build.MODEL).append("|")
		.append(context.getResources().getDisplayMetrics().widthPixels).append("*").append(context.getResources().getDisplayMetrics().heightPixels).append("|").append("TV1.0");

		return URLEncoder.encode(sb.toString(), "utf-8");
	}

	public static void recordEvent(Context context, String event, String element) {
	}

	/**
	 * Returns an empty string when the package lookup fails.
	 */
	private static String getAppVersionName(Context context) {
		String versionName = "";
		try {
			// ---get the package info---
			PackageManager pm = context.getPackageManager();
			PackageInfo pi = pm.getPackageInfo(context.getPackageName(), 0);
			versionName = pi.versionName;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return versionName;
	}
}
