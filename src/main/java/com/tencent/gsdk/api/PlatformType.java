/*
 * Enum with fixed int values. fromValue maps 0 and 1 back and throws IllegalArgumentException for
 * anything else, such as 2.
 */
package com.tencent.gsdk.api;

/** The kind of a session's activity id: a switch of login platform stops the game for a while. */
public enum PlatformType {
	Default(0), SwitchPlatform(1);

	private final int value;

	PlatformType(int value) {
		this.value = value;
	}

	public static PlatformType fromValue(int value) {
		for (PlatformType t : values()) {
			if (t.value == value) {
				return t;
			}
		}
		throw new IllegalArgumentException("no PlatformType " + value);
	}
}
