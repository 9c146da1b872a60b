/*
 * Turns controller input for NewgameMsgNativeActivity into text messages for Unity instead of
 * passing it to the key mapper. The activity's toBtnEventMessage converts each button press,
 * pressure change and release. If the result is non-empty, it is sent to the GameClient object's
 * OnNativeMsgRecv. On a press, key code 198 opens the mapping editor only when no message was
 * produced. Stick movement is always sent as an axis message, and state events are ignored.
 */
package com.normerex.app;

import android.text.TextUtils;

import java.util.Locale;

import com.normerex.util.PadKeyMapper;
import com.ngds.pad.ControllerListener;
import com.ngds.pad.PadKeyEvent;
import com.ngds.pad.PadMotionEvent;
import com.ngds.pad.PadStateEvent;
import com.unity3d.player.UnityPlayer;

final class NewgameMsgNativeActivityPadListener implements ControllerListener {
    final NewgameMsgNativeActivity activity;

    NewgameMsgNativeActivityPadListener(NewgameMsgNativeActivity activity) {
        this.activity = activity;
    }

    public final void onKeyDown(int playerIndex, PadKeyEvent event) {
        // TextUtils.isEmpty treats both null and "" as no message, so nothing is sent for such a
        // button.
        String msg = this.activity.toBtnEventMessage(event);
        if (!TextUtils.isEmpty(msg)) {
            UnityPlayer.UnitySendMessage("GameClient", "OnNativeMsgRecv", msg);
        } else if (event.getKeyCode() == 198) {
            // key code 198 opens the key mapping editor
            PadKeyMapper.openKeyboardEditor(this.activity);
        }

    }

    public final void onKeyPressure(int playerIndex, float pressure, PadKeyEvent event) {
        String msg = this.activity.toBtnEventMessage(event);
        if (!TextUtils.isEmpty(msg)) {
            UnityPlayer.UnitySendMessage("GameClient", "OnNativeMsgRecv", msg);
        }

    }

    public final void onKeyUp(int playerIndex, PadKeyEvent event) {
        String msg = this.activity.toBtnEventMessage(event);
        if (!TextUtils.isEmpty(msg)) {
            UnityPlayer.UnitySendMessage("GameClient", "OnNativeMsgRecv", msg);
        }

    }

    public final void onLeftStick(float x, float y, PadMotionEvent event) {
        // Y is negated, and Locale.US keeps the decimal separator a dot. For example, x 0.5 and y
        // 0.25 send GamePadInput_AxisEvent_LeftAxis_0.50_-0.25.
        UnityPlayer.UnitySendMessage("GameClient", "OnNativeMsgRecv", "GamePadInput_AxisEvent_LeftAxis_" + String.format(Locale.US, "%.2f", event.getX()) + "_" + String.format(Locale.US, "%.2f", -event.getY()));
    }

    public final void onRightStick(float x, float y, PadMotionEvent event) {
        // This uses the same two-decimal, y-negated format as the left stick, tagged RightAxis.
        UnityPlayer.UnitySendMessage("GameClient", "OnNativeMsgRecv", "GamePadInput_AxisEvent_RightAxis_" + String.format(Locale.US, "%.2f", event.getX()) + "_" + String.format(Locale.US, "%.2f", -event.getY()));
    }

    public final void onStateEvent(PadStateEvent event) {
    }
}
