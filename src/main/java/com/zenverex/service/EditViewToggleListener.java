/*
 * Handles the edit view's back action. If button parameters have unsaved changes, it opens the
 * save dialog; otherwise it hides the edit view at once.
 */
package com.zenverex.service;

import com.zenverex.gamepad2.EventInjectUtil;
import com.zenverex.view.KeyboardView2;

class EditViewToggleListener implements KeyboardView2.OnBackListener {
	final KeyboardEditService service;

	EditViewToggleListener(KeyboardEditService service) {
		this.service = service;
	}

	@Override
	public void onBack() {
		if (EventInjectUtil.isParamsDirty()) {
			service.showSaveDialog();
		} else {
			service.hideEditView();
		}
	}
}
