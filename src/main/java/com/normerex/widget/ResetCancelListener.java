/*
 * Dialog button listener for the reset prompt's cancel choice. It only dismisses the dialog,
 * leaving the view and bindings untouched.
 */
package com.normerex.widget;

import android.content.DialogInterface;

/**
 * Closes the reset prompt and keeps the bindings.
 */
final class ResetCancelListener implements DialogInterface.OnClickListener {
    final KeyboardView view;

    ResetCancelListener(KeyboardView view) {
        this.view = view;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
