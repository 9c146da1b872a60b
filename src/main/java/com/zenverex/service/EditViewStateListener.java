/*
 * Follows the edit view in and out of test mode. On entry it turns event injection on and
 * reapplies button parameters before reporting the keyboard view as closed. On exit it reports the
 * view as open again and turns injection off.
 */
package com.zenverex.service;

import com.zenverex.gamepad2.EventInjectUtil;
import com.zenverex.view.KeyboardView2;

class EditViewStateListener implements KeyboardView2.OnTestModeListener {
	final KeyboardEditService service;

	EditViewStateListener(KeyboardEditService service) {
		this.service = service;
	}

	@Override
	public void onTestModeEnter() {
		EventInjectUtil.enableInjection();
		EventInjectUtil.reapplyButtonParams();
		EventInjectUtil.sendKeyboardViewState(false);
	}

	@Override
	public void onTestModeExit() {
		EventInjectUtil.sendKeyboardViewState(true);
		EventInjectUtil.disableInjection();
	}
}
