/*
 * Finds connected gamepads through the Bluetooth input-device profile, whose id is read by
 * reflection. requestProfile asks the adapter for a profile proxy; ScanServiceListener then fills
 * the shared devices list and calls the stored callback. The fields stay package-visible so the
 * listeners can use them.
 */
package com.zenverex.gamepad2;

import android.annotation.SuppressLint;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothProfile;
import android.content.Context;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;

@SuppressLint("NewApi")
public class BluetoothGamepadScanner {
	
	Context context = null;
	BluetoothDevice device = null;
	/**
	 * The list is reused across scans, so a failed request hands back whatever the last scan left
	 * here.
	 */
	ArrayList<BluetoothDevice> devices = new ArrayList<BluetoothDevice>();
	DeviceListCallback callback;
	private BluetoothProfile.ServiceListener scanListener = new ScanServiceListener(this);

	private BluetoothProfile.ServiceListener connectListener = new ConnectServiceListener(this);
	
	public BluetoothGamepadScanner(Context context) {
		this.context = context;
	}
		
	// looks up the hidden BluetoothProfile.INPUT_DEVICE constant by reflection
	@SuppressLint("NewApi")
	public static int getInputDeviceProfileId() {
		// Returns -1 when no public static final INPUT_DEVICE field exists or it cannot be read.
		for (Field f : BluetoothProfile.class.getFields())
        {
            int mod = f.getModifiers();
            if (Modifier.isStatic(mod) && Modifier.isPublic(mod) && Modifier.isFinal(mod))
            {
                try
                {
                    if (f.getName().equals("INPUT_DEVICE"))
                        return f.getInt(null);
                }
                catch (Exception e)
                {
                }
            }
        }
        return -1;
	}
	
	public void requestProfile(DeviceListCallback callback) {
		this.callback = callback;
		
        try  
        {
            // With no adapter this is null, and the resulting exception lands in the catch, which
            // still answers the callback.
            BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();  
            // The proxy arrives later on scanListener. A false result means it never will, so the
            // callback is answered at once.
            if (!adapter.getProfileProxy(context, scanListener, getInputDeviceProfileId())) {
            	callback.onDevicesFound(devices);
            }
        }
        catch(Exception e) 
        {
        	callback.onDevicesFound(devices);
        }
	}
	
	public interface DeviceListCallback {
		public void onDevicesFound(ArrayList<BluetoothDevice> devices);
	}	
}
