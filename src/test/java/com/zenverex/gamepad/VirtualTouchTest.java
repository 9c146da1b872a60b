/*
 * Feeds gesture scripts through EventInjectUtil.sendTextToDevice and checks the touches that
 * VirtualTouch delivers to a Robolectric activity. Target logs each touch it receives as
 * action@rawX,rawY x pointer count. Playback reaches the activity through the main looper, so run
 * idles that looper repeatedly until enough touches have arrived or the wait runs out.
 */
package com.zenverex.gamepad;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.MotionEvent;

import com.zenverex.gamepad2.EventInjectUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/** A recorded gesture script replays as touches on the foreground activity. */
@RunWith(RobolectricTestRunner.class)
public class VirtualTouchTest {

	/**
	 * Activity that consumes every touch and keeps a readable log of it in got, which the tests
	 * compare as one string.
	 */
	public static class Target extends Activity {
		final List<String> got = new ArrayList<String>();

		@Override
		public boolean dispatchTouchEvent(MotionEvent ev) {
			// For a multi-pointer event the raw coordinates are pointer 0's, so the expected
			// strings keep showing the first finger until it lifts and only the second one is
			// left.
			String s = ev.getActionMasked() + "@" + (int) ev.getRawX() + "," + (int) ev.getRawY() + "x" + ev.getPointerCount();
			got.add(s);
			return true;
		}
	}

	// Runs the main looper until the target has received the given number of touches (at most 10 s).
	private static List<String> run(Target t, int touches) throws InterruptedException {
		// Each round idles the main looper so posted touches are dispatched, then sleeps 10 ms to
		// let the playback advance; 1000 rounds give up after about 10 s.
		for (int i = 0; i < 1000 && t.got.size() < touches; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(10);
		}
		return t.got;
	}

	@Test
	public void scriptReplaysScaledToTheScreen() throws Exception {
		// Script coordinates are scaled by screen size over the script's Screen line, 320/640 =
		// 470/940 = 0.5, so 100,200 becomes 50,100, 110,210 becomes 55,105 and 300,400 becomes
		// 150,200.
		EventInjectUtil.screenWidth = 320;
		EventInjectUtil.screenHeight = 470;
		EventInjectUtil.initScreenSize(Robolectric.buildActivity(Activity.class).get());
		VirtualTouch.init();
		Target t = Robolectric.buildActivity(Target.class).setup().get();

		// Finger 0's down appears twice in the script but yields only one event, and both moves in
		// one time block arrive as a single MOVE; only the first five touches are awaited and
		// compared.
		EventInjectUtil.sendTextToDevice("Screen:640,940\nAction:0,100.0,200.0,0\ntime:20\nAction:0,100.0,200.0,0\n"
				+ "Action:0,300.0,400.0,1\ntime:20\nAction:2,110.0,210.0,0\nAction:2,300.0,400.0,1\ntime:20\n"
				+ "Action:1,110.0,210.0,0\nAction:1,300.0,400.0,1\ntime:20\nAction:1,300.0,400.0,1\n");
		// the second finger's down is a POINTER_DOWN (5); the first finger lifts first (POINTER_UP 6)
		assertEquals("[0@50,100x1, 5@50,100x2, 2@55,105x2, 6@55,105x2, 1@150,200x1]", run(t, 5).toString());
	}

	@Test
	public void resetStopsThePlaybackAndLiftsTheFinger() throws Exception {
		VirtualTouch.init();
		Target t = Robolectric.buildActivity(Target.class).setup().get();
		// With no Screen line the coordinates are used as given, and the 60000 ms pause holds
		// playback just after the first down, so the reset arrives mid-script.
		EventInjectUtil.sendTextToDevice("Action:0,10.0,20.0,0\ntime:60000\nAction:2,30.0,40.0,0\ntime:10\nAction:1,30.0,40.0,0\n");
		run(t, 1);
		// Reset stops the script before its move, and the finger lifts where it last was, 10,20,
		// not at 30,40.
		EventInjectUtil.resetDevice();
		assertEquals("[0@10,20x1, 1@10,20x1]", run(t, 2).toString());
	}
}
