// Stand-in for the sign-in/social SDK's QQ share target (com.tencent.msdk.api.eQQScene).
package com.tencent.msdk.api;

public enum eQQScene {
    QQScene_None(0), QQScene_QZone(1), QQScene_Session(2);

    private final int value;

    eQQScene(int value) {
        this.value = value;
    }

    /** The scene with this number, or null. */
    public static eQQScene getEnum(int value) {
        for (eQQScene s : values()) {
            if (s.value == value) return s;
        }
        return null;
    }
}
