/*
 * Runs as a periodic timer task that appends one sample per enabled metric to lists shared through
 * GSDKSystem. The two flags are copied from the config at construction, so later config changes do
 * not reach an already scheduled task. With memory sampling, each run records device free memory
 * and this process's private dirty memory, both in MB. With CPU sampling, it records the CPU and
 * memory usage values computed by SamplingConfig.
 */
package com.tencent.gsdk.api;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Debug;

import java.util.List;
import java.util.TimerTask;

final class MemorySamplingTask extends TimerTask {
	private int memorySampling;
	private int cpuSampling;
	
	public MemorySamplingTask(SamplingConfig config) {
		memorySampling = config.memorySampling;
		cpuSampling = config.cpuSampling;
	}

	@Override
	public final void run() {
		
		// Stays -1 when there is no context, so dirtyMemList gets -1 for that run.
		long sample = -1;
		if (memorySampling == 1) {
			List availMemList = GSDKSystem.availMemList;
			Context context = GSDKSystem.appContext;
			long availMem;
			if (context == null) {
				// -1 in availMemList marks a run with no application context.
				availMem = -1L;
			} else {
				ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
				ActivityManager.MemoryInfo memoryInfo = new ActivityManager.MemoryInfo();
				activityManager.getMemoryInfo(memoryInfo);
				// bytes to MB
				availMem = memoryInfo.availMem / 1048576L;
			}
			availMemList.add(Long.valueOf(availMem));
			List dirtyMemList = GSDKSystem.dirtyMemList;
			Context processContext = GSDKSystem.appContext;
			if (processContext != null) {
				// Queries only this process's pid, so index 0 is its entry; a null entry records 0
				// instead of -1.
				Debug.MemoryInfo[] processMemoryInfo = ((ActivityManager) processContext.getSystemService(Context.ACTIVITY_SERVICE))
						.getProcessMemoryInfo(new int[]{android.os.Process.myPid()});
				// KB to MB
				sample = processMemoryInfo[0] == null ? 0L : processMemoryInfo[0].getTotalPrivateDirty() / 1024L;
			}
			dirtyMemList.add(Long.valueOf(sample));
		}
		if (cpuSampling == 1) {
			// Reuses sample, overwriting any dirty-memory value already added for this run.
			sample = (long)SamplingConfig.cpuUsage();
			long memoryUsage = (long)SamplingConfig.memoryUsage();
			// A null list skips that sample instead of failing the run.
			if (GSDKSystem.cpuUsageList != null) {
				GSDKSystem.cpuUsageList.add(Long.valueOf(sample));
			}
			if (GSDKSystem.memoryUsageList != null) {
				GSDKSystem.memoryUsageList.add(Long.valueOf(memoryUsage));
			}
		}
	}
}
