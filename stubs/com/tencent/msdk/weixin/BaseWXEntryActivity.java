// Stand-in for the sign-in/social SDK's WeChat entry screen (com.tencent.msdk.weixin.BaseWXEntryActivity).
package com.tencent.msdk.weixin;

import android.app.Activity;
import android.os.Bundle;

import com.tencent.msdk.api.WGPlatform;

/** Hands the intent WeChat started it with to the SDK and closes. */
public class BaseWXEntryActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        WGPlatform.handleCallback(getIntent());
        finish();
    }
}
