/*
 * Process-wide static slots for the current activity and the game's data path.
 */
package com.talsavia.ptsdk.core.common;

import android.app.Activity;

public class GlobalData {
	public static Activity mCurActivity;
	public static String mGameDataPath;
}
