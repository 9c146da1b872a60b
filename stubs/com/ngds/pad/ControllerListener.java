// Stand-in for the pad service SDK's listener interface (com.ngds.pad.ControllerListener); the pad service is a device and not rebuilt.
package com.ngds.pad;

public interface ControllerListener {
    void onKeyDown(int playerIndex, PadKeyEvent event);

    void onKeyUp(int playerIndex, PadKeyEvent event);

    void onKeyPressure(int playerIndex, float pressure, PadKeyEvent event);

    void onLeftStick(float x, float y, PadMotionEvent event);

    void onRightStick(float x, float y, PadMotionEvent event);

    void onStateEvent(PadStateEvent event);
}
