// Stand-in for the sign-in/social SDK's logger (com.tencent.msdk.tools.Logger): logs with tag "MSDK".
package com.tencent.msdk.tools;

import android.util.Log;

public class Logger {
    private static final String TAG = "MSDK";

    public static void d(Object msg) {
        Log.d(TAG, String.valueOf(msg));
    }

    public static void d(String tag, String msg) {
        Log.d(TAG, tag + " " + msg);
    }
}
