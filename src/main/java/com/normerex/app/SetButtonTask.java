/*
 * UI-thread task that passes the pressed pad button to the editor's KeyboardView.
 * KeyboardControllerListener posts one for each mapped key-down or pressure event.
 */
package com.normerex.app;

import com.normerex.model.GamepadButton;

final class SetButtonTask implements Runnable {
    final KeyboardEditActivity activity;
    final GamepadButton button;

    SetButtonTask(KeyboardEditActivity activity, GamepadButton button) {
        this.activity = activity;
        this.button = button;
    }

    @Override
    public final void run() {
        activity.keyboardView.setBtn(button);
    }
}
