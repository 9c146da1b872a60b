package com.zenverex.padstate;

/**
 * 手柄各按键对应的屏幕坐标（由 Coordinate 配置加载）。
 * pad1 上 2 下 3 左 4 右 5 X 6 A 7 Y 8 B 9 L1 10 R1 11 SELECT 12 START
 * 13 R2 14 L2 15 L3 16 R3 17 左摇杆 18 右摇杆
 */
public class PadStates {
	public static StickState pad1 = new StickState();
	public static StickState pad2 = new StickState();
	public static StickState pad3 = new StickState();
	public static StickState pad4 = new StickState();
	public static StickState pad5 = new StickState();
	public static StickState pad6 = new StickState();
	public static StickState pad7 = new StickState();
	public static StickState pad8 = new StickState();
	public static StickState pad9 = new StickState();
	public static StickState pad10 = new StickState();
	public static StickState pad11 = new StickState();
	public static StickState pad12 = new StickState();
	public static StickState pad13 = new StickState();
	public static StickState pad14 = new StickState();
	public static StickState pad15 = new StickState();
	public static StickState pad16 = new StickState();
	public static StickState pad17 = new StickState();
	public static StickState pad18 = new StickState();

	// 左、右摇杆的半径（像素）
	public static float leftStickRadius = 0;
	public static float rightStickRadius = 0;
}
