/*
 * Dialog button listener that confirms a clear: it asks its KeyboardView to remove every button,
 * then dismisses the dialog.
 */
package com.normerex.widget;

import android.content.DialogInterface;

/**
 * Removes every placed button and its binding.
 */
final class ClearConfirmListener implements DialogInterface.OnClickListener {
    final KeyboardView view;

    ClearConfirmListener(KeyboardView view) {
        this.view = view;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        view.clearButtons();
        dialog.dismiss();
    }
}
