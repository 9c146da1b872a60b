/*
 * Single-method callback through which the editor view asks to exit.
 */
package com.normerex.widget;

/**
 * Told when the user asks to leave the editor.
 */
public interface KeyboardViewCallback {
    void onExitRequested();
}
