// Stand-in for the crash reporter's SDK build (com.tencent.bugly.msdk.crashreport.CrashReport): logs what it is given.
package com.tencent.bugly.msdk.crashreport;

import android.util.Log;

public class CrashReport {
    /** The native crash needs the reporter's native library; the stand-in only logs the request. */
    public static void testNativeCrash() {
        Log.i("Bugly", "testNativeCrash");
    }
}
