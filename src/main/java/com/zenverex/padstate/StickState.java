/*
 * Public, mutable touch point; the empty constructor leaves x and y at -1 and both ints at 0.
 */
package com.zenverex.padstate;

/**
 * 屏幕上的一个触摸点。x、y 为 -1 表示该按键在屏幕上没有位置。
 */
public class StickState {
	public float x = -1;
	public float y = -1;
	public int pointerId; // 触摸点序号
	public int keyCode; // 产生该触摸的按键码

	public StickState() {
	}

	public StickState(float x, float y) {
		this.x = x;
		this.y = y;
	}
}
