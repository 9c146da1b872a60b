// Stand-in for the analytics SDK (com.tencent.beacon.event.UserAction): logs what it is given.
package com.tencent.beacon.event;

import android.util.Log;

public class UserAction {
    public static void doUploadRecords() {
        Log.i("Beacon", "doUploadRecords");
    }
}
