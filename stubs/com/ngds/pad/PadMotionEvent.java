// Stand-in for the pad service SDK's stick event (com.ngds.pad.PadMotionEvent): which stick (0 left, 1 right) and its axes, -1..1.
package com.ngds.pad;

public class PadMotionEvent {
    public static final int LEFT_STICK = 0;
    public static final int RIGHT_STICK = 1;

    private final int stick;
    private final float x;
    private final float y;

    public PadMotionEvent(int stick, float x, float y) {
        this.stick = stick;
        this.x = x;
        this.y = y;
    }

    public int getStick() {
        return stick;
    }

    public float getX() {
        return x;
    }

    public float getY() {
        return y;
    }
}
