/*
 * Dialog button listener that confirms a reset, working on its KeyboardView and on PadKeyMapper in
 * a fixed order.
 */
package com.normerex.widget;

import android.content.DialogInterface;

import com.normerex.model.GamepadButton;
import com.normerex.util.PadKeyMapper;

/**
 * Removes the placed buttons, puts every binding (mode, step and frequency too) back to its
 * defaults and shows what the defaults place.
 */
final class ResetConfirmListener implements DialogInterface.OnClickListener {
    final KeyboardView view;

    ResetConfirmListener(KeyboardView view) {
        this.view = view;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        // Buttons are cleared before the bindings reset and repopulated afterwards, so the view is
        // rebuilt from the defaults rather than the old positions.
        view.clearButtons();
        // resetBinding marks the bindings changed, so hasChanges stays true until they are saved
        // or reloaded.
        for (GamepadButton btn : GamepadButton.values()) {
            PadKeyMapper.resetBinding(btn);
        }
        view.populateButtons();
        dialog.dismiss();
    }
}
