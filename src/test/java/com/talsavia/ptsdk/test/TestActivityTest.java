/*
 * Drives TestActivity under Robolectric with synthetic touch, joystick and key input and with its
 * buttons. It then checks what the activity writes into the tv_info view, what it logs under the
 * "@@@@#####", "grapeCodeKeyThumbl", "StatisticsAnalysis" and "TestActivity" tags, which screen
 * each button starts and which toasts appear. The helpers read that state back: info() gives the
 * view text, lastLog the newest message of a tag, and event builds multi-pointer motion events.
 */
package com.talsavia.ptsdk.test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.InputDevice;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.widget.TextView;
import demo.putaolab.ptsdk.R;
import java.io.File;
import java.util.List;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class TestActivityTest {
    private TestActivity a;

    @Before
    public void start() {
        // setup() takes the activity through create, start and resume; idling the main looper then
        // runs anything posted during setup, so the view text read later is settled.
        a = Robolectric.buildActivity(TestActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private String info() {
        return ((TextView) a.findViewById(R.id.tv_info)).getText().toString();
    }

    private static String lastLog(String tag) {
        List<ShadowLog.LogItem> l = ShadowLog.getLogsForTag(tag);
        // Null when the tag has no messages, so an assertEquals against it fails on the value
        // rather than on an index error.
        return l.isEmpty() ? null : l.get(l.size() - 1).msg;
    }

    /**
     * One pointer per pressure value: pointer i gets id i, x = 10 + i and y = 460. Pressures 0.25
     * and 0.75 therefore give pointer 0 at x=10.0 and pointer 1 at x=11.0, the strings the first
     * test looks for.
     */
    private static MotionEvent event(int action, int source, float... pressures) {
        int n = pressures.length;
        MotionEvent.PointerProperties[] pp = new MotionEvent.PointerProperties[n];
        MotionEvent.PointerCoords[] pc = new MotionEvent.PointerCoords[n];
        for (int i = 0; i < n; i++) {
            pp[i] = new MotionEvent.PointerProperties();
            pp[i].id = i;
            pc[i] = new MotionEvent.PointerCoords();
            pc[i].x = 10 + i;
            pc[i].y = 460;
            pc[i].pressure = pressures[i];
        }
        // The arguments after the coordinates are meta state 0, button state 0, x and y precision
        // 1, device id 3, edge flags 0, the given source and flags 0.
        return MotionEvent.obtain(0, 0, action, n, pp, pc, 0, 0, 1, 1, 3, 0, source, 0);
    }

    @Test
    public void logsTouchesMotionsAndKeysThroughTheSdkKeyMapping() {
        a.dispatchTouchEvent(event(MotionEvent.ACTION_MOVE, InputDevice.SOURCE_TOUCHSCREEN, 0.25f, 0.75f));
        assertTrue(info(), info().contains("id=0, x=10.0, y=460.0, pressure=0.25"));
        assertTrue(info(), info().contains("id=1, x=11.0, y=460.0, pressure=0.75"));

        // A joystick event replaces the whole info text with the header alone, so the touch lines
        // written above are gone.
        a.dispatchGenericMotionEvent(event(MotionEvent.ACTION_MOVE, InputDevice.SOURCE_JOYSTICK, 1f));
        assertEquals("---GenericMotionEvent---", info());

        // A pad button the system left unmapped is mapped by its scan code (BTN_THUMBL).
        a.dispatchKeyEvent(new KeyEvent(0, 0, KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_UNKNOWN, 0, 0, 3, 317));
        assertEquals("" + KeyEvent.KEYCODE_BUTTON_THUMBL, lastLog("@@@@#####"));
        assertTrue(info(), info().contains("DeviceID=3") && info().contains("ScanCode=317, Action=0"));
        // Scan code 304 arrives with a key code already set, and the logged code stays that code;
        // Action=1 is ACTION_UP.
        a.dispatchKeyEvent(new KeyEvent(0, 0, KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BUTTON_A, 0, 0, 3, 304));
        assertEquals("" + KeyEvent.KEYCODE_BUTTON_A, lastLog("@@@@#####"));
        assertTrue(info(), info().contains("KeyCode=" + KeyEvent.KEYCODE_BUTTON_A) && info().contains("Action=1"));
    }

    @Test
    public void buttonsOpenTheThreeScreens() throws Exception {
        int[] ids = {R.id.btn_test0, R.id.btn_toNative, R.id.btn_toOriginal};
        Class<?>[] screens = {TestActivity2.class, TestNativeActivity.class, TestOriginalActivity.class};
        for (int i = 0; i < 3; i++) {
            // getNextStartedActivity removes the intent it returns, so each pass sees only the
            // activity started by its own click.
            a.findViewById(ids[i]).performClick();
            String started = shadowOf(a).getNextStartedActivity().getComponent().getClassName();
            assertEquals(screens[i].getName(), started);
            @SuppressWarnings("unchecked")
            Class<? extends Activity> c = (Class<? extends Activity>) Class.forName(started);
            // Building the started class shows that the target screen can itself be created and
            // resumed.
            assertTrue(Robolectric.buildActivity(c).setup().get().getWindow() != null);
        }
    }

    @Test
    public void sdkButtonsAndImage() {
        a.findViewById(R.id.btn_ShotScreen).performClick();
        // The screenshot button logs a minus sign followed by the thumb-button key code, and
        // toasts the path of the app's files directory.
        assertEquals("-" + KeyEvent.KEYCODE_BUTTON_THUMBL, lastLog("grapeCodeKeyThumbl"));
        assertEquals(a.getFilesDir().getAbsolutePath(), ShadowToast.getTextOfLatestToast());

        a.findViewById(R.id.btn_report_pay).performClick();
        assertEquals("reportPay result=1 amount=2 price=3", lastLog("StatisticsAnalysis"));

        a.findViewById(R.id.btn_menu).performClick();
        // The menu button's last dispatched event must be the key-up, hence the check on the end
        // of the text.
        assertTrue(info(), info().contains("KeyCode=" + KeyEvent.KEYCODE_MENU) && info().endsWith("Action=1"));

        a.findViewById(R.id.btn_wzry).performClick();
        File data = new File(a.getFilesDir(), "wzry.dat");
        // The log message and the file check together show that the wzry button wrote wzry.dat
        // into getFilesDir().
        assertEquals("Wzry-" + data.getAbsolutePath(), lastLog("TestActivity"));
        assertTrue(data.isFile());

        // A single down event on the image is enough to raise its toast.
        a.findViewById(R.id.iv_test0).dispatchTouchEvent(event(MotionEvent.ACTION_DOWN, InputDevice.SOURCE_TOUCHSCREEN, 1f));
        assertEquals("Image is clicked", ShadowToast.getTextOfLatestToast());
    }
}
