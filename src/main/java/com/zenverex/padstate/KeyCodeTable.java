package com.zenverex.padstate;

/**
 * 按 KeyMapping 的按键序号给出标准的 Android 按键码和 Linux 扫描码。
 * 0 上 1 下 2 左 3 右 4 X 5 A 6 Y 7 B 8 R1 9 R2 10 SELECT 11 START 12 L1 13 L2 14 L3 15 R3
 */
public class KeyCodeTable {
	public static final int[][] keyCodeTable = {
			{ 19, 544 }, { 20, 545 }, { 21, 546 }, { 22, 547 },
			{ 99, 307 }, { 96, 304 }, { 100, 308 }, { 97, 305 },
			{ 103, 311 }, { 105, 313 }, { 109, 314 }, { 108, 315 },
			{ 102, 310 }, { 104, 312 }, { 106, 317 }, { 107, 318 } };

	// 按键码在设备按键表中的序号，没有时返回 -1
	public static int indexOf(int keyCode, int[] keyMap) {
		if (keyCode == 0 || keyMap == null)
			return -1;
		for (int i = 0; i < keyMap.length && i < keyCodeTable.length; i++) {
			if (keyMap[i] == keyCode)
				return i;
		}
		return -1;
	}
}
