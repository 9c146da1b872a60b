// Stand-in for the push service's cache tools (com.tencent.android.tpush.horse.Tools): logs what it is given.
package com.tencent.android.tpush.horse;

import android.content.Context;
import android.util.Log;

public class Tools {
    public static void clearCacheServerItems(Context context) {
        Log.i("XGPush", "clearCacheServerItems " + context.getPackageName());
    }

    public static void clearOptStrategyItem(Context context) {
        Log.i("XGPush", "clearOptStrategyItem " + context.getPackageName());
    }
}
