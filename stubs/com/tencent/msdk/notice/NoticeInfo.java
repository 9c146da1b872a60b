// Stand-in for the sign-in/social SDK's notice record (com.tencent.msdk.notice.NoticeInfo).
package com.tencent.msdk.notice;

public class NoticeInfo {
    public String mAppId, mNoticeId, mNoticeScene, mNoticeUrl, mNoticeTitle, mNoticeHImgUrl, mNoticeVImgUrl, mNoticeContentWebUrl;
    public eMSG_CONTENTTYPE mNoticeContentType;
}
