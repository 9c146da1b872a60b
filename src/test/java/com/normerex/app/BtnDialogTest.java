/*
 * Tests for the stick dialog that the editor starts when a bound stick is tapped. open binds the
 * stick, taps its centre in the editor and starts the dialog from the intent the editor produced,
 * so every test reaches the dialog along the same path. The shown values are read as
 * step/frequency text.
 */
package com.normerex.app;

import static com.normerex.Pad.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.normerex.model.GamepadButton;
import com.normerex.util.PadKeyMapper;
import com.normerex.widget.JoystickDialogView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** Stick settings, opened by a tap on a stick in the editor. */
@RunWith(RobolectricTestRunner.class)
public class BtnDialogTest {

    /**
     * Every opened stick gets radius 50 and mode 0, so each test starts in mode 0 with the default
     * 15/30 values.
     */
    private static JoystickDialogView open(GamepadButton stick, int x, int y) {
        bind(stick, x, y, 50, 0);
        Activity editor = Robolectric.buildActivity(KeyboardEditActivity.class).setup().get();
        idle();
        for (int action : new int[] {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP}) {
            long now = SystemClock.uptimeMillis();
            // Down and then up at the bound centre, in the editor's coordinates, make the tap that
            // opens the dialog.
            editor.dispatchTouchEvent(MotionEvent.obtain(now, now, action, x, y, 0));
        }
        // The intent the tap started carries what the dialog needs.
        Intent intent = shadowOf(editor).getNextStartedActivity();
        return Robolectric.buildActivity(BtnDialogActivity.class, intent).setup().get().dialogView;
    }

    private static String shown(JoystickDialogView d) {
        return d.getTvStepValue().getText() + "/" + d.getTvFrequencyValue().getText();
    }

    @Test
    public void stickSettingsChooseModeStepAndFrequencyAndCloseOnState() {
        JoystickDialogView d = open(GamepadButton.R, 200, 300);
        // Defaults shown before any change.
        assertEquals("15/30", shown(d));
        View[] rows = {d.getTvRockDynamic(), d.getTvSlideFullscreen(), d.getRlRock(), d.getTvSlideArea()};
        // Expected mode after each row click, in row order; rlRock sets 0 and tvSlideArea leaves
        // the stick in mode 2, so the step and frequency clicks that follow act in a slide mode.
        int[] modes = {1, 3, 0, 2};
        for (int i = 0; i < rows.length; i++) {
            rows[i].performClick();
            assertEquals(modes[i], PadKeyMapper.getMode(GamepadButton.R));
        }
        d.getTvStepIncrease().performClick();
        d.getTvFrequencyDecrease().performClick();
        assertEquals("16/29", shown(d));
        assertEquals(16, PadKeyMapper.getStep(GamepadButton.R));

        BtnDialogActivity a = (BtnDialogActivity) d.getContext();
        // A broadcast without the state extra and one with state false must both leave the dialog
        // open; only state true finishes it.
        a.sendBroadcast(new Intent("com.normerex.padtool.app.InjectService"));
        a.sendBroadcast(new Intent("com.normerex.padtool.app.InjectService").putExtra("state", false));
        idle();
        assertFalse(a.isFinishing());
        a.sendBroadcast(new Intent("com.normerex.padtool.app.InjectService").putExtra("state", true));
        idle();
        assertTrue(a.isFinishing());

        // Without "btn" it opens; closed by the broadcast or destroyed, it leaves no receiver behind.
        ActivityController<BtnDialogActivity> c = Robolectric.buildActivity(BtnDialogActivity.class).setup();
        // Finishes the dialog built just above; destroying it, and then a second dialog, must
        // leave no receiver for the action.
        a.sendBroadcast(new Intent("com.normerex.padtool.app.InjectService").putExtra("state", true));
        idle();
        c.destroy();
        Robolectric.buildActivity(BtnDialogActivity.class).setup().destroy();
        assertFalse(shadowOf(a.getApplication()).hasReceiverForIntent(new Intent("com.normerex.padtool.app.InjectService")));
    }

    @Test
    public void stepAndFrequencyChangeOnlyInSlideModesAndKeepTheirMinimums() {
        JoystickDialogView d = open(GamepadButton.L, 60, 300);
        // Still in mode 0, so these decrease and increase clicks change nothing.
        d.getTvStepDecrease().performClick();
        d.getTvFrequencyIncrease().performClick();
        assertEquals("15/30", shown(d));
        d.getRlSlide().performClick();
        // Twenty decrements from 15 and 30 would go below the floors, but step stops at 1 and
        // frequency at 15.
        for (int i = 0; i < 20; i++) {
            d.getTvStepDecrease().performClick();
            d.getTvFrequencyDecrease().performClick();
        }
        assertEquals("1/15", shown(d));
        // Changed in storage behind the dialog; the next refresh shows 40, so the step text is
        // read from the stored value.
        PadKeyMapper.setStep(GamepadButton.L, 40);
        d.getTvFrequencyIncrease().performClick();
        assertEquals("40/16", shown(d));
    }
}
