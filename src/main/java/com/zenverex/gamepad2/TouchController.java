package com.zenverex.gamepad2;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.view.InputDevice;
import android.view.MotionEvent;

import com.zenverex.padstate.StickState;

import java.util.List;

/**
 * Turns the list of live touch points into one multi-pointer MotionEvent and delivers it, on the
 * main thread, to this app's activity in the foreground, as a finger on the screen would.
 */
public class TouchController {
	private static Activity foreground;
	private static Application watched;
	private final Handler mainHandler = new Handler(Looper.getMainLooper());
	private long downTime;

	public TouchController() {
		watchActivities();
	}

	/**
	 * points: the live points, each with its pointer id in tapCount. action: MotionEvent DOWN, UP or
	 * MOVE for the point whose tapCount is pointerId. With more than one point it becomes
	 * POINTER_DOWN/POINTER_UP at that point's index.
	 */
	public void startTouch(List<StickState> points, int action, int pointerCount, int pointerId) {
		int count = Math.min(pointerCount, points.size());
		if (count <= 0)
			return;
		MotionEvent.PointerProperties[] properties = new MotionEvent.PointerProperties[count];
		MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[count];
		int index = -1;
		for (int i = 0; i < count; i++) {
			StickState point = points.get(i);
			properties[i] = new MotionEvent.PointerProperties();
			properties[i].id = point.tapCount;
			properties[i].toolType = MotionEvent.TOOL_TYPE_FINGER;
			coords[i] = new MotionEvent.PointerCoords();
			coords[i].x = point.x;
			coords[i].y = point.y;
			coords[i].pressure = 1;
			coords[i].size = 1;
			if (point.tapCount == pointerId)
				index = i;
		}
		if (index == -1)
			return;
		long now = SystemClock.uptimeMillis();
		if (action == MotionEvent.ACTION_DOWN && count == 1)
			downTime = now;
		if (count > 1 && action == MotionEvent.ACTION_DOWN)
			action = MotionEvent.ACTION_POINTER_DOWN | (index << MotionEvent.ACTION_POINTER_INDEX_SHIFT);
		else if (count > 1 && action == MotionEvent.ACTION_UP)
			action = MotionEvent.ACTION_POINTER_UP | (index << MotionEvent.ACTION_POINTER_INDEX_SHIFT);
		final MotionEvent event = MotionEvent.obtain(downTime, now, action, count, properties, coords, 0, 0, 1, 1,
				0, 0, InputDevice.SOURCE_TOUCHSCREEN, 0);
		mainHandler.post(new Runnable() {
			@Override
			public void run() {
				Activity target = foreground;
				if (target != null)
					target.dispatchTouchEvent(event);
				else
					Logger2.log("TouchController", "no activity for " + event);
				event.recycle();
			}
		});
	}

	// Follows this app's activities so the touch goes to the one that is resumed.
	private static synchronized void watchActivities() {
		try {
			Application app = (Application) Class.forName("android.app.ActivityThread")
					.getMethod("currentApplication").invoke(null);
			if (app == watched)
				return;
			app.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
				public void onActivityResumed(Activity activity) {
					foreground = activity;
				}

				public void onActivityPaused(Activity activity) {
					if (foreground == activity)
						foreground = null;
				}

				public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
				}

				public void onActivityStarted(Activity activity) {
				}

				public void onActivityStopped(Activity activity) {
				}

				public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
				}

				public void onActivityDestroyed(Activity activity) {
				}
			});
			watched = app;
		} catch (Exception e) {
			Logger2.error("TouchController", "cannot follow activities: " + e);
		}
	}
}
