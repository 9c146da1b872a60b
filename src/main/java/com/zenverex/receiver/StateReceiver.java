/*
 * Broadcast receiver that reacts to device and injection actions by action string. HID connect and
 * disconnect, and SPP disconnect, only show a short toast. A SENDDATA broadcast is forwarded
 * unchanged to the owning KeyboardEditService. A STATE broadcast switches event injection on or
 * off through EventInjectUtil. Each action is tested independently, and an action string matches
 * at most one branch.
 */
package com.zenverex.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

import com.zenverex.gamepad2.EventInjectUtil;
import com.zenverex.service.KeyboardEditService;

public class StateReceiver extends BroadcastReceiver {

    /**
     * Supplied at construction, so the receiver must be registered by code holding a service
     * instance, which the SENDDATA branch calls directly.
     */
    KeyboardEditService service;
    public StateReceiver(KeyboardEditService service) {
        this.service = service;
    }

    @Override
    public void onReceive(Context context, Intent intent) {

        String action = intent.getAction();
        if (action.equals("HIDDEVICE_IS_CONNECTED")) {
            intent.getIntExtra("EVENTID", 0);
            intent.getStringExtra("ZENVEREX_DEV_NAME");//当前设备名称
            Toast.makeText(context, "手柄HID连接已连接", Toast.LENGTH_SHORT).show();
        }

        if (action.equals("HIDDEVICE_IS_DISCONNECTED")) {
            intent.getIntExtra("EVENTID", 0);
            Toast.makeText(context, "手柄HID连接已断开", Toast.LENGTH_SHORT).show();
        }

        if (action.equals("SPPDEVICE_IS_DISCONNECTED")) {
            Toast.makeText(context, "手柄SPP连接已断开", Toast.LENGTH_SHORT).show();
        }

        // Calls onStartCommand on the same thread as the broadcast, passing zero for the flags and
        // start id, so the service handles the data as if it had been started with this intent.
        if (action.equals("com.zenverex.eventmonitor.action.SENDDATA")) {
            service.onStartCommand(intent, 0, 0);
        }

        if (action.equals("com.zenverex.eventmonitor.action.STATE")) {
            // The default of true means a STATE broadcast without the "injectionstate" extra
            // enables injection; only an explicit false disables it.
            if (intent.getBooleanExtra("injectionstate", true)) {
                EventInjectUtil.enableInjection();
            }
            else {
                EventInjectUtil.disableInjection();
            }
        }
    }
}
