// Stand-in for the sign-in/social SDK's screen direction enum (com.tencent.msdk.notice.eMSDK_SCREENDIR).
package com.tencent.msdk.notice;

public enum eMSDK_SCREENDIR {
    eMSDK_SCREENDIR_LANDSCAPE
}
