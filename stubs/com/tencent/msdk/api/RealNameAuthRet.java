// Stand-in for the sign-in/social SDK's real-name check result (com.tencent.msdk.api.RealNameAuthRet).
package com.tencent.msdk.api;

public class RealNameAuthRet {
    public int flag;
    public int errorCode;
}
