/*
 * Activity base that stores itself in GlobalData.mCurActivity on create and again on resume, so
 * the field follows whichever subclass instance most recently came to the front.
 */
package com.talsavia.ptsdk.activity;

import android.app.Activity;
import android.os.Bundle;

import com.talsavia.ptsdk.core.common.GlobalData;

/** The SDK's activity base: the created or resumed one is the SDK's current activity. */
public class GrapeBaseActivity extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		GlobalData.mCurActivity = this;
	}

	@Override
	protected void onResume() {
		super.onResume();
		GlobalData.mCurActivity = this;
	}
}
