/*
 * Passes controller input for NewgameNativeActivity to PadKeyMapper. Key events go to onKeyEvent,
 * and stick motion goes to onMotionEvent along with the activity. Key code 198 is handled
 * separately: pressing it opens the mapping editor, and releasing it is ignored. A state event
 * with action 0 stops the mapper's repeat tasks.
 */
package com.normerex.app;

import com.normerex.util.PadKeyMapper;
import com.ngds.pad.ControllerListener;
import com.ngds.pad.PadKeyEvent;
import com.ngds.pad.PadMotionEvent;
import com.ngds.pad.PadStateEvent;

final class NewgameNativeActivityPadListener implements ControllerListener {
    final NewgameNativeActivity activity;

    NewgameNativeActivityPadListener(NewgameNativeActivity activity) {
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
        // The 198 press never reached the mapper, so its release is held back too.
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
        // Other state actions are ignored.
        if (event.getAction() == 0) {
            PadKeyMapper.cancelRepeatTasks();
        }

    }
}
