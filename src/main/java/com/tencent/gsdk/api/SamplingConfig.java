/*
 * Holds one session's sampling switches, latency-probe host and port, and period, which the
 * sampling tasks read, plus static probes for CPU and memory.
 */
package com.tencent.gsdk.api;

import android.app.ActivityManager;
import android.content.Context;

import java.io.BufferedReader;
import java.io.FileReader;

/** What a session samples (1 = on), where the latency probe goes, and every how many ms. */
public final class SamplingConfig {
	int memorySampling;
	int cpuSampling;
	int networkSampling;
	int socketSampling;
	String socketHost;
	int socketPort;
	int period;

	/**
	 * The previous reading, shared by every caller; -1 means there is no reading yet.
	 */
	private static long lastCpuMs = -1;
	private static long lastWallMs;

	public SamplingConfig(int memorySampling, int cpuSampling, int networkSampling, int socketSampling,
			String socketHost, int socketPort, int period) {
		this.memorySampling = memorySampling;
		this.cpuSampling = cpuSampling;
		this.networkSampling = networkSampling;
		this.socketSampling = socketSampling;
		this.socketHost = socketHost;
		this.socketPort = socketPort;
		this.period = period;
	}

	/** Percent of one core this process used since the previous call (0 on the first), -1 if unreadable. */
	static synchronized double cpuUsage() {
		long cpuMs;
		try (BufferedReader r = new BufferedReader(new FileReader("/proc/self/stat"))) {
			String line = r.readLine();
			// After the command name: state is field 3, utime 14 and stime 15, in 10 ms ticks.
			String[] f = line.substring(line.lastIndexOf(')') + 2).split(" ");
			cpuMs = (Long.parseLong(f[11]) + Long.parseLong(f[12])) * 10;
		} catch (Exception e) {
			return -1;
		}
		long wallMs = System.nanoTime() / 1000000L;
		// For example, 5000 ms of CPU at 100000 ms wall time, then 5600 at 102000, gives 100 * 600
		// / 2000 = 30. The wall-time check avoids dividing by zero when two calls land in the same
		// millisecond.
		double usage = lastCpuMs < 0 || wallMs <= lastWallMs ? 0 : 100.0 * (cpuMs - lastCpuMs) / (wallMs - lastWallMs);
		lastCpuMs = cpuMs;
		lastWallMs = wallMs;
		return usage;
	}

	/** Percent of the largest heap this process may have that is in use. */
	static double memoryUsage() {
		Runtime rt = Runtime.getRuntime();
		// For example, 64 MB total, 16 MB free and a 256 MB maximum give 18.75.
		return 100.0 * (rt.totalMemory() - rt.freeMemory()) / rt.maxMemory();
	}

	/** MB of memory the device has available. */
	static long memoryAvailable(Context context) {
		ActivityManager.MemoryInfo info = new ActivityManager.MemoryInfo();
		((ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE)).getMemoryInfo(info);
		// Integer division drops any fraction of a MB.
		return info.availMem / 1048576L;
	}
}
