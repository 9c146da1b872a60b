/*
 * Hands a local push task string unchanged to WGPlatform.WGAddLocalPush; nothing is parsed here.
 */
package com.tencent.module.submodule;

import com.tencent.msdk.api.WGPlatform;

/**
 * Push calls of MainActivity: a local push task, in the format the game's scripts give, goes to
 * WGPlatform.
 */
public class PushModule {

	public void addLocalPush(String arg) {
		WGPlatform.WGAddLocalPush(arg);
	}
}
