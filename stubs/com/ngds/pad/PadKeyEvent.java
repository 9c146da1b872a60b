// Stand-in for the pad service SDK's key event (com.ngds.pad.PadKeyEvent): action 0 down / 1 up, an Android key code, trigger pressure.
package com.ngds.pad;

public class PadKeyEvent {
    private final int action;
    private final int keyCode;
    private final float pressure;

    public PadKeyEvent(int action, int keyCode, float pressure) {
        this.action = action;
        this.keyCode = keyCode;
        this.pressure = pressure;
    }

    public int getAction() {
        return action;
    }

    public int getKeyCode() {
        return keyCode;
    }

    public float getPressure() {
        return pressure;
    }
}
