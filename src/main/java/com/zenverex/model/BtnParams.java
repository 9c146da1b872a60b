/*
 * Plain holder for one key's mapping values that does no checking and keeps no derived state.
 * Every int field starts at -1 and the label starts as an empty string, so a value that was never
 * set reads as -1. The second accessor set (M, RowX, RowY, Step, StepChage, F, Combospeed,
 * Radiusratio, Script) reads and writes the same fields as the first. A write through either name
 * is therefore seen through both.
 */
package com.zenverex.model;

/**
 * 一个按键的映射参数。
 * EventInjectUtil 与 MappingManager 用两套名字存取同样的字段：
 * M=KeyCode, RowX=Width, RowY=Top, Step=Delay, StepChage=HoldTime, F=RepeatDelay,
 * Combospeed=Bottom, Radiusratio=Right, Script=Label。
 * X、Y 在两边含义不同（EventInjectUtil 的 X 是半径，MappingManager 的半径是 R），
 * 每个对象只由其中一方使用。
 */
public class BtnParams {
	/**
	 * The -1 defaults let a reader tell an unset value apart from a real coordinate, since 0 is a
	 * valid screen position.
	 */
	private int x = -1;
	private int y = -1;
	private int height = -1;
	private int width = -1;
	private int top = -1;
	private int keyCode = -1;
	private int delay = -1;
	private int holdTime = -1;
	private int repeatDelay = -1;
	private int bottom = -1;
	private int right = -1;
	/**
	 * Starts empty rather than null, so getLabel and getScript return null only after setLabel or
	 * setScript has been given null.
	 */
	private String label = "";
	/**
	 * Has no alias in the second accessor set; only getR and setR reach it.
	 */
	private int r = -1;

	public int getX() {
		return x;
	}

	public void setX(int value) {
		x = value;
	}

	public int getY() {
		return y;
	}

	public void setY(int value) {
		y = value;
	}

	public int getHeight() {
		return height;
	}

	public void setHeight(int value) {
		height = value;
	}

	public int getWidth() {
		return width;
	}

	public void setWidth(int value) {
		width = value;
	}

	public int getTop() {
		return top;
	}

	public void setTop(int value) {
		top = value;
	}

	public int getKeyCode() {
		return keyCode;
	}

	public void setKeyCode(int value) {
		keyCode = value;
	}

	public int getDelay() {
		return delay;
	}

	public void setDelay(int value) {
		delay = value;
	}

	public int getHoldTime() {
		return holdTime;
	}

	public void setHoldTime(int value) {
		holdTime = value;
	}

	public int getRepeatDelay() {
		return repeatDelay;
	}

	public void setRepeatDelay(int value) {
		repeatDelay = value;
	}

	public int getBottom() {
		return bottom;
	}

	public void setBottom(int value) {
		bottom = value;
	}

	public int getRight() {
		return right;
	}

	public void setRight(int value) {
		right = value;
	}

	public String getLabel() {
		return label;
	}

	public void setLabel(String value) {
		label = value;
	}

	public int getR() {
		return r;
	}

	public void setR(int value) {
		r = value;
	}

	/**
	 * Returns keyCode itself, so after setKeyCode(5) getM() also returns 5.
	 */
	public int getM() {
		return keyCode;
	}

	public void setM(int value) {
		keyCode = value;
	}

	public int getRowX() {
		return width;
	}

	public void setRowX(int value) {
		width = value;
	}

	public int getRowY() {
		return top;
	}

	public void setRowY(int value) {
		top = value;
	}

	public int getStep() {
		return delay;
	}

	public void setStep(int value) {
		delay = value;
	}

	public int getStepChage() {
		return holdTime;
	}

	public void setStepChage(int value) {
		holdTime = value;
	}

	public int getF() {
		return repeatDelay;
	}

	public void setF(int value) {
		repeatDelay = value;
	}

	public int getCombospeed() {
		return bottom;
	}

	public void setCombospeed(int value) {
		bottom = value;
	}

	public int getRadiusratio() {
		return right;
	}

	public void setRadiusratio(int value) {
		right = value;
	}

	public String getScript() {
		return label;
	}

	public void setScript(String value) {
		label = value;
	}
}
