/*
 * Tests that the two activity hosts turn pad keys and sticks into touches at the bound screen
 * points. They also check that held touches are lifted and replaced when bindings reload, and that
 * unbound or inactive input touches nothing. Each expected list is every touch in order as the
 * record helper sees it, with raw coordinates.
 */
package com.normerex.app;

import static com.normerex.Pad.*;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.ngds.pad.PadMotionEvent;
import com.normerex.model.GamepadButton;
import com.normerex.util.PadKeyMapper;

import java.time.Duration;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** The NewgameActivity and NewgameNativeActivity hosts turn pad input into touches. */
@RunWith(RobolectricTestRunner.class)
public class HostMappingTest {

    /**
     * Advances the main looper's clock so that delayed slide steps run.
     */
    private static void after(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    @Test
    public void hostsTurnKeysAndSticksIntoTouchesAndOpenTheEditor() {
        for (Class<? extends Activity> host : Arrays.asList(NewgameActivity.class, NewgameNativeActivity.class)) {
            // Rebound on each pass, because the previous host changed A's stored x to 10.
            bind(GamepadButton.A, 100, 200, 40, 0);
            bind(GamepadButton.L, 300, 300, 50, 0);
            bind(GamepadButton.R, 200, 300, 100, 2);
            ActivityController<? extends Activity> c = Robolectric.buildActivity(host).setup();
            List<String> t = record(c.get());

            key(DOWN, 96);
            key(UP, 96);
            // Mode 0 stick: the expected move to 325,300 is the centre 300 plus 0.5 of radius 50.
            stick(PadMotionEvent.LEFT_STICK, 0.5f, 0);
            stick(PadMotionEvent.LEFT_STICK, 0, 0);
            // R is in mode 2, so the touch starts at the centre and, after 30 ms, has moved up
            // once; state(0) is expected to lift it at that point.
            stick(PadMotionEvent.RIGHT_STICK, 0, -0.5f);
            after(30);
            state(0);
            after(100);
            assertEquals(host.getName(), Arrays.asList("ACTION_DOWN 100,200", "ACTION_UP 100,200",
                    "ACTION_DOWN 300,300", "ACTION_MOVE 325,300", "ACTION_UP 325,300",
                    "ACTION_DOWN 200,300", "ACTION_MOVE 200,293", "ACTION_UP 200,293"), t);

            t.clear();
            // A stays held while 198 opens the editor; this held touch is the one lifted on reload
            // below.
            key(DOWN, 96);
            key(DOWN, 198);
            assertEquals(KeyboardEditActivity.class.getName(),
                    shadowOf(c.get()).getNextStartedActivity().getComponent().getClassName());

            // The editor saves A elsewhere; reloading lifts the held A, and back in the host the
            // new place is touched.
            c.pause();
            PadKeyMapper.setXPosition(GamepadButton.A, 10);
            PadKeyMapper.saveBindings(c.get());
            c.resume();
            key(DOWN, 96);
            assertEquals(Arrays.asList("ACTION_DOWN 100,200", "ACTION_UP 100,200", "ACTION_DOWN 10,200"), t);
            // Ends this host before the next pass builds the other one.
            c.pause().stop().destroy();
        }
    }

    @Test
    public void heldKeysAndSticksShareOneMultiTouchGesture() {
        bind(GamepadButton.A, 100, 200, 40, 0);
        bind(GamepadButton.B, 150, 250, 40, 0);
        // Mode 1 here; 0.5,0.5 with radius 50 is expected at 325,325.
        bind(GamepadButton.L, 300, 300, 50, 1);
        List<String> t = record(Robolectric.buildActivity(NewgameActivity.class).setup().get());
        // Each new touch joins the same gesture as another pointer. Lifting A gives POINTER_UP(0),
        // then B, now at index 0, also lifts as POINTER_UP(0), while the stick's pointer stays
        // down.
        key(DOWN, 96);
        key(DOWN, 97);
        stick(PadMotionEvent.LEFT_STICK, 0.5f, 0.5f);
        key(UP, 96);
        key(UP, 97);
        assertEquals(Arrays.asList("ACTION_DOWN 100,200", "ACTION_POINTER_DOWN(1) 100,200 150,250",
                "ACTION_POINTER_DOWN(2) 100,200 150,250 300,300", "ACTION_MOVE 100,200 150,250 325,325",
                "ACTION_POINTER_UP(0) 100,200 150,250 325,325", "ACTION_POINTER_UP(0) 150,250 325,325"), t);
    }

    @Test
    public void unboundUnknownOrInactiveInputTouchesNothing() {
        bind(GamepadButton.A, 100, 200, 40, 0);
        List<String> t = record(Robolectric.buildActivity(NewgameActivity.class).setup().get());
        // 97 has no binding in this test, 55 matches no known key, and the left stick is unbound.
        key(DOWN, 97);
        key(DOWN, 55);
        stick(PadMotionEvent.LEFT_STICK, 1, 1);
        // After deactivation, even the bound A must produce no touch.
        PadKeyMapper.deactivate();
        key(DOWN, 96);
        assertEquals(Arrays.asList(), t);
    }

    @Test
    public void slidesStartAgainAtTheCentreWhenLeavingTheAreaOrTheScreen() {
        bind(GamepadButton.L, 100, 100, 20, 2);
        bind(GamepadButton.R, 10, 100, 20, 3);
        Activity a = Robolectric.buildActivity(NewgameActivity.class).setup().get();
        List<String> t = record(a);
        // L slides in mode 2 with radius 20. After reaching 115, the expected lift and new down at
        // 100,100 show the slide restarting at the centre, and releasing the stick lifts it there.
        stick(PadMotionEvent.LEFT_STICK, 1, 0);
        after(60);
        stick(PadMotionEvent.LEFT_STICK, 0, 0);
        assertEquals(Arrays.asList("ACTION_DOWN 100,100", "ACTION_MOVE 115,100",
                "ACTION_UP 115,100", "ACTION_DOWN 100,100", "ACTION_UP 100,100"), t);
        t.clear();
        // R is in mode 3 and starts at x 10; moving left leaves the screen, so it lifts and starts
        // again at the centre.
        stick(PadMotionEvent.RIGHT_STICK, -1, 0);
        after(30);
        assertEquals(Arrays.asList("ACTION_DOWN 10,100", "ACTION_UP 10,100", "ACTION_DOWN 10,100"), t);
    }
}
