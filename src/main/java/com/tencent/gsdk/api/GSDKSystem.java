/*
 * Runs one sampling session at a time. start resets the static sample lists and counters, then
 * schedules the memory and network tasks on one Timer and the latency task on a second, all at
 * config.period. stop cancels both timers and logs every list once. A main-looper Handler turns an
 * MSG_STOP message into stop, and the constructor registers an ActivityLifecycleListener on the
 * application. The sample state is static, so all instances share it and each new start discards
 * the previous session's samples.
 */
package com.tencent.gsdk.api;

import android.app.Application;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.tencent.gsdk.util.GsdkLog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Timer;

/**
 * A performance sampling session, started and stopped by the game's scripts. While a session runs,
 * the sampling tasks fill the lists below every SamplingConfig period; an app stop ends it.
 */
public final class GSDKSystem {
	/**
	 * The only message code the handler acts on; it ignores other codes.
	 */
	static final int MSG_STOP = 8;

	public static Context appContext;
	/**
	 * Every started session's id is appended and never removed; the end report names the last one.
	 */
	static List<Integer> activityIds = new ArrayList<Integer>();
	/**
	 * Together with stopped, this makes stop report at most once per started session.
	 */
	static boolean started;
	static boolean stopped;

	static List<Long> availMemList;
	static List<Long> dirtyMemList;
	static List<Long> cpuUsageList;
	static List<Long> memoryUsageList;
	static List<Long> memoryAvailableList;
	static List<Long> networkValueList;
	static List<Long> networkStrengthList;
	static List<Long> firstSocketTimes;
	static List<Long> socketTimes;
	static List<Long> allSocketTimes;
	static long networkBytes;
	static long socketCostTime;
	static boolean firstSocketPending;
	static int socketSeq;

	Handler handler;
	private Timer timer;
	/** The latency probe waits up to 3 s for a reply, so it runs apart from the other samplers. */
	private Timer socketTimer;

	public GSDKSystem(Context context) {
		// Keeping the application context avoids holding an activity in a static field; the cast
		// below assumes it is the Application.
		appContext = context.getApplicationContext();
		handler = new Handler(Looper.getMainLooper()) {
			@Override
			public void handleMessage(Message msg) {
				if (msg.what == MSG_STOP) {
					GsdkLog.log("app stopped in activity " + msg.obj + ", session ends");
					stop();
				}
			}
		};
		((Application) appContext).registerActivityLifecycleCallbacks(new ActivityLifecycleListener(this));
	}

	/** Starts a session for the game's activity id; networkType 4 samples bytes, others signal strength. */
	public synchronized void start(int activityId, int networkType, SamplingConfig config) {
		// A second start replaces a running session: its timers are cancelled and its samples are
		// dropped without a report.
		if (timer != null) {
			timer.cancel();
			socketTimer.cancel();
		}
		activityIds.add(activityId);
		availMemList = new ArrayList<Long>();
		dirtyMemList = new ArrayList<Long>();
		cpuUsageList = new ArrayList<Long>();
		memoryUsageList = new ArrayList<Long>();
		memoryAvailableList = new ArrayList<Long>();
		networkValueList = new ArrayList<Long>();
		networkStrengthList = new ArrayList<Long>();
		firstSocketTimes = new ArrayList<Long>();
		socketTimes = new ArrayList<Long>();
		allSocketTimes = new ArrayList<Long>();
		networkBytes = 0;
		socketCostTime = 0;
		firstSocketPending = false;
		socketSeq = 0;
		started = true;
		stopped = false;
		timer = new Timer("gsdk");
		// An initial delay of 0 takes the first samples at once; Timer.schedule rejects a period
		// of zero or less with IllegalArgumentException.
		timer.schedule(new MemorySamplingTask(config), 0, config.period);
		timer.schedule(new NetworkSamplingTask(config, networkType), 0, config.period);
		socketTimer = new Timer("gsdk-socket");
		socketTimer.schedule(new SocketLatencyTask(config), 0, config.period);
		GsdkLog.log("session started in activity " + activityId);
	}

	/** Ends the session and reports its samples in one log line. */
	public synchronized void stop() {
		// Only timer is set to null. It guards both cancels because start always creates the two
		// timers together.
		if (timer != null) {
			timer.cancel();
			socketTimer.cancel();
			timer = null;
		}
		// A repeated stop, or a stop before any start, cancels nothing and logs nothing.
		if (started && !stopped) {
			GsdkLog.log("session ended in activity " + activityIds.get(activityIds.size() - 1)
					+ ": availMem=" + samples(availMemList) + " dirtyMem=" + samples(dirtyMemList)
					+ " cpuUsage=" + samples(cpuUsageList) + " memoryUsage=" + samples(memoryUsageList)
					+ " memoryAvailable=" + samples(memoryAvailableList) + " networkValue=" + samples(networkValueList)
					+ " networkStrength=" + samples(networkStrengthList) + " firstSocketTimes=" + samples(firstSocketTimes)
					+ " socketTimes=" + samples(socketTimes) + " allSocketTimes=" + samples(allSocketTimes));
		}
		stopped = true;
	}

	/** A copy's text, so a task that is still adding does not break the report. */
	private static String samples(List<Long> list) {
		return Arrays.toString(list.toArray());
	}
}
