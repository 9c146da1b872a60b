/*
 * Handles the save dialog's negative button: it dismisses the dialog and hides the edit view
 * without saving the button parameters.
 */
package com.zenverex.service;

import android.content.DialogInterface;

class CancelDialogListener implements DialogInterface.OnClickListener {
	final KeyboardEditService service;

	CancelDialogListener(KeyboardEditService service) {
		this.service = service;
	}

	@Override
	public void onClick(DialogInterface dialogInterface, int i) {
		dialogInterface.dismiss();
		service.hideEditView();
	}
}
