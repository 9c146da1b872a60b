// Stand-in for the sign-in/social SDK's real-name callback interface (com.tencent.msdk.api.WGRealNameAuthObserver).
package com.tencent.msdk.api;

public interface WGRealNameAuthObserver {
    void OnRealNameAuthNotify(RealNameAuthRet ret);
}
