/*
 * Forwards controller input for NewgameActivity to PadKeyMapper. Presses, pressure changes and
 * releases go to onKeyEvent, and both sticks go to onMotionEvent along with the activity. Key code
 * 198 is the exception: its press opens the mapping editor and its release is dropped. A state
 * event with action 0 cancels the mapper's repeat tasks, and all other state events are ignored.
 */
package com.normerex.app;

import com.normerex.util.PadKeyMapper;
import com.ngds.pad.ControllerListener;
import com.ngds.pad.PadKeyEvent;
import com.ngds.pad.PadMotionEvent;
import com.ngds.pad.PadStateEvent;

final class NewgameActivityPadListener implements ControllerListener {
    final NewgameActivity activity;

    NewgameActivityPadListener(NewgameActivity activity) {
        this.activity = activity;
    }

    public final void onKeyDown(int playerIndex, PadKeyEvent event) {
        // key code 198 opens the key mapping editor
        if (event.getKeyCode() == 198) {
            PadKeyMapper.openKeyboardEditor(this.activity);
        } else {
            PadKeyMapper.onKeyEvent(event);
        }
    }

    public final void onKeyPressure(int playerIndex, float pressure, PadKeyEvent event) {
        PadKeyMapper.onKeyEvent(event);
    }

    public final void onKeyUp(int playerIndex, PadKeyEvent event) {
        // A 198 release is not forwarded because its press went to the editor instead of the
        // mapper, so the mapper never gets the release without the press.
        if (event.getKeyCode() != 198) {
            PadKeyMapper.onKeyEvent(event);
        }

    }

    public final void onLeftStick(float x, float y, PadMotionEvent event) {
        PadKeyMapper.onMotionEvent(this.activity, event);
    }

    public final void onRightStick(float x, float y, PadMotionEvent event) {
        PadKeyMapper.onMotionEvent(this.activity, event);
    }

    public final void onStateEvent(PadStateEvent event) {
        // Only action 0 cancels the repeat tasks; any other action leaves them running.
        if (event.getAction() == 0) {
            PadKeyMapper.cancelRepeatTasks();
        }

    }
}
