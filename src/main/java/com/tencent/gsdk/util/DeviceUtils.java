/*
 * Reads the device's network state for the SDK: total traffic since boot, whether a connection is
 * up, and a signal level. getNetworkStrength takes its Context from GSDKSystem.appContext, not
 * from a parameter, so that field must be set before it is called.
 */
package com.tencent.gsdk.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.TrafficStats;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.telephony.SignalStrength;
import android.telephony.TelephonyManager;

import com.tencent.gsdk.api.GSDKSystem;

public final class DeviceUtils {
	/** Bytes the device has received and sent since boot. */
	public static long getNetworkBytes(Context context) {
		return TrafficStats.getTotalRxBytes() + TrafficStats.getTotalTxBytes();
	}

	public static boolean isNetworkAvailable(Context context) {
		// No active network gives a null NetworkInfo, which counts as unavailable.
		NetworkInfo info = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
		return info != null && info.isConnected();
	}

	/** Signal level 0..4 of the active network (Wi-Fi or mobile), -1 when the platform gives none. */
	public static long getNetworkStrength() {
		Context context = GSDKSystem.appContext;
		NetworkInfo info = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
		if (info != null && info.getType() == ConnectivityManager.TYPE_WIFI) {
			WifiManager wifi = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
			// Five levels map the Wi-Fi RSSI onto 0..4.
			return WifiManager.calculateSignalLevel(wifi.getConnectionInfo().getRssi(), 5);
		}
		// Below API 28 there is no TelephonyManager.getSignalStrength, so mobile and no-network
		// cases give -1 there.
		SignalStrength signal = Build.VERSION.SDK_INT >= 28
				? ((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).getSignalStrength() : null;
		return signal == null ? -1 : signal.getLevel();
	}
}
