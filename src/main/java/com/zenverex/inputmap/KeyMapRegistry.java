/*
 * Static registry of key bindings and of the display size they apply to. keyCodes is a lookup
 * table: MappingManager passes a button's index and gets back the key code that goes into a
 * KeyBinding. addBinding keeps at most one binding per key code, and findBinding and setScript
 * search that list in order. Every member is static, so all callers share one list and one size.
 */
package com.zenverex.inputmap;

import android.view.KeyEvent;

import java.util.ArrayList;

public class KeyMapRegistry {
	private static int firstIndex = 0;
	private static int lastIndex = 0;
	private static boolean enabled = false;
	private static boolean paused = false;

	public static int dpadUp = KeyEvent.KEYCODE_DPAD_UP;
	public static int dpadDown = KeyEvent.KEYCODE_DPAD_DOWN;
	public static int dpadLeft = KeyEvent.KEYCODE_DPAD_LEFT;
	public static int dpadRight = KeyEvent.KEYCODE_DPAD_RIGHT;
	public static int buttonX = KeyEvent.KEYCODE_BUTTON_X;
	public static int buttonA = KeyEvent.KEYCODE_BUTTON_A;
	public static int buttonY = KeyEvent.KEYCODE_BUTTON_Y;
	public static int buttonB = KeyEvent.KEYCODE_BUTTON_B;
	public static int buttonL1 = KeyEvent.KEYCODE_BUTTON_L1;
	public static int buttonR1 = KeyEvent.KEYCODE_BUTTON_R1;
	public static int buttonSelect = KeyEvent.KEYCODE_BUTTON_SELECT;
	public static int buttonStart = KeyEvent.KEYCODE_BUTTON_START;
	public static int buttonL2 = KeyEvent.KEYCODE_BUTTON_L2;
	public static int buttonR2 = KeyEvent.KEYCODE_BUTTON_R2;
	public static int buttonThumbL = KeyEvent.KEYCODE_BUTTON_THUMBL;
	public static int buttonThumbR = KeyEvent.KEYCODE_BUTTON_THUMBR;
	public static int touchSource = 4097;
	public static int leftStick = 4112;
	public static int rightStick = 4352;

	/**
	 * Order is the lookup contract: index 0 is DPAD_UP, 4 is BUTTON_X, and the last three hold
	 * touchSource, leftStick and rightStick. The array copies the field values when the class
	 * loads, so later assignments to those fields don't change it.
	 */
	public static int[] keyCodes = { dpadUp, dpadDown, dpadLeft, dpadRight,
			buttonX, buttonA, buttonY, buttonB, buttonL1, buttonR1,
			buttonSelect, buttonStart, buttonL2, buttonR2, buttonThumbL,
			buttonThumbR, touchSource, leftStick, rightStick };

	public static ArrayList<KeyBinding> bindings = new ArrayList<KeyBinding>();

	public static int getFirstIndex() {
		return firstIndex;
	}

	public static int getLastIndex() {
		return lastIndex;
	}

	/**
	 * Removes the first binding with the same key code before appending, so a key pushed again
	 * moves to the end with its new values. The break straight after remove stops the for-each
	 * iterator from advancing over the changed list.
	 */
	public static void addBinding(KeyBinding binding) {// remove repeated
														// binding
		if (bindings.size() > 0) {
			for (KeyBinding kb : bindings) {
				if (kb.keyCode == binding.keyCode) {
					bindings.remove(kb);// remove one
					break;
				}
			}
		}
		bindings.add(binding);
	}

	public static int keyCodeAt(int index) {
		return keyCodes[index];
	}

	/**
	 * Returns the first match. With none, it returns a new default binding that is never added to
	 * the list, so changes made to it, such as setScript's, don't reach the list.
	 */
	public static KeyBinding findBinding(int keyCode) {
		KeyBinding b = null;
		for (KeyBinding kb : bindings) {
			if (kb.keyCode == keyCode) {
				b = kb;
				break;
			}
		}
		if (b != null) {
			return b;
		} else {
			return new KeyBinding();// default binding when none matches
		}
	}

	/**
	 * Does nothing while the list is empty.
	 */
	public static void setScript(int keyCode, String script) {
		if (bindings.size() > 0) {
			findBinding(keyCode).script = script;
		}
	}

	public static boolean isEnabled() {
		return enabled;
	}

	public static void setEnabled(boolean bEnable) {
		enabled = bEnable;
	}

	public static int displayWidth = 0;
	public static int displayHeight = 0;

	public static void setDisplayWidth(int w) {
		displayWidth = w;
	}

	public static void setDisplayHeight(int h) {
		displayHeight = h;
	}

}
