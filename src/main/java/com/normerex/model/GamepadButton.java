package com.normerex.model;

import java.util.Locale;

/**
 * The bindable buttons of the pad. Q is the editor's not-yet-assigned placeholder, L and R the
 * sticks; the others carry the Android key code the pad reports for them (-1 for none).
 */
public enum GamepadButton {
    Q(-1), A(96), B(97), X(99), Y(100), L1(102), R1(103), L2(104), R2(105), L(-1), R(-1),
    UP(19), DOWN(20), LEFT(21), RIGHT(22), THUMBL(106), THUMBR(107), START(108), BACK(4);

    /** Names this button's keys in the bindings store, e.g. "pref_a_x". */
    public final String id = name().toLowerCase(Locale.US);

    public final int keyCode;

    GamepadButton(int keyCode) {
        this.keyCode = keyCode;
    }

    /** The button the pad key code belongs to, or null. */
    public static GamepadButton forKeyCode(int keyCode) {
        for (GamepadButton b : values()) {
            if (b.keyCode == keyCode && keyCode >= 0) {
                return b;
            }
        }
        return null;
    }
}
