/*
 * Key code constant equal to Android's THUMBL code, so codes compare directly.
 */
package com.talsavia.ptsdk.core.common;

import android.view.KeyEvent;

/** The SDK's key codes: a pad button keeps Android's code for it. */
public class GrapeCode {
	public static final int GPCODE_KEY_THUMBL = KeyEvent.KEYCODE_BUTTON_THUMBL;
}
