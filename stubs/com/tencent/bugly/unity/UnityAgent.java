// Stand-in for the crash reporter's Unity agent (com.tencent.bugly.unity.UnityAgent): logs what it is given.
package com.tencent.bugly.unity;

import android.util.Log;

public class UnityAgent {
    private static final UnityAgent instance = new UnityAgent();

    public static UnityAgent getInstance() {
        return instance;
    }

    public void setUserId(String userId) {
        Log.i("Bugly", "setUserId " + userId);
    }
}
