/*
 * Keeps the pad bindings in an EnumMap that is loaded from and saved to SharedPreferences, and
 * turns pad events into synthetic touches. onKeyEvent and onMotionEvent look up a binding and call
 * touch. touch keeps one Pointer per held button and rebuilds a full multi-touch MotionEvent each
 * time. dispatch then posts that event to the weakly held target activity. Sliding sticks run as
 * Slide tasks on the main looper, calling touch every frequency ms until stopped. All state is
 * static. Until loadBindings or a setter fills the map, get falls back to DEFAULTS, whose x of -1
 * turns every event into a no-op.
 */
package com.normerex.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.util.DisplayMetrics;
import android.view.InputDevice;
import android.view.MotionEvent;

import com.ngds.pad.PadKeyEvent;
import com.ngds.pad.PadMotionEvent;
import com.normerex.app.KeyboardEditActivity;
import com.normerex.model.BtnParams2;
import com.normerex.model.GamepadButton;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.EnumMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Turns pad keys and sticks into touches on the screen. Each button is bound to a centre (x, y in
 * px, -1 when unbound) and a radius; a stick also has a mode, a step (px) and a frequency (ms).
 * Key presses touch the centre while held. Sticks: modes 0 (joystick, fixed) and 1 (joystick,
 * dynamic: the game puts it under the first touch) both put the touch down at the centre and
 * drag it to centre + radius * deflection; modes 2 (slide, area) and 3 (slide, full screen)
 * slide it from the centre by step * deflection every frequency ms, starting again at the
 * centre when it leaves the radius or the screen. Touches are MotionEvents dispatched to the activity that last loaded the
 * bindings or passed a stick event, on its main thread, and only while mapping is active.
 */
public final class PadKeyMapper {

    /**
     * Deflection is measured as the combined length of both axes. Below 0.1 the stick counts as
     * released: (0.05, 0.05) has a length of about 0.07 and lifts the touch.
     */
    private static final float DEAD_ZONE = 0.1f;

    /**
     * Shared fallback that get returns for null or missing buttons. It must never be modified,
     * which is why edit and resetBinding build fresh objects with defaults().
     */
    private static final BtnParams2 DEFAULTS = defaults();

    private static final Map<GamepadButton, BtnParams2> bindings = new EnumMap<>(GamepadButton.class);

    /**
     * While false, onKeyEvent and onMotionEvent drop events, but touch and cancelRepeatTasks still
     * lift touches.
     */
    private static boolean active;

    /**
     * Set true by any setter or resetBinding, and cleared by loadBindings and saveBindings.
     */
    private static boolean changed;

    /**
     * Held weakly so a finished activity is not kept alive. Only an Activity context ever replaces
     * it.
     */
    private static WeakReference<Activity> target = new WeakReference<>(null);

    /** The touches held down, in pointer index order. */
    private static final Map<GamepadButton, Pointer> touches = new LinkedHashMap<>();

    /**
     * One down time covers the whole gesture: it is taken when the first pointer goes down and
     * kept while other pointers join.
     */
    private static long downTime;

    /**
     * Holds at most one running Slide per stick. An entry exists exactly while its task is
     * scheduled, because stop removes it.
     */
    private static final Map<GamepadButton, Slide> slides = new EnumMap<>(GamepadButton.class);

    private static BtnParams2 defaults() {
        BtnParams2 p = new BtnParams2();
        p.x = -1;
        p.y = -1;
        p.step = 15;
        p.frequency = 30;
        return p;
    }

    public static String getPrefsName() {
        return "newgame_pad_bindings";
    }

    /**
     * For example, button L1 with field "x" gives "pref_l1_x". loadBindings and saveBindings must
     * use the same field names.
     */
    private static String key(GamepadButton btn, String field) {
        return "pref_" + btn.id + "_" + field;
    }

    /**
     * Replaces the bindings in memory with the stored ones, lifts held touches and clears the
     * changes flag.
     */
    public static void loadBindings(Context context) {
        // The application context keeps the store the same whichever activity calls. Missing keys
        // fall back to DEFAULTS, so with nothing stored every button is unbound.
        SharedPreferences sp = context.getApplicationContext().getSharedPreferences(getPrefsName(), Context.MODE_PRIVATE);
        for (GamepadButton btn : GamepadButton.values()) {
            BtnParams2 p = new BtnParams2();
            p.x = sp.getInt(key(btn, "x"), DEFAULTS.x);
            p.y = sp.getInt(key(btn, "y"), DEFAULTS.y);
            p.r = sp.getInt(key(btn, "r"), DEFAULTS.r);
            p.mode = sp.getInt(key(btn, "m"), DEFAULTS.mode);
            p.step = sp.getInt(key(btn, "step"), DEFAULTS.step);
            p.frequency = sp.getInt(key(btn, "f"), DEFAULTS.frequency);
            bindings.put(btn, p);
        }
        changed = false;
        // A running slide keeps the params object it started with, so slides are stopped here
        // rather than left running on replaced bindings.
        cancelRepeatTasks();
        // Lifts the remaining key touches. The loop iterates a copy because touch removes entries
        // from the map.
        for (GamepadButton held : new ArrayList<>(touches.keySet())) {
            touch(held, MotionEvent.ACTION_UP, 0, 0);
        }
        // Only an Activity becomes the new target; an application context leaves the old target in
        // place.
        setTarget(context);
    }

    public static void saveBindings(Context context) {
        SharedPreferences.Editor editor = context.getApplicationContext()
                .getSharedPreferences(getPrefsName(), Context.MODE_PRIVATE).edit();
        // Writes all six fields of every button, unbound ones included, so a reset binding
        // overwrites its old stored values.
        for (GamepadButton btn : GamepadButton.values()) {
            BtnParams2 p = get(btn);
            editor.putInt(key(btn, "x"), p.x).putInt(key(btn, "y"), p.y).putInt(key(btn, "r"), p.r)
                    .putInt(key(btn, "m"), p.mode).putInt(key(btn, "step"), p.step)
                    .putInt(key(btn, "f"), p.frequency);
        }
        // apply commits in memory at once and writes to disk in the background, so changed is
        // cleared without waiting for the write.
        editor.apply();
        changed = false;
    }

    /**
     * Writes every binding, one line each, to newgame_pad_bindings.txt in the app's external
     * files folder.
     */
    public static void exportBindingsToFile(Context context) {
        File file = new File(context.getExternalFilesDir(null), getPrefsName() + ".txt");
        // Each line is the button id, ": " and its params' text. An earlier export is overwritten,
        // try-with-resources closes the writer even when a write fails, and a failure is only
        // logged.
        try (Writer out = new OutputStreamWriter(new FileOutputStream(file), "UTF-8")) {
            for (GamepadButton btn : GamepadButton.values()) {
                out.write(btn.id + ": " + get(btn) + "\n");
            }
        } catch (IOException e) {
            NewgameLog.error("export to " + file + " failed: " + e);
        }
    }

    public static void activate() {
        active = true;
    }

    public static void deactivate() {
        active = false;
    }

    public static boolean hasChanges() {
        return changed;
    }

    private static BtnParams2 get(GamepadButton btn) {
        // Getters never see null: a null button or a missing entry yields DEFAULTS, which callers
        // must not modify.
        BtnParams2 p = btn == null ? null : bindings.get(btn);
        return p == null ? DEFAULTS : p;
    }

    private static BtnParams2 edit(GamepadButton btn) {
        // The first edit of a button creates its own defaults object, so setters never touch
        // DEFAULTS. Every call marks the bindings changed, even when the value is the same.
        BtnParams2 p = bindings.get(btn);
        if (p == null) {
            p = defaults();
            bindings.put(btn, p);
        }
        changed = true;
        return p;
    }

    public static int getXPosition(GamepadButton btn) {
        return get(btn).x;
    }

    public static int getYPosition(GamepadButton btn) {
        return get(btn).y;
    }

    public static int getRadius(GamepadButton btn) {
        return get(btn).r;
    }

    public static int getMode(GamepadButton btn) {
        return get(btn).mode;
    }

    public static int getStep(GamepadButton btn) {
        return get(btn).step;
    }

    public static int getFrequency(GamepadButton btn) {
        return get(btn).frequency;
    }

    public static void setXPosition(GamepadButton btn, int x) {
        edit(btn).x = x;
    }

    public static void setYPosition(GamepadButton btn, int y) {
        edit(btn).y = y;
    }

    public static void setRadius(GamepadButton btn, int r) {
        edit(btn).r = r;
    }

    public static void setMode(GamepadButton btn, int mode) {
        edit(btn).mode = mode;
    }

    public static void setStep(GamepadButton btn, int step) {
        edit(btn).step = step;
    }

    public static void setFrequency(GamepadButton btn, int frequency) {
        edit(btn).frequency = frequency;
    }

    /** Unbinds the button and puts its radius, mode, step and frequency back to the defaults. */
    public static void resetBinding(GamepadButton btn) {
        // A fresh object, never DEFAULTS itself, so later setters on this button cannot alter the
        // shared fallback.
        bindings.put(btn, defaults());
        changed = true;
    }

    /** Opens the binding editor; mapping stays off there until its test mode. */
    public static void openKeyboardEditor(Context context) {
        // Sliding touches are stopped first because, once mapping is off, onMotionEvent returns
        // early and no stick event would end them. Held key touches are not lifted here.
        cancelRepeatTasks();
        deactivate();
        Intent intent = new Intent(context, KeyboardEditActivity.class);
        // Android requires FLAG_ACTIVITY_NEW_TASK to start an activity from a context that is not
        // an Activity.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    private static void setTarget(Context context) {
        if (context instanceof Activity) {
            target = new WeakReference<>((Activity) context);
        }
    }

    /** A bound key touches its centre while pressed (action 0) and lifts on release. */
    public static void onKeyEvent(PadKeyEvent event) {
        // Buttons without a key code (Q, L, R) never match. get handles the resulting null before
        // the check runs.
        GamepadButton btn = GamepadButton.forKeyCode(event.getKeyCode());
        BtnParams2 p = get(btn);
        if (!active || btn == null || p.x < 0 || p.y < 0) {
            return;
        }
        // Action 0 is a press and any other action counts as a release. A repeated press while
        // held is dropped inside touch.
        touch(btn, event.getAction() == 0 ? MotionEvent.ACTION_DOWN : MotionEvent.ACTION_UP, p.x, p.y);
    }

    public static void onMotionEvent(Context context, PadMotionEvent event) {
        // The caller becomes the target even when mapping is off or the stick is unbound.
        setTarget(context);
        // Any stick value other than LEFT_STICK is treated as the right stick.
        GamepadButton btn = event.getStick() == PadMotionEvent.LEFT_STICK ? GamepadButton.L : GamepadButton.R;
        BtnParams2 p = get(btn);
        if (!active || p.x < 0 || p.y < 0) {
            return;
        }
        float dx = event.getX();
        float dy = event.getY();
        float len = (float) Math.hypot(dx, dy);
        Slide slide = slides.get(btn);
        // Inside the dead zone a running slide stops and the touch lifts. The lift is a no-op when
        // nothing is held.
        if (len < DEAD_ZONE) {
            if (slide != null) {
                slide.stop();
            }
            touch(btn, MotionEvent.ACTION_UP, 0, 0);
        } else if (p.mode == 2 || p.mode == 3) {
            if (slide == null) {
                touch(btn, MotionEvent.ACTION_DOWN, p.x, p.y);
                slide = new Slide(btn, p);
                slides.put(btn, slide);
                slide.handler.postDelayed(slide, p.frequency);
            }
            slide.dx = dx;
            slide.dy = dy;
        } else {
            // Every mode other than 2 or 3 acts as a joystick. The DOWN is dropped while held, so
            // each event only moves the touch. For example, centre (500, 800), radius 100 and
            // deflection (0.5, -0.3) move it to (550, 770).
            touch(btn, MotionEvent.ACTION_DOWN, p.x, p.y);
            touch(btn, MotionEvent.ACTION_MOVE, p.x + dx * p.r, p.y + dy * p.r);
        }
    }

    /** Stops the sliding touches and lifts them. */
    public static void cancelRepeatTasks() {
        // Iterates a copy because stop removes each slide from the map. The lift passes 0, 0
        // because touch keeps the last position on UP.
        for (Slide slide : new ArrayList<>(slides.values())) {
            slide.stop();
            touch(slide.btn, MotionEvent.ACTION_UP, 0, 0);
        }
    }

    /**
     * One held touch. Its id stays fixed while held and is what the receiving view tracks; x and y
     * are the last position sent.
     */
    private static final class Pointer {
        final int id;
        float x, y;

        Pointer(int id) {
            this.id = id;
        }
    }

    /** A sliding stick touch: moves by step * deflection every frequency ms. */
    private static final class Slide implements Runnable {
        /**
         * Steps run on the main thread, whichever thread created the slide.
         */
        final Handler handler = new Handler(Looper.getMainLooper());
        final GamepadButton btn;
        final BtnParams2 p;
        /**
         * x and y are the current position; dx and dy are the latest deflection, written by
         * onMotionEvent.
         */
        float x, y, dx, dy;

        Slide(GamepadButton btn, BtnParams2 p) {
            this.btn = btn;
            this.p = p;
            x = p.x;
            y = p.y;
        }

        /**
         * Removing both the callback and the map entry lets the next stick event outside the dead
         * zone start a new slide.
         */
        void stop() {
            handler.removeCallbacks(this);
            slides.remove(btn);
        }

        @Override
        public void run() {
            // With step 15 and deflection (1, 0), each run moves the touch 15 px right; at a
            // frequency of 30 ms that is 500 px per second.
            x += dx * p.step;
            y += dy * p.step;
            DisplayMetrics dm = target.get() == null ? null : target.get().getResources().getDisplayMetrics();
            // Mode 2 keeps the touch within the radius of the centre. Mode 3 keeps it on screen,
            // and counts as out when the target activity is gone.
            boolean out = p.mode == 2 ? Math.hypot(x - p.x, y - p.y) > p.r
                    : dm == null || x < 0 || y < 0 || x >= dm.widthPixels || y >= dm.heightPixels;
            // Leaving the area restarts as a new touch at the centre (a lift, then a down) instead
            // of jumping there with a move.
            if (out) {
                x = p.x;
                y = p.y;
                touch(btn, MotionEvent.ACTION_UP, 0, 0);
                touch(btn, MotionEvent.ACTION_DOWN, x, y);
            } else {
                touch(btn, MotionEvent.ACTION_MOVE, x, y);
            }
            // The task reschedules itself, so only stop ends the loop.
            handler.postDelayed(this, p.frequency);
        }
    }

    /**
     * Puts down, moves or lifts the button's pointer and sends the whole multi-touch state as
     * one MotionEvent. A second down of a held pointer and moves or lifts of a free one are
     * dropped.
     */
    private static void touch(GamepadButton btn, int action, float x, float y) {
        Pointer pointer = touches.get(btn);
        if (action == MotionEvent.ACTION_DOWN) {
            if (pointer != null) {
                return;
            }
            // Takes the lowest free id. With A held as id 0, pressing B gives B id 1; if A then
            // lifts and X is pressed, X reuses 0.
            int id = 0;
            while (idInUse(id)) {
                id++;
            }
            pointer = new Pointer(id);
            // LinkedHashMap keeps insertion order, so a new pointer is always last and its index
            // is count - 1.
            touches.put(btn, pointer);
        } else if (pointer == null) {
            return;
        }
        // UP keeps the last coordinates, so the lift happens where the pointer was; that is why
        // callers pass 0, 0 for it.
        if (action != MotionEvent.ACTION_UP) {
            pointer.x = x;
            pointer.y = y;
        }
        // The event always lists every held pointer in map order, including the one going up.
        List<GamepadButton> order = new ArrayList<>(touches.keySet());
        int count = order.size();
        MotionEvent.PointerProperties[] props = new MotionEvent.PointerProperties[count];
        MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[count];
        for (int i = 0; i < count; i++) {
            Pointer each = touches.get(order.get(i));
            props[i] = new MotionEvent.PointerProperties();
            props[i].id = each.id;
            props[i].toolType = MotionEvent.TOOL_TYPE_FINGER;
            coords[i] = new MotionEvent.PointerCoords();
            coords[i].x = each.x;
            coords[i].y = each.y;
            coords[i].pressure = 1;
            coords[i].size = 1;
        }
        int masked = action;
        // With several pointers, DOWN and UP become POINTER_DOWN and POINTER_UP with the changed
        // pointer's index shifted by ACTION_POINTER_INDEX_SHIFT. For example, pressing B while A
        // is held gives POINTER_DOWN | 1 << 8. A lone pointer keeps a plain DOWN or UP, and MOVE
        // never carries an index.
        if (count > 1 && action != MotionEvent.ACTION_MOVE) {
            masked = (action == MotionEvent.ACTION_DOWN ? MotionEvent.ACTION_POINTER_DOWN
                    : MotionEvent.ACTION_POINTER_UP)
                    | order.indexOf(btn) << MotionEvent.ACTION_POINTER_INDEX_SHIFT;
        }
        long now = SystemClock.uptimeMillis();
        // Only the first pointer of a gesture sets the down time; later pointers keep it.
        if (count == 1 && action == MotionEvent.ACTION_DOWN) {
            downTime = now;
        }
        // The pointer is removed only after the arrays are built, because a lifting pointer must
        // still appear in its own UP event.
        if (action == MotionEvent.ACTION_UP) {
            touches.remove(btn);
        }
        // Meta and button state, device id, edge flags and flags are 0; both precisions are 1.
        dispatch(MotionEvent.obtain(downTime, now, masked, count, props, coords, 0, 0, 1, 1, 0, 0,
                InputDevice.SOURCE_TOUCHSCREEN, 0));
    }

    /**
     * A linear scan, small because each button holds at most one pointer.
     */
    private static boolean idInUse(int id) {
        for (Pointer each : touches.values()) {
            if (each.id == id) {
                return true;
            }
        }
        return false;
    }

    private static void dispatch(final MotionEvent event) {
        // Every obtained event is recycled on both paths: at once when there is no live target,
        // otherwise on the UI thread after dispatch.
        final Activity activity = target.get();
        if (activity == null || activity.isFinishing()) {
            event.recycle();
            return;
        }
        // runOnUiThread runs immediately when already on the UI thread and posts otherwise.
        // dispatchTouchEvent sends the event through the activity's normal touch handling.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                activity.dispatchTouchEvent(event);
                event.recycle();
            }
        });
    }
}
