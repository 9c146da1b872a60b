// Stand-in for the sign-in/social SDK's main callback interface (com.tencent.msdk.api.WGPlatformObserver).
package com.tencent.msdk.api;

import com.tencent.msdk.remote.api.RelationRet;

public interface WGPlatformObserver {
    void OnLoginNotify(LoginRet ret);

    void OnShareNotify(ShareRet ret);

    void OnWakeupNotify(WakeupRet ret);

    void OnRelationNotify(RelationRet ret);

    void OnFeedbackNotify(int flag, String desc);

    byte[] OnCrashExtDataNotify();

    String OnCrashExtMessageNotify();

    void OnLocationNotify(RelationRet ret);

    void OnLocationGotNotify(LocationRet ret);

    void OnAddWXCardNotify(CardRet ret);
}
