/*
 * Profile listener for BluetoothGamepadScanner.requestProfile: it rebuilds the owner's devices
 * list from the connected input devices whose name passes a filter and hands the list to the
 * stored callback.
 */
package com.zenverex.gamepad2;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothProfile;

import java.util.List;

class ScanServiceListener implements BluetoothProfile.ServiceListener {
	final BluetoothGamepadScanner owner;
	ScanServiceListener(BluetoothGamepadScanner owner) {
		this.owner = owner;
	}
	
	public void onServiceConnected(int profile, BluetoothProfile proxy) {
		try {
			if (profile == BluetoothGamepadScanner.getInputDeviceProfileId()) {
				owner.devices.clear();
				List<BluetoothDevice> devices = proxy.getConnectedDevices();
				for (BluetoothDevice d : devices) {
					if (d.getName() != null && (d.getName().trim().contains("Gamesir") || 
							"SKY-001".equals(d.getName()) || d.getName().contains("Mojing"))) {
						owner.devices.add(d);
					}
				}
			}
			// This is called even for another profile id, in which case it passes the list left
			// from before. An exception, such as one from a null callback, is swallowed.
			owner.callback.onDevicesFound(owner.devices);
		}catch(Exception e) {
			
		}
	}

	public void onServiceDisconnected(int profile) {

	}
}
