// Stand-in for the sign-in/social SDK's group result (com.tencent.msdk.api.GroupRet).
package com.tencent.msdk.api;

public class GroupRet {
    public int flag;
    public String desc = "";
    public int platform;
    public int errorCode;
    public QQGroupInfo mQQGroupInfo = new QQGroupInfo();
    public WXGroupInfo mWXGroupInfo = new WXGroupInfo();

    public QQGroupInfo getQQGroupInfo() {
        return mQQGroupInfo;
    }

    public WXGroupInfo getWXGroupInfo() {
        return mWXGroupInfo;
    }
}
