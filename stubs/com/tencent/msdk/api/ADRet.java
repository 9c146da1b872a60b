// Stand-in for the sign-in/social SDK's ad result (com.tencent.msdk.api.ADRet).
package com.tencent.msdk.api;

public class ADRet {
    public String scene = "";
}
