/*
 * Decides whether a gamepad is attached and stores the answer in EventInjectUtil.deviceInfo and
 * ready. The device list is read as blocks separated by blank lines: N: gives a block's name and
 * H: its handlers.
 */
package com.zenverex.gamepad2;

import android.content.Context;

import com.zenverex.model.DeviceInfo;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;

/**
 * 从 /proc/bus/input/devices（或系统属性 zenverex.input.devices 指定的文件）中查找已连接的手柄（带 js 处理器的输入设备）。
 */
public class GamepadScanner {

	public static void scanGamepads(Context context) {
		// A Java system property can point the scan at another file with the same layout.
		String devicesFile = System.getProperty("zenverex.input.devices", "/proc/bus/input/devices");
		DeviceInfo gamepad = null;
		BufferedReader reader = null;
		try {
			reader = new BufferedReader(new FileReader(devicesFile));
			gamepad = findGamepad(reader);
		} catch (IOException e) {
			// An unreadable file counts as no gamepad, so ready ends up false.
			MyLog.warn("GamepadScanner", "cannot read " + devicesFile);
		} finally {
			try {
				if (reader != null)
					reader.close();
			} catch (IOException e) {
			}
		}

		if (gamepad != null) {
			EventInjectUtil.deviceInfo = gamepad.getName();
			EventInjectUtil.ready = true;
		} else {
			EventInjectUtil.deviceInfo = null;
			EventInjectUtil.ready = false;
		}
	}

	/** 返回第一个手柄（只读出名字和处理器），没有时返回 null */
	static DeviceInfo findGamepad(BufferedReader reader) throws IOException {
		DeviceInfo info = new DeviceInfo();
		boolean joystick = false;
		String line;
		while ((line = reader.readLine()) != null) {
			line = line.trim();
			if (line.length() == 0) {
				// The first block with a js handler wins; otherwise a fresh DeviceInfo starts the
				// next block.
				if (joystick)
					return info;
				info = new DeviceInfo();
			} else if (line.startsWith("N:")) {
				// Example: N: Name="Pad" gives Pad.
				info.setName(value(line).replace("\"", ""));
			} else if (line.startsWith("H:")) {
				String[] handlers = value(line).trim().split("\\s+");
				info.setHandlers(handlers);
				for (String h : handlers) {
					if (h.startsWith("js"))
						joystick = true;
				}
			}
		}
		// This also covers a last block with no blank line after it.
		return joystick ? info : null;
	}

	private static String value(String line) {
		int i = line.indexOf('=');
		// Returns the text after the first '=', or "" when there is none.
		return i < 0 ? "" : line.substring(i + 1);
	}
}
