/*
 * Handles the KeyboardView's exit request with the same rule as the back key: show the
 * save-or-discard dialog when PadKeyMapper reports unsaved changes, and otherwise finish the
 * editor directly.
 */
package com.normerex.app;

import com.normerex.util.PadKeyMapper;
import com.normerex.widget.KeyboardViewCallback;

final class KeyboardEditCallback implements KeyboardViewCallback {
    final KeyboardEditActivity activity;

    KeyboardEditCallback(KeyboardEditActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onExitRequested() {
        if (PadKeyMapper.hasChanges()) {
            activity.showUnsavedDialog();
        } else {
            activity.finish();
        }
    }
}
