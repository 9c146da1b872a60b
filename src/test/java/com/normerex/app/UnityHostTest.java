/*
 * Tests that the message-based hosts send pad input as text messages, which the test reads back
 * from the log tag it filters, and that key 198 starts the editor instead. Expected strings leave
 * out the shared message prefix. Button events carry 0 for press and 1 for release, and axis
 * events carry two values with two decimals.
 */
package com.normerex.app;

import static com.normerex.Pad.*;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.ngds.pad.PadMotionEvent;
import com.tencent.freestyle.MainActivity;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

/** The Unity host (the game's MainActivity) sends pad input to the game's GameClient object. */
@RunWith(RobolectricTestRunner.class)
public class UnityHostTest {

    private static List<String> sent() {
        List<String> out = new ArrayList<>();
        // Keeps only the message log lines and strips the shared prefix, so the full message for
        // the first press is kept as BtnEvent_0_64.
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("Unity")) {
            if (item.msg.startsWith("GameClient.OnNativeMsgRecv: ")) {
                out.add(item.msg.replace("GameClient.OnNativeMsgRecv: GamePadInput_", ""));
            }
        }
        return out;
    }

    @Test
    public void inTheLaunchedGamePadInputBecomesUnityMessagesAndKey198OpensTheEditor() {
        Activity loading = Robolectric.buildActivity(LoadingActivity.class).setup().get();
        // Started from the launcher's intent, so the host sees the launch action and shows its
        // hint after 3 s.
        Activity a = Robolectric.buildActivity(MainActivity.class, shadowOf(loading).getNextStartedActivity())
                .setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertEquals("首次运行时请跳过序章", ShadowToast.getTextOfLatestToast());
        key(DOWN, 96);
        key(UP, 96);
        // Key 4 appears in no expected message; only 96 and the two pressures produce button
        // events.
        key(DOWN, 4);
        pressure(104, 0.5f);
        pressure(105, 0.5f);
        // The y value is sent negated: 0.25 becomes -0.25, and the right stick's 0 becomes -0.00.
        stick(PadMotionEvent.LEFT_STICK, 0.5f, 0.25f);
        stick(PadMotionEvent.RIGHT_STICK, -1, 0);
        // Sends no message; it only starts the editor.
        key(DOWN, 198);
        assertEquals(Arrays.asList("BtnEvent_0_64", "BtnEvent_1_64", "BtnEvent_0_4096", "BtnEvent_0_8192",
                "AxisEvent_LeftAxis_0.50_-0.25", "AxisEvent_RightAxis_-1.00_-0.00"), sent());
        assertEquals(KeyboardEditActivity.class.getName(),
                shadowOf(a).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void triggersReleaseOnceWhenPressureDropsBelowTheThreshold() {
        Robolectric.buildActivity(NewgameMsgNativeActivity.class).setup();
        for (int trigger : new int[] {104, 105}) {
            pressure(trigger, 0.5f);
            // The first 0.1 releases the trigger; the second 0.1 and the 0 send nothing more, so
            // each trigger gives one press and one release.
            pressure(trigger, 0.1f);
            pressure(trigger, 0.1f);
            pressure(trigger, 0);
        }
        assertEquals(Arrays.asList("BtnEvent_0_4096", "BtnEvent_1_4096", "BtnEvent_0_4096", "BtnEvent_1_4096",
                "BtnEvent_0_8192", "BtnEvent_1_8192", "BtnEvent_0_8192", "BtnEvent_1_8192"), sent());
    }

    @Test
    public void axisMessagesUseADecimalPointInEveryLocale() {
        Locale before = Locale.getDefault();
        // German formatting would print 0,50, but the message must still use a point; the finally
        // block restores the locale for later tests.
        Locale.setDefault(Locale.GERMANY);
        try {
            Robolectric.buildActivity(NewgameMsgNativeActivity.class).setup();
            stick(PadMotionEvent.LEFT_STICK, 0.5f, 0.25f);
        } finally {
            Locale.setDefault(before);
        }
        assertEquals(Arrays.asList("AxisEvent_LeftAxis_0.50_-0.25"), sent());
    }
}
