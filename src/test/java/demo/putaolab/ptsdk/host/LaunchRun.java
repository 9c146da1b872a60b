package demo.putaolab.ptsdk.host;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import java.io.File;
import java.io.FileOutputStream;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowToast;

/**
 * Starts a launcher the way Android would: -Dlauncher=<activity class>. Follows each activity it
 * starts, prints them and the text on screen, and writes target/launch.png. The pad app's config
 * server stand-in runs, holding no data. Asserts nothing; not part
 * of the default test run (run it with -Dtest=LaunchRun).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@LooperMode(LooperMode.Mode.PAUSED)
public class LaunchRun {
    @Test
    public void launch() throws Exception {
        String name = System.getProperty("launcher");
        com.zenverex.configserver.ConfigServer.start(); // the pad app's config server stand-in, empty
        Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setComponent(new ComponentName(RuntimeEnvironment.getApplication(), name));
        Activity top = null;
        for (int i = 0; intent != null && i < 10; i++) {
            ComponentName c = intent.getComponent();
            if (c == null) {
                List<android.content.pm.ResolveInfo> r = RuntimeEnvironment.getApplication().getPackageManager()
                        .queryIntentActivities(intent, 0);
                if (r.isEmpty()) { System.out.println("not resolved: " + intent); break; }
                c = new ComponentName(r.get(0).activityInfo.packageName, r.get(0).activityInfo.name);
            }
            System.out.println("started: " + c.getClassName() + " action=" + intent.getAction());
            @SuppressWarnings("unchecked")
            Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(c.getClassName());
            ActivityController<? extends Activity> ac = Robolectric.buildActivity(cls, intent).setup();
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(4));
            Activity a = ac.get();
            if (!a.isFinishing() || top == null) top = a;
            intent = shadowOf(a).getNextStartedActivity();
            Intent svc;
            while ((svc = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null) {
                System.out.println("service: " + svc.getComponent());
            }
        }
        if (ShadowToast.getLatestToast() != null) {
            System.out.println("toast: " + ShadowToast.getTextOfLatestToast());
        }
        View root = top.getWindow().getDecorView();
        System.out.println("screen of " + top.getClass().getName() + ":");
        printText(root);
        int w = Math.max(1, root.getWidth()), h = Math.max(1, root.getHeight());
        Bitmap b = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(b));
        new File("target").mkdirs();
        try (FileOutputStream o = new FileOutputStream("target/launch.png")) {
            b.compress(Bitmap.CompressFormat.PNG, 100, o);
        }
        System.out.println("screenshot: target/launch.png");
    }

    private static void printText(View v) {
        if (v instanceof TextView && v.isShown() && ((TextView) v).getText().length() > 0) {
            System.out.println("  text: " + ((TextView) v).getText());
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) printText(((ViewGroup) v).getChildAt(i));
        }
    }
}
