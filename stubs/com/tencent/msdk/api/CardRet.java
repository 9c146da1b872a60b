// Stand-in for the sign-in/social SDK's WeChat card result (com.tencent.msdk.api.CardRet).
package com.tencent.msdk.api;

public class CardRet {
    public int flag;
}
