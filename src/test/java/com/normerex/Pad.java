/*
 * Test helper that drives the pad input path and then runs the main looper, so work the app posts
 * has finished before the caller asserts. bind writes one button's stored binding. record and
 * describe turn every touch that reaches an activity's content into a string for comparison.
 */
package com.normerex;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;

import com.ngds.pad.PadKeyEvent;
import com.ngds.pad.PadMotionEvent;
import com.ngds.pad.PadServiceBinder;
import com.ngds.pad.PadStateEvent;
import com.normerex.model.GamepadButton;
import com.normerex.util.PadKeyMapper;

import java.util.ArrayList;
import java.util.List;

import org.robolectric.RuntimeEnvironment;

/** Plays the pad through the pad service stand-in, stores bindings, records injected touches. */
public final class Pad {
    /**
     * Sent as the pad event's action; key also sends 1 as the value for DOWN and 0 for UP.
     */
    public static final int DOWN = 0, UP = 1;

    static PadServiceBinder binder() {
        return PadServiceBinder.getInstance(RuntimeEnvironment.getApplication());
    }

    public static void key(int action, int keyCode) {
        binder().sendKeyEvent(0, new PadKeyEvent(action, keyCode, action == DOWN ? 1 : 0));
        idle();
    }

    public static void pressure(int keyCode, float pressure) {
        // The action follows the pressure: a value above 0 is sent as DOWN, and 0 or less as UP.
        binder().sendKeyPressure(0, new PadKeyEvent(pressure > 0 ? DOWN : UP, keyCode, pressure));
        idle();
    }

    public static void stick(int stick, float x, float y) {
        binder().sendMotionEvent(new PadMotionEvent(stick, x, y));
        idle();
    }

    public static void state(int action) {
        binder().sendStateEvent(new PadStateEvent(action));
        idle();
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Stores a binding as the editor's save does. */
    public static void bind(GamepadButton btn, int x, int y, int r, int mode) {
        Context app = RuntimeEnvironment.getApplication();
        // Loads the stored bindings first, so buttons bound earlier in the test stay in the save.
        PadKeyMapper.loadBindings(app);
        PadKeyMapper.setXPosition(btn, x);
        PadKeyMapper.setYPosition(btn, y);
        PadKeyMapper.setRadius(btn, r);
        PadKeyMapper.setMode(btn, mode);
        PadKeyMapper.saveBindings(app);
    }

    /** Makes the activity's content a view that records each touch as "ACTION x,y[ x,y]" in screen px. */
    public static List<String> record(Activity activity) {
        final List<String> touches = new ArrayList<>();
        // Replaces the whole content so touches land on this view; the returned list fills while
        // later pad events run.
        activity.setContentView(new View(activity) {
            @Override
            public boolean onTouchEvent(MotionEvent e) {
                touches.add(describe(e));
                return true;
            }
        });
        idle();
        return touches;
    }

    public static String describe(MotionEvent e) {
        StringBuilder s = new StringBuilder(MotionEvent.actionToString(e.getAction()));
        for (int i = 0; i < e.getPointerCount(); i++) {
            // Raw coordinates are rounded to whole pixels, so 324.6 prints as 325, and the
            // position does not depend on where the view sits in the window.
            s.append(' ').append(Math.round(e.getRawX(i))).append(',').append(Math.round(e.getRawY(i)));
        }
        return s.toString();
    }
}
