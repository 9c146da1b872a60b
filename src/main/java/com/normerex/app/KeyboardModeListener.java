/*
 * Calls PadKeyMapper.activate when the KeyboardView reports its primary mode and
 * PadKeyMapper.deactivate when it reports its secondary mode.
 */
package com.normerex.app;

import com.normerex.util.PadKeyMapper;
import com.normerex.widget.ModeChangeListener;

final class KeyboardModeListener implements ModeChangeListener {
    final KeyboardEditActivity activity;

    KeyboardModeListener(KeyboardEditActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onPrimaryMode() {
        PadKeyMapper.activate();
    }

    @Override
    public final void onSecondaryMode() {
        PadKeyMapper.deactivate();
    }
}
