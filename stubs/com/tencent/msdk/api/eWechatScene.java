// Stand-in for the sign-in/social SDK's WeChat share target (com.tencent.msdk.api.eWechatScene).
package com.tencent.msdk.api;

public enum eWechatScene {
    WechatScene_Session(0), WechatScene_Timeline(1);

    private final int value;

    eWechatScene(int value) {
        this.value = value;
    }

    /** The scene with this number, or null. */
    public static eWechatScene getEnum(int value) {
        for (eWechatScene s : values()) {
            if (s.value == value) return s;
        }
        return null;
    }
}
