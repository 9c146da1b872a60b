/*
 * Takes the devices found by BluetoothGamepadScanner and picks the first named device whose name
 * contains a fixed substring, publishing that name in EventInjectUtil and marking it ready. With
 * no match it clears the stored name, leaves the ready flag unchanged and falls back to
 * GamepadScanner.
 */
package com.zenverex.gamepad2;

import android.bluetooth.BluetoothDevice;
import android.content.Context;

import java.util.ArrayList;

class DeviceScanCallback implements BluetoothGamepadScanner.DeviceListCallback {
    private final Context context;

    DeviceScanCallback(Context context) {
        this.context = context;
    }

    @Override
    public void onDevicesFound(ArrayList<BluetoothDevice> result) {
        for (BluetoothDevice device : result) {
        	if (device.getName() != null && device.getName().contains("Gamesir")) {
        		EventInjectUtil.deviceInfo = device.getName();
            	EventInjectUtil.ready = true;
            	return;
        	}
        }
        
        EventInjectUtil.deviceInfo = null;
        GamepadScanner.scanGamepads(context);
    }
}
