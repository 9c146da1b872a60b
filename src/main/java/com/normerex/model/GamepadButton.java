/*
 * Maps pad key codes to bindable buttons. forKeyCode turns an incoming key code into a button. id
 * is the lowercase name that PadKeyMapper uses as the prefix of each button's preference keys.
 */
package com.normerex.model;

import android.view.KeyEvent;

import java.util.Locale;

/**
 * The bindable buttons of the pad. Q is the editor's not-yet-assigned placeholder, L and R the
 * sticks; the others carry the Android key code the pad reports for them (-1 for none).
 */
public enum GamepadButton {
    Q(-1), A(KeyEvent.KEYCODE_BUTTON_A), B(KeyEvent.KEYCODE_BUTTON_B), X(KeyEvent.KEYCODE_BUTTON_X),
    Y(KeyEvent.KEYCODE_BUTTON_Y), L1(KeyEvent.KEYCODE_BUTTON_L1), R1(KeyEvent.KEYCODE_BUTTON_R1),
    L2(KeyEvent.KEYCODE_BUTTON_L2), R2(KeyEvent.KEYCODE_BUTTON_R2), L(-1), R(-1),
    UP(KeyEvent.KEYCODE_DPAD_UP), DOWN(KeyEvent.KEYCODE_DPAD_DOWN), LEFT(KeyEvent.KEYCODE_DPAD_LEFT),
    RIGHT(KeyEvent.KEYCODE_DPAD_RIGHT), THUMBL(KeyEvent.KEYCODE_BUTTON_THUMBL),
    THUMBR(KeyEvent.KEYCODE_BUTTON_THUMBR), START(KeyEvent.KEYCODE_BUTTON_START), BACK(KeyEvent.KEYCODE_BACK);

    /** Names this button's keys in the bindings store, e.g. "pref_a_x". */
    public final String id = name().toLowerCase(Locale.US);

    public final int keyCode;

    GamepadButton(int keyCode) {
        this.keyCode = keyCode;
    }

    /** The button the pad key code belongs to, or null. */
    public static GamepadButton forKeyCode(int keyCode) {
        // This is a linear search in declaration order. The keyCode >= 0 test keeps -1 from
        // matching Q, L or R, and any other unknown code falls through to null.
        for (GamepadButton b : values()) {
            if (b.keyCode == keyCode && keyCode >= 0) {
                return b;
            }
        }
        return null;
    }
}
