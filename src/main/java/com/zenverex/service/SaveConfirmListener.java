/*
 * Handles the save dialog's positive button. It saves button parameters and device info, then
 * dismisses the dialog and hides the edit view, which reapplies the parameters.
 */
package com.zenverex.service;

import android.content.DialogInterface;

import com.zenverex.gamepad2.EventInjectUtil;

class SaveConfirmListener implements DialogInterface.OnClickListener {
	final KeyboardEditService service;

	SaveConfirmListener(KeyboardEditService service) {
		this.service = service;
	}

	@Override
	public void onClick(DialogInterface dialogInterface, int i) {
		EventInjectUtil.saveButtonParams(service);
		EventInjectUtil.saveDeviceInfo(service);
		dialogInterface.dismiss();
		service.hideEditView();
	}
}
