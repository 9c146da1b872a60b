/*
 * Empty plain Activity subclass that never sets GlobalData's current activity.
 */
package com.talsavia.ptsdk.test;

import android.app.Activity;

public class TestOriginalActivity extends Activity {
}
