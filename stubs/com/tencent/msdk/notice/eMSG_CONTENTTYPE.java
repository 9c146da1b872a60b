// Stand-in for the sign-in/social SDK's notice content type (com.tencent.msdk.notice.eMSG_CONTENTTYPE).
package com.tencent.msdk.notice;

public enum eMSG_CONTENTTYPE {
    eMSG_CONTENTTYPE_TEXT, eMSG_CONTENTTYPE_IMAGE
}
