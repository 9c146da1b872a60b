/*
 * Lazy singleton that turns a KeyEvent into a key code, falling back to the scan code when Android
 * reports KEYCODE_UNKNOWN.
 */
package com.talsavia.ptsdk.core.device;

import android.view.KeyEvent;

public class InputDeviceManager {
	private static InputDeviceManager sInstance;
	/** Android's pad key codes in the order of the Linux gamepad scan codes BTN_A (304) .. BTN_THUMBR (318). */
	private static final int[] PAD_KEYS = {
		KeyEvent.KEYCODE_BUTTON_A, KeyEvent.KEYCODE_BUTTON_B, KeyEvent.KEYCODE_BUTTON_C,
		KeyEvent.KEYCODE_BUTTON_X, KeyEvent.KEYCODE_BUTTON_Y, KeyEvent.KEYCODE_BUTTON_Z,
		KeyEvent.KEYCODE_BUTTON_L1, KeyEvent.KEYCODE_BUTTON_R1, KeyEvent.KEYCODE_BUTTON_L2,
		KeyEvent.KEYCODE_BUTTON_R2, KeyEvent.KEYCODE_BUTTON_SELECT, KeyEvent.KEYCODE_BUTTON_START,
		KeyEvent.KEYCODE_BUTTON_MODE, KeyEvent.KEYCODE_BUTTON_THUMBL, KeyEvent.KEYCODE_BUTTON_THUMBR };
	private static final int BTN_A = 304;

	/**
	 * synchronized so that concurrent first calls create only one instance.
	 */
	public static synchronized InputDeviceManager getInstance() {
		if (sInstance == null) {
			sInstance = new InputDeviceManager();
		}
		return sInstance;
	}

	/**
	 * The SDK's code for the key: its key code, or for a pad button the system left unmapped, the
	 * button its scan code names.
	 */
	public Integer mapKeySmartly(KeyEvent event) {
		// The scan code becomes an index into PAD_KEYS: scan code 307 gives 3, so an unknown key
		// with that scan code maps to KEYCODE_BUTTON_X. Scan codes outside 304..318 fall outside
		// 0..14, and the key code is returned unchanged.
		int scan = event.getScanCode() - BTN_A;
		if (event.getKeyCode() == KeyEvent.KEYCODE_UNKNOWN && scan >= 0 && scan < PAD_KEYS.length) {
			return PAD_KEYS[scan];
		}
		return event.getKeyCode();
	}
}
