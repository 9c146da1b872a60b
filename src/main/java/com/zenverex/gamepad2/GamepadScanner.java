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
		String devicesFile = System.getProperty("zenverex.input.devices", "/proc/bus/input/devices");
		DeviceInfo gamepad = null;
		BufferedReader reader = null;
		try {
			reader = new BufferedReader(new FileReader(devicesFile));
			gamepad = findGamepad(reader);
		} catch (IOException e) {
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

	/** 返回第一个手柄，没有时返回 null */
	static DeviceInfo findGamepad(BufferedReader reader) throws IOException {
		DeviceInfo info = null;
		boolean joystick = false;
		String line;
		while ((line = reader.readLine()) != null) {
			line = line.trim();
			if (line.length() == 0) {
				if (info != null && joystick)
					return info;
				info = null;
				joystick = false;
				continue;
			}
			if (line.length() < 3 || line.charAt(1) != ':')
				continue;
			if (info == null)
				info = new DeviceInfo();
			String body = line.substring(2).trim();
			switch (line.charAt(0)) {
			case 'I':
				for (String field : body.split(" ")) {
					String[] kv = field.split("=");
					if (kv.length < 2)
						continue;
					int value = hex(kv[1]);
					if (kv[0].equals("Bus"))
						info.setBus(value);
					else if (kv[0].equals("Vendor"))
						info.setVendor(value);
					else if (kv[0].equals("Product"))
						info.setProduct(value);
					else if (kv[0].equals("Version"))
						info.setVersion(value);
				}
				break;
			case 'N':
				info.setName(value(body).replace("\"", ""));
				break;
			case 'P':
				info.setPhys(value(body));
				break;
			case 'U':
				info.setUniq(value(body));
				break;
			case 'H':
				String[] handlers = value(body).trim().split("\\s+");
				info.setHandlers(handlers);
				for (String h : handlers) {
					if (h.startsWith("js"))
						joystick = true;
				}
				break;
			case 'B':
				String key = body.contains("=") ? body.substring(0, body.indexOf('=')) : body;
				String v = value(body);
				if (key.equals("PROP"))
					info.setProp(hex(v));
				else if (key.equals("EV"))
					info.setEv(v);
				else if (key.equals("KEY"))
					info.setKey(v.split(" "));
				else if (key.equals("REL"))
					info.setRel(hex(v));
				else if (key.equals("ABS"))
					info.setAbs(v.split(" "));
				else if (key.equals("MSC"))
					info.setMsc(hex(v));
				else if (key.equals("LED"))
					info.setLed(hex(v));
				break;
			default:
				break;
			}
		}
		return info != null && joystick ? info : null;
	}

	private static String value(String body) {
		int i = body.indexOf('=');
		return i < 0 ? "" : body.substring(i + 1);
	}

	private static int hex(String s) {
		try {
			return (int) Long.parseLong(s.trim(), 16);
		} catch (NumberFormatException e) {
			return -1;
		}
	}
}
