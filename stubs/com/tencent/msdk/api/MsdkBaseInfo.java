// Stand-in for the sign-in/social SDK's app settings (com.tencent.msdk.api.MsdkBaseInfo).
package com.tencent.msdk.api;

public class MsdkBaseInfo {
    public String qqAppId, qqAppKey, wxAppId, msdkKey, offerId;
}
