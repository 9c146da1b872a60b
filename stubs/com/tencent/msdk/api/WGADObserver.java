// Stand-in for the sign-in/social SDK's ad callback interface (com.tencent.msdk.api.WGADObserver).
package com.tencent.msdk.api;

public interface WGADObserver {
    void OnADNotify(ADRet ret);

    void OnADBackPressedNotify(ADRet ret);
}
