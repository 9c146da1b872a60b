/*
 * Receives the bind to KeyboardEditService for InjectService. On connect it stores the bound
 * service in the static field and hands its key listener to InjectService. On disconnect it clears
 * that field.
 */
package com.zenverex.service;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

class InjectServiceConnection implements ServiceConnection {
	final InjectService service;

	InjectServiceConnection(InjectService service) {
		this.service = service;
	}

	@Override
	public void onServiceConnected(ComponentName name, IBinder iBinder) {
		// The cast holds only because KeyboardEditService runs in the same process and returns its
		// own KeyboardLocalBinder from onBind.
		InjectService.boundKeyboardService = ((KeyboardEditService.KeyboardLocalBinder) iBinder).getService();
		service.setKeyListener(InjectService.boundKeyboardService.keyListener);
	}

	@Override
	public void onServiceDisconnected(ComponentName name) {
		InjectService.boundKeyboardService = null;
	}
}
