/*
 * Empty NativeActivity subclass whose behaviour comes entirely from the platform.
 */
package com.talsavia.ptsdk.test;

import android.app.NativeActivity;

public class TestNativeActivity extends NativeActivity {
}
