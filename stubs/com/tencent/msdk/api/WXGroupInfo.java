// Stand-in for the sign-in/social SDK's WeChat group info, the type of GroupRet.mWXGroupInfo.
package com.tencent.msdk.api;

public class WXGroupInfo {
    public String openIdList = "", chatRoomURL = "";
    public int memberNum;
}
