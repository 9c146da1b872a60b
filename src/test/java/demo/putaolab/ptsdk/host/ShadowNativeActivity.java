/*
 * Shadows NativeActivity so that its onCreate and onDestroy run only Activity's own versions,
 * which skips the native library loading and the native setup and teardown of the real class. The
 * reflector is typed on Activity and its methods are @Direct, so it invokes the real superclass
 * bodies instead of re-entering the shadow.
 */
package demo.putaolab.ptsdk.host;

import static org.robolectric.util.reflector.Reflector.reflector;

import android.app.Activity;
import android.app.NativeActivity;
import android.os.Bundle;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.util.reflector.Direct;
import org.robolectric.util.reflector.ForType;

/** Host side: lets Robolectric create a NativeActivity without loading the game's native library. */
@Implements(NativeActivity.class)
public class ShadowNativeActivity extends org.robolectric.shadows.ShadowActivity {
  @RealObject private NativeActivity realNativeActivity;

  @Implementation
  protected void onCreate(Bundle savedInstanceState) {
    // Activity.onCreate still has to run, or the framework throws SuperNotCalledException.
    reflector(ActivityReflector.class, realNativeActivity).onCreate(savedInstanceState);
  }

  @Implementation
  protected void onDestroy() {
    reflector(ActivityReflector.class, realNativeActivity).onDestroy();
  }

  @ForType(Activity.class)
  interface ActivityReflector {
    @Direct void onCreate(Bundle savedInstanceState);
    @Direct void onDestroy();
  }
}
