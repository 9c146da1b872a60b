// Stand-in for the sign-in/social SDK's QQ group info, the type of GroupRet.mQQGroupInfo.
package com.tencent.msdk.api;

public class QQGroupInfo {
    public String groupName = "", fingerMemo = "", ownerOpenid = "", unionid = "", zoneid = "";
    public String adminOpenids = "", groupOpenid = "", groupKey = "";
    public int memberNum, maxNum;
}
