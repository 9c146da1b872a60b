/*
 * Static reporting entry that only writes its three integers to the info log under its own tag.
 */
package com.talsavia.ptsdk.analyser;

import android.util.Log;

public class StatisticsAnalysis {
	private static final String TAG = "StatisticsAnalysis";

	/** Records a payment report in the log. */
	public static void reportPay(int result, int amount, int price) {
		Log.i(TAG, "reportPay result=" + result + " amount=" + amount + " price=" + price);
	}
}
