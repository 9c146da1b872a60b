/*
 * Declares an empty subclass, so all behaviour comes from BaseWXEntryActivity.
 */
package com.tencent.freestyle.wxapi;

import com.tencent.msdk.weixin.BaseWXEntryActivity;

public class WXEntryActivity extends BaseWXEntryActivity {

}
