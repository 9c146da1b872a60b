package com.zenverex.input;

import android.view.KeyEvent;
import android.view.MotionEvent;

/**
 * Receives the pad events that the focus-taking overlay window catches.
 */
public interface InputHandler {
	boolean handleKeyEvent(KeyEvent event);

	boolean handleMotionEvent(MotionEvent event);
}
