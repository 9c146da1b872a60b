// Stand-in for the Unity engine's player view (com.unity3d.player.UnityPlayer); the engine itself is not rebuilt.
package com.unity3d.player;

import android.content.Context;
import android.util.Log;
import android.view.InputEvent;
import android.view.View;
import android.widget.FrameLayout;

public class UnityPlayer extends FrameLayout {
    private static final String TAG = "Unity";

    public UnityPlayer(Context context) {
        super(context);
    }

    public View getView() {
        return this;
    }

    /** Hands an input event to the engine; the stand-in logs it and takes it. */
    public boolean injectEvent(InputEvent event) {
        Log.i(TAG, "injectEvent " + event);
        return true;
    }

    /** Sends a message to a script of the game; the stand-in logs "object.method: message". */
    public static void UnitySendMessage(String gameObject, String method, String message) {
        Log.i(TAG, gameObject + "." + method + ": " + message);
    }
}
