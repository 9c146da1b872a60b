/*
 * Builds MotionEvents from lists of StickState points and sends them to this app's own windows.
 * startTouch can run on any thread: it builds the event there and posts delivery to the main
 * looper. deliver picks a window from those that windows lists through reflection. watchActivities
 * keeps the resumed activity as a fallback target. Each instance has its own downTime; the
 * foreground activity and the watched Application are shared by all instances.
 */
package com.zenverex.gamepad2;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.view.InputDevice;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import com.zenverex.padstate.StickState;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

/**
 * Turns the list of live touch points into one multi-pointer MotionEvent and delivers it, on the
 * main thread, to this app's activity in the foreground, as a finger on the screen would.
 */
public class TouchController {
	/**
	 * Set on resume and cleared on pause, so it is null between activities and while the app is in
	 * the background.
	 */
	private static Activity foreground;
	private static Application watched;
	private final Handler mainHandler = new Handler(Looper.getMainLooper());
	private long downTime;

	public TouchController() {
		watchActivities();
	}

	/**
	 * points: the live points, each with its pointer id. action: MotionEvent DOWN, UP or MOVE for
	 * the point with the given pointerId. With more than one point it becomes
	 * POINTER_DOWN/POINTER_UP at that point's index.
	 */
	public void startTouch(List<StickState> points, int action, int pointerCount, int pointerId) {
		// GamepadMapper passes live.size(), so every live point goes out; a smaller pointerCount
		// sends only the first points of the list.
		int count = Math.min(pointerCount, points.size());
		if (count <= 0)
			return;
		MotionEvent.PointerProperties[] properties = new MotionEvent.PointerProperties[count];
		MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[count];
		int index = -1;
		for (int i = 0; i < count; i++) {
			StickState point = points.get(i);
			properties[i] = new MotionEvent.PointerProperties();
			properties[i].id = point.pointerId;
			properties[i].toolType = MotionEvent.TOOL_TYPE_FINGER;
			coords[i] = new MotionEvent.PointerCoords();
			coords[i].x = point.x;
			coords[i].y = point.y;
			coords[i].pressure = 1;
			coords[i].size = 1;
			if (point.pointerId == pointerId)
				index = i;
		}
		// A pointerId not among the first count points sends nothing.
		if (index == -1)
			return;
		long now = SystemClock.uptimeMillis();
		// downTime is renewed only when the first finger lands, so later pointer events of the
		// same gesture share it.
		if (action == MotionEvent.ACTION_DOWN && count == 1)
			downTime = now;
		// Example: with points of ids 3 and 5 and a DOWN for id 5, index is 1 and the action
		// becomes POINTER_DOWN | 1 << 8. MOVE stays MOVE, and a single-point UP stays UP.
		if (count > 1 && action == MotionEvent.ACTION_DOWN)
			action = MotionEvent.ACTION_POINTER_DOWN | (index << MotionEvent.ACTION_POINTER_INDEX_SHIFT);
		else if (count > 1 && action == MotionEvent.ACTION_UP)
			action = MotionEvent.ACTION_POINTER_UP | (index << MotionEvent.ACTION_POINTER_INDEX_SHIFT);
		// Device 1000 marks the touch as made here (GestureView draws it but does not record it).
		final MotionEvent event = MotionEvent.obtain(downTime, now, action, count, properties, coords, 0, 0, 1, 1,
				1000, 0, InputDevice.SOURCE_TOUCHSCREEN, 0);
		mainHandler.post(new Runnable() {
			@Override
			public void run() {
				deliver(event);
				// The event is recycled right after dispatch, so a receiver must not keep it.
				event.recycle();
			}
		});
	}

	// The topmost window of this app that takes touches and holds the first point gets the event,
	// else the resumed activity.
	private static void deliver(MotionEvent event) {
		int[] location = new int[2];
		List<View> windows = windows();
		for (int i = windows.size() - 1; i >= 0; i--) {
			View view = windows.get(i);
			ViewGroup.LayoutParams params = view.getLayoutParams();
			// Hidden, zero-sized and not-touchable windows are passed over.
			if (!view.isShown() || view.getWidth() == 0 || view.getHeight() == 0
					|| params instanceof WindowManager.LayoutParams
					&& (((WindowManager.LayoutParams) params).flags & WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE) != 0)
				continue;
			view.getLocationOnScreen(location);
			// Only the first pointer decides which window is hit.
			float x = event.getX(0) - location[0];
			float y = event.getY(0) - location[1];
			if (x >= 0 && y >= 0 && x < view.getWidth() && y < view.getHeight()) {
				// Shifts every pointer into the window's coordinates before dispatch.
				event.offsetLocation(-location[0], -location[1]);
				view.dispatchTouchEvent(event);
				return;
			}
		}
		// The activity fallback gets screen coordinates unchanged.
		if (foreground != null)
			foreground.dispatchTouchEvent(event);
		else
			Logger2.log("TouchController", "no window for " + event);
	}

	@SuppressWarnings("unchecked")
	private static List<View> windows() {
		try {
			Class<?> global = Class.forName("android.view.WindowManagerGlobal");
			Field views = global.getDeclaredField("mViews");
			views.setAccessible(true);
			// A copy is returned, so windows added or removed during dispatch do not disturb the
			// loop. Any reflection failure gives an empty list, and delivery falls back to the
			// activity.
			return new ArrayList<View>((List<View>) views.get(global.getMethod("getInstance").invoke(null)));
		} catch (Exception e) {
			return new ArrayList<View>();
		}
	}

	// Follows this app's activities so the touch goes to the one that is resumed.
	private static synchronized void watchActivities() {
		try {
			Application app = (Application) Class.forName("android.app.ActivityThread")
					.getMethod("currentApplication").invoke(null);
			// Every new TouchController calls this; the check makes sure the callbacks are
			// registered once per Application.
			if (app == watched)
				return;
			app.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
				public void onActivityResumed(Activity activity) {
					foreground = activity;
				}

				public void onActivityPaused(Activity activity) {
					// The pause of an activity that is no longer the recorded one leaves
					// foreground alone.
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
