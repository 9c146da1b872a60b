/*
 * Turns a JSON string into an instance of the given class with a fresh Gson.
 */
package com.zenverex.gamepad2;

import com.google.gson.Gson;

public class JsonUtil {

	// 解析失败时抛出异常，由调用者处理
	public static <T> T fromJson(String json, Class<T> clazz) {
		return new Gson().fromJson(json, clazz);
	}
}
