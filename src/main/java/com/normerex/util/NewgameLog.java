/*
 * Thin wrappers over android.util.Log, so the gamepad layer's messages share one tag at debug and
 * error level.
 */
package com.normerex.util;

import android.util.Log;

/**
 * Log output of the gamepad layer, under the tag "Newgame".
 */
public final class NewgameLog {
    private static final String TAG = "Newgame";

    public static void debug(String msg) {
        Log.d(TAG, msg);
    }

    public static void error(String msg) {
        Log.e(TAG, msg);
    }
}
