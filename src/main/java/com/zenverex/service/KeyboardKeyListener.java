/*
 * Key callback that KeyboardEditService shares with InjectService. It reacts only to key-ups while
 * the edit view is open. BACK steps out one level at a time: first pointer test, then gesture
 * test, then the editor itself, asking to save when parameters are dirty. Every other key goes to
 * sendKeyCode.
 */
package com.zenverex.service;

import android.view.KeyEvent;

import com.zenverex.gamepad2.EventInjectUtil;
import com.zenverex.gamepad2.Logger2;

class KeyboardKeyListener implements InjectService.KeyEventCallback {
	final KeyboardEditService service;

	KeyboardKeyListener(KeyboardEditService service) {
		this.service = service;
	}

	@Override
	public void onKey(int action, int keycode) {
		Logger2.log("service_onkey", keycode + "dvc");
		if (action == KeyEvent.ACTION_UP && service.editView != null) {
			switch (keycode) {
				case KeyEvent.KEYCODE_BACK:
					// 检查是否在测试中，是则退出测试，否则退出键盘管理
					if (service.editView.isPointerTest()) {
						// 退出测试
						service.editView.hidePointerTest();
						// 刷新按钮
						service.editView.refreshButtons();
					} else if (service.editView.isGestureMode()) {
						service.editView.hideGestureTest();
						service.editView.refreshButtons();
					} else if (EventInjectUtil.isParamsDirty()) {
						service.showSaveDialog();
					} else {
						service.hideEditView();
					}
					break;
				default:
					service.sendKeyCode(keycode);
					break;
			}
		}
	}
}
