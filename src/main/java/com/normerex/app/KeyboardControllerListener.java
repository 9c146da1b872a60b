package com.normerex.app;

import com.normerex.model.GamepadButton;
import com.normerex.util.PadKeyMapper;
import com.ngds.pad.ControllerListener;
import com.ngds.pad.PadKeyEvent;
import com.ngds.pad.PadMotionEvent;
import com.ngds.pad.PadStateEvent;

/**
 * Pad listener for the binding editor. A pressed key selects its GamepadButton, and key 198 asks
 * to exit. Every key and stick event is also passed to PadKeyMapper.
 */
final class KeyboardControllerListener implements ControllerListener {
    final KeyboardEditActivity activity;

    KeyboardControllerListener(KeyboardEditActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onKeyDown(int playerIndex, PadKeyEvent event) {
        // View updates and dialogs go through runOnUiThread so they run on the UI thread,
        // whichever thread delivers this callback.
        GamepadButton button = null;
        
        switch (event.getKeyCode()) {
            case 4:
                button = GamepadButton.BACK;
                break;
            case 19:
                button = GamepadButton.UP;
                break;
            case 20:
                button = GamepadButton.DOWN;
                break;
            case 21:
                button = GamepadButton.LEFT;
                break;
            case 22:
                button = GamepadButton.RIGHT;
                break;
            case 96:
                button = GamepadButton.A;
                break;
            case 97:
                button = GamepadButton.B;
                break;
            case 99:
                button = GamepadButton.X;
                break;
            case 100:
                button = GamepadButton.Y;
                break;
            case 102:
                button = GamepadButton.L1;
                break;
            case 103:
                button = GamepadButton.R1;
                break;
            case 104:
                button = GamepadButton.L2;
                break;
            case 105:
                button = GamepadButton.R2;
                break;
            case 106:
                button = GamepadButton.THUMBL;
                break;
            case 107:
                button = GamepadButton.THUMBR;
                break;
            case 108:
                button = GamepadButton.START;
                break;
            // Key 198 ends editing: it shows the save prompt when there are unsaved changes,
            // otherwise it finishes at once. It selects no button.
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

        // Every key event reaches PadKeyMapper, mapped or not, including 198.
        PadKeyMapper.onKeyEvent(event);
    }

    @Override
    public final void onKeyPressure(int playerIndex, float pressure, PadKeyEvent event) {
        // Same mapping as onKeyDown, so a pressure change on a key selects that key too.
        GamepadButton button = null;

        switch (event.getKeyCode()) {
            case 4:
                button = GamepadButton.BACK;
                break;
            case 19:
                button = GamepadButton.UP;
                break;
            case 20:
                button = GamepadButton.DOWN;
                break;
            case 21:
                button = GamepadButton.LEFT;
                break;
            case 22:
                button = GamepadButton.RIGHT;
                break;
            case 96:
                button = GamepadButton.A;
                break;
            case 97:
                button = GamepadButton.B;
                break;
            case 99:
                button = GamepadButton.X;
                break;
            case 100:
                button = GamepadButton.Y;
                break;
            case 102:
                button = GamepadButton.L1;
                break;
            case 103:
                button = GamepadButton.R1;
                break;
            case 104:
                button = GamepadButton.L2;
                break;
            case 105:
                button = GamepadButton.R2;
                break;
            case 106:
                button = GamepadButton.THUMBL;
                break;
            case 107:
                button = GamepadButton.THUMBR;
                break;
            case 108:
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
        // A release selects nothing; only PadKeyMapper sees it.
        PadKeyMapper.onKeyEvent(event);
    }

    @Override
    public final void onLeftStick(float x, float y, PadMotionEvent event) {
        PadKeyMapper.onMotionEvent(activity, event);
    }

    @Override
    public final void onRightStick(float x, float y, PadMotionEvent event) {
        PadKeyMapper.onMotionEvent(activity, event);
    }

    @Override
    public final void onStateEvent(PadStateEvent event) {
        // A state event with action 0 cancels PadKeyMapper's repeating tasks.
        if (event.getAction() == 0) {
            PadKeyMapper.cancelRepeatTasks();
        }
    }
}
