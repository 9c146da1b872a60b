/*
 * Profile listener that collects connected input devices whose name passes a filter. When the
 * scanner has a target device set, it connects that device through the profile's connect method.
 */
package com.zenverex.gamepad2;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothProfile;

import java.lang.reflect.Method;
import java.util.List;

class ConnectServiceListener implements BluetoothProfile.ServiceListener {
	final BluetoothGamepadScanner owner;
	ConnectServiceListener(BluetoothGamepadScanner owner) {
		this.owner = owner;
	}
	
	public void onServiceConnected(int profile, BluetoothProfile proxy) {
		try {
			if (profile == BluetoothGamepadScanner.getInputDeviceProfileId()) {
				List<BluetoothDevice> devices = proxy.getConnectedDevices();
				
				// Devices are appended without clearing owner.devices, so repeated callbacks can
				// add the same device again. The filter accepts two of the name patterns
				// ScanServiceListener accepts.
				for (BluetoothDevice d : devices) {
					if (d.getName() != null && (d.getName().trim().contains("Gamesir") || "SKY-001".equals(d.getName()))) {
						owner.devices.add(d);
					}
				}
				if (owner.device != null) {
					Class itemClass = proxy.getClass();
					
					// the profile's connect method is hidden, so it is invoked by reflection
			        Method connect = itemClass.getMethod("connect",
			                BluetoothDevice.class);

			        connect.invoke(proxy, owner.device);
				}
			}
		}catch(Exception e) {
			// Any failure, including a missing connect method, is only logged.
			Logger2.error("ConnectServiceListener", "connect error: " + e);
		}
	}

	public void onServiceDisconnected(int profile) {		
		
	}
}
