// Stand-in for the sign-in/social SDK's share result (com.tencent.msdk.api.ShareRet).
package com.tencent.msdk.api;

public class ShareRet {
    public int flag;
    public String desc = "";
    public int platform;
    public String extInfo = "";
}
