package com.tencent.gsdk.api;

import android.app.Application;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.tencent.gsdk.util.GsdkLog;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;

/**
 * A performance sampling session, started and stopped by the game's scripts. While a session runs,
 * the sampling tasks fill the lists below every SamplingConfig period; an app stop ends it.
 */
public final class GSDKSystem {
	private static final int MSG_STOP = 8;

	public static Context appContext;
	static List<Integer> activityIds = new ArrayList<Integer>();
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

	public GSDKSystem(Context context) {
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
		if (timer != null) {
			timer.cancel();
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
		timer.schedule(new MemorySamplingTask(config), 0, config.period);
		timer.schedule(new NetworkSamplingTask(config, networkType), 0, config.period);
		timer.schedule(new SocketLatencyTask(config), 0, config.period);
		GsdkLog.log("session started in activity " + activityId);
	}

	public synchronized void stop() {
		if (timer != null) {
			timer.cancel();
			timer = null;
		}
		stopped = true;
	}
}
