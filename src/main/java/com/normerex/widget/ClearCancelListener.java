/*
 * Dialog button listener for the clear prompt's cancel choice. It only dismisses the dialog,
 * leaving the view and bindings untouched.
 */
package com.normerex.widget;

import android.content.DialogInterface;

/**
 * Closes the clear prompt and keeps the bindings.
 */
final class ClearCancelListener implements DialogInterface.OnClickListener {
    final KeyboardView view;

    ClearCancelListener(KeyboardView view) {
        this.view = view;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
