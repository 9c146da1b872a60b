/*
 * Reads GlobalData.mCurActivity, so an activity must be registered first; if the field is null,
 * construction throws NullPointerException.
 */
package com.talsavia.ptsdk.activity;

import com.talsavia.ptsdk.core.common.GlobalData;

/** The SDK core: created by the current activity, it sets the game's data path to its files dir. */
public class MainCore {
	public MainCore() {
		GlobalData.mGameDataPath = GlobalData.mCurActivity.getFilesDir().getAbsolutePath();
	}
}
