/*
 * Holds one key's touch mapping: a key code, a mode, a position and radius, and timing values. The
 * no-argument form sets position, radius, row and key code to -1 and fills in stock timing values;
 * the full form copies every argument and leaves rowIndex at -1.
 */
package com.zenverex.inputmap;

public class KeyBinding {
	public float radius;
	public float y;
	public float x;
	public int rowIndex;
	public int keyCode;
	public int mode;// Lmode
	public int step;// Ltouchstep
	public int stepChange;// Ltouchstepchange
	public int holdTime;// f
	public int comboSpeed;// combospeed
	public int radiusRatio;// Ltouchradiusratio
	public String script;//Lscript

	public KeyBinding() {
		step = 10;//default
		stepChange = 0;
		holdTime = 30;
		comboSpeed = 5;
		radiusRatio = 20;
		script =  "";
		radius = -1;
		y = -1;
		x = -1;
		rowIndex = -1;
		keyCode = -1;
		mode = 0;
	}

	public KeyBinding(int code, int iMode, float rowx, float rowy, float r, int s, int sc, int pf,
			  	int cs, int rr) {
		script = "";
		x = rowx;
		y = rowy;
		radius = r;
		rowIndex = -1;
		keyCode = code;
		mode = iMode;
		step = s;
		stepChange = sc;
		holdTime = pf;
		comboSpeed = cs;
		radiusRatio = rr;
	}

}
