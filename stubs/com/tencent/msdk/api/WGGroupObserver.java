// Stand-in for the sign-in/social SDK's group callback interface (com.tencent.msdk.api.WGGroupObserver).
package com.tencent.msdk.api;

public interface WGGroupObserver {
    void OnQueryGroupInfoNotify(GroupRet ret);

    void OnBindGroupNotify(GroupRet ret);

    void OnUnbindGroupNotify(GroupRet ret);

    void OnQueryQQGroupKeyNotify(GroupRet ret);

    void OnJoinWXGroupNotify(GroupRet ret);

    void OnCreateWXGroupNotify(GroupRet ret);
}
