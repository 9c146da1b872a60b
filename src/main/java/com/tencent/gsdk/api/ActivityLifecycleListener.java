/*
 * Logs each activity lifecycle callback; only onActivityStopped does more. When sampling has
 * started and not stopped, it takes the most recent id in GSDKSystem.activityIds and posts it to
 * the shared GSDKSystem handler as a MSG_STOP message, unless that id maps to the switch platform,
 * so the stop is handled later on the handler's thread.
 */
package com.tencent.gsdk.api;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.os.Message;

import com.tencent.gsdk.util.GsdkLog;

final class ActivityLifecycleListener implements Application.ActivityLifecycleCallbacks {
	private GSDKSystem system;
	
	ActivityLifecycleListener(GSDKSystem system) {
		this.system = system;
	}

	@Override
	public final void onActivityCreated(Activity activity,
			Bundle bundle) {
		GsdkLog.log("onActivityCreated");
	}
	
	@Override
	public final void onActivityStarted(Activity activity) {
		GsdkLog.log("onActivityStarted");
	}
	
	@Override
	public final void onActivityResumed(Activity activity) {
		GsdkLog.log("onActivityResumed");
	}
	
	@Override
	public final void onActivityPaused(Activity activity) {
		GsdkLog.log("onActivityPaused");
	}
	
	@Override
	public final void onActivitySaveInstanceState(Activity activity,
			Bundle bundle) {
		GsdkLog.log("onActivitySaveInstanceState");
	}
	
	@Override
	public final void onActivityStopped(Activity activity) {
		
		GsdkLog.log("onActivityStopped");
		// A null or empty id list means there is nothing to stop, so the event is only logged.
		if (GSDKSystem.activityIds != null && GSDKSystem.activityIds.size() != 0) {
			if (!GSDKSystem.started || GSDKSystem.stopped) {
				return;
			}
			// Uses the last id in the list, e.g. for ids [3, 7] it posts 7.
			int activityId = GSDKSystem.activityIds.get(GSDKSystem.activityIds.size() - 1);
			try {
				// Any exception from the platform lookup is caught and logged below, so it never
				// escapes into the framework's lifecycle dispatch.
				if (PlatformType.fromValue(activityId) != PlatformType.SwitchPlatform) {
					// With no handler the stop is dropped silently rather than queued.
					if (this.system.handler != null) {
						Message message = Message.obtain();
						message.obj = Integer.valueOf(activityId);
				    	message.what = GSDKSystem.MSG_STOP;
				    	this.system.handler.sendMessage(message);
					}
				}
			} catch (Exception e) {
				GsdkLog.error("gsdk onActivityStopped enum error:" + e.getMessage());
			}
		}
	}
	
	@Override
	public final void onActivityDestroyed(Activity activity) {
		GsdkLog.log("onActivityDestroyed");
	}
}
