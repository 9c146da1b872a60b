// Stand-in for the crash reporter (com.tencent.bugly.crashreport.CrashReport): logs what it is given.
package com.tencent.bugly.crashreport;

import android.content.Context;
import android.util.Log;

public class CrashReport {
    /**
     * Only logs, unlike Bugly, whose initCrashReport sets up crash capture and reporting for the
     * app id.
     */
    public static void initCrashReport(Context context, String appId, boolean debug) {
        Log.i("Bugly", "initCrashReport " + appId + " debug " + debug);
    }
}
