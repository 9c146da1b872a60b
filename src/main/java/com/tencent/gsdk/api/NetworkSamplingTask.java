/*
 * Runs as a periodic timer task that records network and memory samples into lists shared through
 * GSDKSystem. Network type 4 with sampling on records the byte count and available memory. Any
 * other type records signal strength, but only while the network is available. networkValueList
 * therefore holds byte counts or strengths depending on the type fixed at construction.
 */
package com.tencent.gsdk.api;

import com.tencent.gsdk.util.DeviceUtils;

import java.util.TimerTask;

final class NetworkSamplingTask extends TimerTask {
	private int sampling;
	private int networkType;
	
	public NetworkSamplingTask(SamplingConfig config, int networkType) {
		sampling = config.networkSampling;
		this.networkType = networkType;
	}

	@Override
	public final void run() {
		// With type 4 but sampling off, neither branch matches and the run records nothing.
		if (sampling == 1 && networkType == 4) {
			// The byte count is also kept in GSDKSystem.networkBytes as the latest value.
			GSDKSystem.networkBytes = DeviceUtils.getNetworkBytes(GSDKSystem.appContext);
			long memory = SamplingConfig.memoryAvailable(GSDKSystem.appContext);
			if (GSDKSystem.memoryAvailableList != null) {
				GSDKSystem.memoryAvailableList.add(Long.valueOf(memory));
			}
			if (GSDKSystem.networkValueList != null) {
				GSDKSystem.networkValueList.add(Long.valueOf(GSDKSystem.networkBytes));
			}
		} else if (DeviceUtils.isNetworkAvailable(GSDKSystem.appContext) && networkType != 4) {
			// Strength is added to both strength and value lists.
			long strength = DeviceUtils.getNetworkStrength();
			if (GSDKSystem.networkStrengthList != null) {
				GSDKSystem.networkStrengthList.add(Long.valueOf(strength));
			}
			if (GSDKSystem.networkValueList != null) {
				GSDKSystem.networkValueList.add(Long.valueOf(strength));
			}
		}
	}
}
