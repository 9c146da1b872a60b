/*
 * Drives a host app under Robolectric from its launcher activity through the activities it chains
 * into, replays pad and key input, then dumps the Unity log, the latest toast, the visible text
 * and a PNG of the final screen. follow does each step: it builds the activity, advances the
 * paused main looper, pops the next started-activity intent and keeps top, which both input loops
 * dispatch to. With the looper paused, anything posted to it runs only at the explicit idle calls.
 */
package demo.putaolab.ptsdk.host;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import com.ngds.pad.PadKeyEvent;
import com.ngds.pad.PadServiceBinder;
import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

/**
 * Starts a launcher the way Android would: -Dlauncher=<activity class>. Follows each activity it
 * starts, prints them, the text on screen and the Unity messages, and writes target/launch.png.
 * Optional input, comma-separated key codes: -Dpadkeys= pressed on the pad (through the pad service),
 * -Dkeys= pressed as Android key events on the top activity. The pad app's config server stand-in
 * runs, holding no data. Asserts nothing; not part of the default test run (run it with -Dtest=LaunchRun).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@LooperMode(LooperMode.Mode.PAUSED)
public class LaunchRun {
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * follow sets this on its first activity, so it is never null after that, and later replaces
     * it only with an activity that is not finishing.
     */
    private Activity top;

    @Test
    public void launch() throws Exception {
        com.zenverex.configserver.ConfigServer.start();
        // The launcher property is required; a null class name makes the ComponentName constructor
        // throw.
        follow(new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setComponent(new ComponentName(app, System.getProperty("launcher"))));
        // An unset property splits into one empty element, which is skipped below; "19,20" sends
        // two keys in order, and a non-number makes parseInt throw and ends the run.
        for (String code : System.getProperty("padkeys", "").split(",")) {
            if (code.isEmpty()) continue;
            System.out.println("pad key: " + code);
            // Action 0 then 1 is a down and an up for player 0, each followed by an idle so that
            // anything the delivery posted to the main looper runs before the next event.
            for (int action = 0; action < 2; action++) {
                PadServiceBinder.getInstance(app).sendKeyEvent(0, new PadKeyEvent(action, Integer.parseInt(code), 1f));
                shadowOf(Looper.getMainLooper()).idle();
            }
            // Null when nothing was started, in which case follow does nothing and top stays as it
            // was.
            follow(shadowOf(top).getNextStartedActivity());
        }
        for (String code : System.getProperty("keys", "").split(",")) {
            if (code.isEmpty()) continue;
            System.out.println("key: " + code);
            top.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, Integer.parseInt(code)));
            top.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, Integer.parseInt(code)));
            shadowOf(Looper.getMainLooper()).idle();
            follow(shadowOf(top).getNextStartedActivity());
        }
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("Unity")) {
            if (!item.msg.startsWith("injectEvent")) System.out.println("unity: " + item.msg);
        }
        if (ShadowToast.getLatestToast() != null) {
            System.out.println("toast: " + ShadowToast.getTextOfLatestToast());
        }
        View root = top.getWindow().getDecorView();
        System.out.println("screen of " + top.getClass().getName() + ":");
        printText(root);
        // createBitmap rejects a zero size, which a decor view that was never laid out reports, so
        // each side is at least 1.
        Bitmap b = Bitmap.createBitmap(Math.max(1, root.getWidth()), Math.max(1, root.getHeight()), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(b));
        new File("target").mkdirs();
        try (FileOutputStream o = new FileOutputStream("target/launch.png")) {
            b.compress(Bitmap.CompressFormat.PNG, 100, o);
        }
        System.out.println("screenshot: target/launch.png");
    }

    /** Starts the intent's activity and each one it starts in turn, letting the main looper run 4 s each. */
    private void follow(Intent intent) throws Exception {
        // Ten rounds at most bound an endless chain; launcher, splash, main takes three rounds.
        for (int i = 0; intent != null && i < 10; i++) {
            ComponentName c = intent.getComponent();
            // An implicit intent goes to the first matching activity; with no match, the rest of
            // the chain is dropped.
            if (c == null) {
                List<android.content.pm.ResolveInfo> r = app.getPackageManager().queryIntentActivities(intent, 0);
                if (r.isEmpty()) { System.out.println("not resolved: " + intent); return; }
                c = new ComponentName(r.get(0).activityInfo.packageName, r.get(0).activityInfo.name);
            }
            System.out.println("started: " + c.getClassName() + " action=" + intent.getAction());
            @SuppressWarnings("unchecked")
            Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(c.getClassName());
            Activity a = Robolectric.buildActivity(cls, intent).setup().get();
            // Advances the simulated clock 4 s: a callback posted with a 3000 ms delay runs here,
            // but one with a 5000 ms delay does not.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
            if (!a.isFinishing() || top == null) top = a;
            intent = shadowOf(a).getNextStartedActivity();
            Intent svc;
            // Started services are only listed, and draining them keeps them from being printed
            // again.
            while ((svc = shadowOf(app).getNextStartedService()) != null) {
                System.out.println("service: " + svc.getComponent());
            }
        }
    }

    private static void printText(View v) {
        // The walk is depth first in child order; TextView subclasses such as buttons count, and
        // isShown needs every ancestor to be visible.
        if (v instanceof TextView && v.isShown() && ((TextView) v).getText().length() > 0) {
            System.out.println("  text: " + ((TextView) v).getText());
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) printText(((ViewGroup) v).getChildAt(i));
        }
    }
}
