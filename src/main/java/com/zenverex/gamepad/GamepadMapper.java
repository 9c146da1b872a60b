/*
 * Maps gamepad input onto synthetic touches. handleKeyEvent and handleMotionEvent find the slot
 * and its binding; press, release and stick decide what each finger does. Every finger change goes
 * through touch, which keeps the live list and hands it to one TouchController. Slots 0..16 are
 * buttons; slots 17 and 18 are the left and right sticks. The per-slot arrays are shared by the
 * input handlers and the Runnables on the main looper. The runs counter lets a newer press retire
 * an older repeating task.
 */
package com.zenverex.gamepad;

import android.content.res.Resources;
import android.os.Handler;
import android.os.Looper;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.MotionEvent;

import com.zenverex.gamepad2.TouchController;
import com.zenverex.inputmap.KeyBinding;
import com.zenverex.inputmap.KeyMapRegistry;
import com.zenverex.padstate.StickState;

import java.util.ArrayList;
import java.util.List;

/**
 * Turns pad keys and sticks into touches, from the bindings in KeyMapRegistry. Each slot of
 * KeyMapRegistry.keyCodes is one finger (its index is the pointer id). Modes: 0 tap and hold,
 * 4 repeated hits, 3 replay of the recorded gesture script, and for a button 1/2 a wheel aimed by
 * the left/right stick; for a stick 0 is a joystick around the key, 1/2 keep sliding by step
 * pixels every frequency ms inside the key's area / over the whole screen.
 */
public class GamepadMapper {
	static final float DEAD_ZONE = 0.06f;
	static final int LEFT_STICK = 17;

	private static final Handler handler = new Handler(Looper.getMainLooper());
	/** Per slot: the bound key is held down. */
	private static final boolean[] held = new boolean[KeyMapRegistry.keyCodes.length];
	/** Per slot: the latest repeating task; an older one stops. */
	private static final int[] runs = new int[held.length];
	/** Per slot: its finger is on the screen, at x/y. */
	private static final boolean[] down = new boolean[held.length];
	private static final float[] x = new float[held.length], y = new float[held.length];
	/** Last position of each stick, -1..1. */
	private static final float[][] axes = new float[2][2];
	/** The fingers on the screen, each with its slot as its pointerId. */
	private static final List<StickState> live = new ArrayList<StickState>();
	private static TouchController controller;

	public static boolean handleKeyEvent(KeyEvent event) {
		int slot = slotOf(event.getKeyCode());
		// Stick slots are driven only through handleMotionEvent, so a key whose code sits in slot
		// 17 or later is left unconsumed.
		if (slot < 0 || slot >= LEFT_STICK) {
			return false;
		}
		KeyBinding b = KeyMapRegistry.findBinding(KeyMapRegistry.keyCodeAt(slot));
		// A negative coordinate means the key has no place on screen; returning false leaves the
		// key to the system.
		if (b.x < 0 || b.y < 0) {
			return false;
		}
		// Only the first DOWN presses. Auto-repeat DOWNs are consumed but ignored, so a held key
		// does not touch again.
		if (event.getAction() == KeyEvent.ACTION_DOWN && event.getRepeatCount() == 0) {
			press(slot, b);
		} else if (event.getAction() == KeyEvent.ACTION_UP) {
			release(slot);
		}
		return true;
	}

	public static boolean handleMotionEvent(MotionEvent event) {
		if (!KeyMapRegistry.isEnabled()) {
			return false; // the caller passes every motion, mapping on or off
		}
		boolean used = stick(0, event.getAxisValue(MotionEvent.AXIS_X), event.getAxisValue(MotionEvent.AXIS_Y));
		used |= stick(1, event.getAxisValue(MotionEvent.AXIS_Z), event.getAxisValue(MotionEvent.AXIS_RZ));
		// The hat (D-pad) is left to the system, which turns it into D-pad keys for the overlay.
		return used;
	}

	private static int slotOf(int keyCode) {
		for (int i = 0; i < KeyMapRegistry.keyCodes.length; i++) {
			if (KeyMapRegistry.keyCodes[i] == keyCode) {
				return i;
			}
		}
		return -1;
	}

	private static void press(final int slot, final KeyBinding b) {
		held[slot] = true;
		switch (b.mode) {
		case 3:
			if (b.script != null && b.script.length() > 0) {
				VirtualTouch.sendText(b.script, slot);
			}
			break;
		case 4:
			// comboSpeed taps a second while the key is held: down for half the period, up for the other.
			final long half = 500 / Math.max(1, b.comboSpeed);
			// Example: comboSpeed 5 gives 100 ms per half, which is five taps a second; 0 or less
			// counts as 1. Bumping runs makes a task from an earlier press of this slot stop at
			// its next tick.
			final int run = ++runs[slot];
			handler.post(new Runnable() {
				public void run() {
					if (!held[slot] || runs[slot] != run) {
						return;
					}
					if (down[slot]) {
						lift(slot);
					} else {
						touch(slot, MotionEvent.ACTION_DOWN, b.x, b.y);
					}
					handler.postDelayed(this, half);
				}
			});
			break;
		case 1:
		case 2:
			// A wheel: the finger goes down on the key and the stick aims it.
			touch(slot, MotionEvent.ACTION_DOWN, b.x, b.y);
			// The finger jumps at once to the current stick offset, so a wheel pressed with the
			// stick already tilted starts aimed.
			aim(slot, b);
			break;
		default:
			// Mode 0 and any unknown mode hold the finger until release.
			touch(slot, MotionEvent.ACTION_DOWN, b.x, b.y);
		}
	}

	private static void release(int slot) {
		held[slot] = false;
		// Clearing held first stops any repeat or slide task of this slot at its next tick.
		lift(slot);
	}

	private static void aim(int slot, KeyBinding b) {
		// Mode 1 reads the left stick and mode 2 the right. Example: radius 100 and radiusRatio 8
		// give reach 80, so a stick at (0.5, -1) puts the finger at (x + 40, y - 80).
		float[] a = axes[b.mode - 1];
		float reach = b.radius * b.radiusRatio / 10f;
		touch(slot, MotionEvent.ACTION_MOVE, b.x + a[0] * reach, b.y + a[1] * reach);
	}

	private static boolean stick(int which, float ax, float ay) {
		// Each axis is zeroed on its own, so (0.03, 0.9) becomes (0, 0.9).
		if (Math.abs(ax) < DEAD_ZONE) {
			ax = 0;
		}
		if (Math.abs(ay) < DEAD_ZONE) {
			ay = 0;
		}
		if (axes[which][0] == ax && axes[which][1] == ay) {
			return false;
		}
		axes[which][0] = ax;
		axes[which][1] = ay;
		// Buttons held in wheel mode follow their stick.
		for (int i = 0; i < LEFT_STICK; i++) {
			if (held[i] && down[i]) {
				KeyBinding kb = KeyMapRegistry.findBinding(KeyMapRegistry.keyCodeAt(i));
				if (kb.mode == which + 1) {
					aim(i, kb);
				}
			}
		}
		final int slot = LEFT_STICK + which;
		final KeyBinding b = KeyMapRegistry.findBinding(KeyMapRegistry.keyCodeAt(slot));
		// By this point the wheel buttons have already been re-aimed, even when this stick has no
		// binding.
		if (b.x < 0 || b.y < 0) {
			return false;
		}
		boolean rest = ax == 0 && ay == 0;
		if (rest) {
			held[slot] = false;
			lift(slot);
		} else if (b.mode == 1 || b.mode == 2) {
			if (!held[slot]) {
				held[slot] = true;
				// The task starts only when the stick leaves rest. Later moves only change axes,
				// which each step reads. The period is holdTime ms, at least 1.
				final int run = ++runs[slot];
				handler.post(new Runnable() {
					public void run() {
						if (held[slot] && runs[slot] == run) {
							slide(slot, b);
							handler.postDelayed(this, Math.max(1, b.holdTime));
						}
					}
				});
			}
		} else {
			if (!down[slot]) {
				touch(slot, MotionEvent.ACTION_DOWN, b.x, b.y);
			}
			// Example: radius 120 and ax 0.5 put the finger at x + 60.
			touch(slot, MotionEvent.ACTION_MOVE, b.x + ax * b.radius, b.y + ay * b.radius);
		}
		return true;
	}

	/**
	 * One step of a slide. When the next point leaves the area (the key's radius times the rock
	 * ratio) or the screen, the finger lifts and starts again from the key.
	 */
	private static void slide(int slot, KeyBinding b) {
		float[] a = axes[slot - LEFT_STICK];
		if (!down[slot]) {
			touch(slot, MotionEvent.ACTION_DOWN, b.x, b.y);
			return;
		}
		float nx = x[slot] + a[0] * b.step, ny = y[slot] + a[1] * b.step;
		boolean out;
		if (b.mode == 1) {
			float reach = b.radius * b.radiusRatio / 10f;
			// Example: step 20, stick (1, 0), reach 80: the finger goes to +20, +40, +60, +80. The
			// next point, +100, is past 80, so the finger lifts and the following step lands on
			// the key again.
			out = Math.hypot(nx - b.x, ny - b.y) > reach;
		} else {
			DisplayMetrics dm = Resources.getSystem().getDisplayMetrics();
			out = nx < 0 || ny < 0 || nx >= dm.widthPixels || ny >= dm.heightPixels;
		}
		if (out) {
			lift(slot);
		} else {
			touch(slot, MotionEvent.ACTION_MOVE, nx, ny);
		}
	}

	private static void lift(int slot) {
		if (down[slot]) {
			touch(slot, MotionEvent.ACTION_UP, x[slot], y[slot]);
		}
	}

	private static void touch(int slot, int action, float tx, float ty) {
		if (controller == null) {
			controller = new TouchController();
		}
		StickState point = null;
		for (StickState p : live) {
			// pointerId equals the slot, so there is at most one live point per slot.
			if (p.pointerId == slot) {
				point = p;
			}
		}
		if (point == null) {
			point = new StickState(tx, ty);
			point.pointerId = slot;
			live.add(point);
		}
		point.x = x[slot] = tx;
		point.y = y[slot] = ty;
		down[slot] = action != MotionEvent.ACTION_UP;
		controller.startTouch(live, action, live.size(), slot);
		if (!down[slot]) {
			// The point is removed only after UP is sent, because TouchController needs it in the
			// list to find its index.
			live.remove(point);
		}
	}
}
