/*
 * Receives gamepad input for KeyboardEditActivity and sends it two ways. Key-down and key-pressure
 * events for known buttons post a SetButtonTask so the keyboard view selects that button. Key code
 * 198 instead shows the save dialog when PadKeyMapper reports changes, and otherwise finishes the
 * editor. Every key and stick event is also handed to PadKeyMapper, and a state event with action
 * 0 cancels its repeat tasks.
 */
package com.normerex.app;

import android.view.KeyEvent;

import com.normerex.model.GamepadButton;
import com.normerex.util.PadKeyMapper;
import com.ngds.pad.ControllerListener;
import com.ngds.pad.PadKeyEvent;
import com.ngds.pad.PadMotionEvent;
import com.ngds.pad.PadStateEvent;

final class KeyboardControllerListener implements ControllerListener {
    final KeyboardEditActivity activity;

    KeyboardControllerListener(KeyboardEditActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onKeyDown(int playerIndex, PadKeyEvent event) {
        // Stays null for unlisted key codes and for 198, so those keys select no button.
        GamepadButton button = null;
        
        switch (event.getKeyCode()) {
            case KeyEvent.KEYCODE_BACK:
                button = GamepadButton.BACK;
                break;
            case KeyEvent.KEYCODE_DPAD_UP:
                button = GamepadButton.UP;
                break;
            case KeyEvent.KEYCODE_DPAD_DOWN:
                button = GamepadButton.DOWN;
                break;
            case KeyEvent.KEYCODE_DPAD_LEFT:
                button = GamepadButton.LEFT;
                break;
            case KeyEvent.KEYCODE_DPAD_RIGHT:
                button = GamepadButton.RIGHT;
                break;
            case KeyEvent.KEYCODE_BUTTON_A:
                button = GamepadButton.A;
                break;
            case KeyEvent.KEYCODE_BUTTON_B:
                button = GamepadButton.B;
                break;
            case KeyEvent.KEYCODE_BUTTON_X:
                button = GamepadButton.X;
                break;
            case KeyEvent.KEYCODE_BUTTON_Y:
                button = GamepadButton.Y;
                break;
            case KeyEvent.KEYCODE_BUTTON_L1:
                button = GamepadButton.L1;
                break;
            case KeyEvent.KEYCODE_BUTTON_R1:
                button = GamepadButton.R1;
                break;
            case KeyEvent.KEYCODE_BUTTON_L2:
                button = GamepadButton.L2;
                break;
            case KeyEvent.KEYCODE_BUTTON_R2:
                button = GamepadButton.R2;
                break;
            case KeyEvent.KEYCODE_BUTTON_THUMBL:
                button = GamepadButton.THUMBL;
                break;
            case KeyEvent.KEYCODE_BUTTON_THUMBR:
                button = GamepadButton.THUMBR;
                break;
            case KeyEvent.KEYCODE_BUTTON_START:
                button = GamepadButton.START;
                break;
            // Key 198 leaves the editor. runOnUiThread is used because showUnsavedDialog builds a
            // dialog, and that work must happen on the UI thread.
            case 198:
                if (PadKeyMapper.hasChanges()) {
                    activity.runOnUiThread(new ShowSaveDialogTask(activity));
                } else {
                    activity.finish();
                }
                break;
        }

        if (button != null) {
            // runOnUiThread runs the task at once when already on the UI thread and posts it there
            // otherwise, so setBtn always executes on the UI thread.
            activity.runOnUiThread(new SetButtonTask(activity, button));
        }

        // Runs for every key-down, mapped or not, including 198 after finish() has been requested.
        PadKeyMapper.onKeyEvent(event);
    }

    @Override
    public final void onKeyPressure(int playerIndex, float pressure, PadKeyEvent event) {
        // Repeats onKeyDown's key-to-button mapping for pressure reports, so a change to the
        // mapping must be made in both switches.
        GamepadButton button = null;

        switch (event.getKeyCode()) {
            case KeyEvent.KEYCODE_BACK:
                button = GamepadButton.BACK;
                break;
            case KeyEvent.KEYCODE_DPAD_UP:
                button = GamepadButton.UP;
                break;
            case KeyEvent.KEYCODE_DPAD_DOWN:
                button = GamepadButton.DOWN;
                break;
            case KeyEvent.KEYCODE_DPAD_LEFT:
                button = GamepadButton.LEFT;
                break;
            case KeyEvent.KEYCODE_DPAD_RIGHT:
                button = GamepadButton.RIGHT;
                break;
            case KeyEvent.KEYCODE_BUTTON_A:
                button = GamepadButton.A;
                break;
            case KeyEvent.KEYCODE_BUTTON_B:
                button = GamepadButton.B;
                break;
            case KeyEvent.KEYCODE_BUTTON_X:
                button = GamepadButton.X;
                break;
            case KeyEvent.KEYCODE_BUTTON_Y:
                button = GamepadButton.Y;
                break;
            case KeyEvent.KEYCODE_BUTTON_L1:
                button = GamepadButton.L1;
                break;
            case KeyEvent.KEYCODE_BUTTON_R1:
                button = GamepadButton.R1;
                break;
            case KeyEvent.KEYCODE_BUTTON_L2:
                button = GamepadButton.L2;
                break;
            case KeyEvent.KEYCODE_BUTTON_R2:
                button = GamepadButton.R2;
                break;
            case KeyEvent.KEYCODE_BUTTON_THUMBL:
                button = GamepadButton.THUMBL;
                break;
            case KeyEvent.KEYCODE_BUTTON_THUMBR:
                button = GamepadButton.THUMBR;
                break;
            case KeyEvent.KEYCODE_BUTTON_START:
                button = GamepadButton.START;
                break;
            case 198:
                if (PadKeyMapper.hasChanges()) {
                    activity.runOnUiThread(new ShowSaveDialogTask(activity));
                } else {
                    activity.finish();
                }
                break;
        }

        if (button != null) {
            activity.runOnUiThread(new SetButtonTask(activity, button));
        }

        PadKeyMapper.onKeyEvent(event);
    }

    @Override
    public final void onKeyUp(int playerIndex, PadKeyEvent event) {
        // Key releases only reach PadKeyMapper and never change the selected button.
        PadKeyMapper.onKeyEvent(event);
    }

    @Override
    public final void onLeftStick(float x, float y, PadMotionEvent event) {
        // Both sticks pass the whole motion event, together with the activity, to PadKeyMapper.
        PadKeyMapper.onMotionEvent(activity, event);
    }

    @Override
    public final void onRightStick(float x, float y, PadMotionEvent event) {
        PadKeyMapper.onMotionEvent(activity, event);
    }

    @Override
    public final void onStateEvent(PadStateEvent event) {
        // Only action 0 stops PadKeyMapper's repeat tasks; every other state action is ignored.
        if (event.getAction() == 0) {
            PadKeyMapper.cancelRepeatTasks();
        }
    }
}
