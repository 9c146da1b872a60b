package com.zenverex.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.zenverex.gamepad2.Logger2;
import com.zenverex.service.InjectService;

/**
 * HOME or recent apps closes the system dialogs: the overlay lets go of the pad keys, and the
 * periodic check attaches it again once this app is back in the foreground.
 */
public class HomeBroadcastReceiver extends BroadcastReceiver {
	private final InjectService service;

	public HomeBroadcastReceiver(InjectService service) {
		this.service = service;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		String reason = intent.getStringExtra("reason");
		Logger2.log("HomeBroadcastReceiver", intent.getAction() + " " + reason);
		if ("homekey".equals(reason) || "recentapps".equals(reason)) {
			service.resetOverlay();
		}
	}
}
