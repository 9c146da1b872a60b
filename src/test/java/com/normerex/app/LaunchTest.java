/*
 * Tests the launcher activity, which reloads stored bindings, starts the game's main activity with
 * the ORIGINAL_MAIN action and finishes. They also test the hint toast each host shows three
 * seconds after that kind of start. Toast counts carry across the loop, since the shown-toast list
 * is only reset between tests.
 */
package com.normerex.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Looper;

import com.normerex.model.GamepadButton;
import com.normerex.util.PadKeyMapper;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

/** The launcher trampoline and the hosts' delayed hint. */
@RunWith(RobolectricTestRunner.class)
public class LaunchTest {

    @Test
    public void launcherLoadsBindingsStartsTheOriginalMainAndFinishes() {
        com.normerex.Pad.bind(GamepadButton.A, 100, 200, 40, 0);
        // Changed only in memory; the x assertion checks that the launcher reloaded the stored
        // 100.
        PadKeyMapper.setXPosition(GamepadButton.A, 5);
        Activity a = Robolectric.buildActivity(LoadingActivity.class).setup().get();
        Intent started = shadowOf(a).getNextStartedActivity();
        assertEquals("com.tencent.freestyle.MainActivity", started.getComponent().getClassName());
        assertEquals("newgame.intent.action.ORIGINAL_MAIN", started.getAction());
        assertEquals(100, PadKeyMapper.getXPosition(GamepadButton.A));
        assertTrue(a.isFinishing());
    }

    @Test
    public void launcherWithoutMetaDataLogsTheErrorAndFinishes() {
        ActivityInfo info = new ActivityInfo();
        info.packageName = RuntimeEnvironment.getApplication().getPackageName();
        info.name = LoadingActivity.class.getName();
        // Registers the launcher without meta-data, so it cannot find the main activity to start.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addOrUpdateActivity(info);
        Activity a = Robolectric.buildActivity(LoadingActivity.class).setup().get();
        assertNull(shadowOf(a).getNextStartedActivity());
        assertTrue(a.isFinishing());
        // Index 1: the failure is the second entry logged under that tag.
        assertEquals("goOriginMain: getOriginalMainActivity failed!",
                ShadowLog.getLogsForTag("Newgame").get(1).msg);
    }

    @Test
    public void hostsShowTheirHintThreeSecondsAfterALaunch() {
        Class<?>[] hosts = {NewgameActivity.class, NewgameNativeActivity.class, NewgameMsgNativeActivity.class};
        String[] hints = {"按手柄 i 键开启按键映射设置", "按手柄 i 键开启按键映射设置", "首次运行时请跳过序章"};
        for (int i = 0; i < hosts.length; i++) {
            @SuppressWarnings("unchecked")
            Class<Activity> host = (Class<Activity>) hosts[i];
            Robolectric.buildActivity(host, new Intent("newgame.intent.action.ORIGINAL_MAIN")).setup();
            // At 2.9 s the current host's toast has not appeared, so the count is still i from the
            // earlier hosts; 0.1 s later it has.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2900));
            assertEquals(i, ShadowToast.shownToastCount());
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            assertEquals(hints[i], ShadowToast.getTextOfLatestToast());
        }
        // Started any other way, no hint.
        Robolectric.buildActivity(NewgameActivity.class).setup();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        assertEquals(3, ShadowToast.shownToastCount());
    }
}
