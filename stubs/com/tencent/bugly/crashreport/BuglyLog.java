// Stand-in for the crash reporter's log (com.tencent.bugly.crashreport.BuglyLog): logs what it is given.
package com.tencent.bugly.crashreport;

import android.util.Log;

public class BuglyLog {
    public static void w(String tag, String msg) {
        Log.w("Bugly", tag + ": " + msg);
    }
}
