// Stand-in for the sign-in/social SDK's login token (com.tencent.msdk.api.TokenRet).
package com.tencent.msdk.api;

public class TokenRet {
    public int type;
    public String value = "";
    public long expiration;
}
