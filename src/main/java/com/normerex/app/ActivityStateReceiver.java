/*
 * Listens for a broadcast that closes a BtnDialogActivity when the broadcast's boolean "state"
 * extra is true.
 */
package com.normerex.app;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public final class ActivityStateReceiver extends BroadcastReceiver {
    final BtnDialogActivity activity;

    public ActivityStateReceiver(BtnDialogActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onReceive(Context context, Intent intent) {
        // A missing "state" extra reads as false, so such broadcasts leave the dialog open.
        if (intent.getBooleanExtra("state", false)) {
            this.activity.finish();
            this.activity.unregisterReceiver(this.activity.stateReceiver);
            this.activity.stateReceiver = null;
        }
    }
}
