/*
 * Reacts to MSDK real-name verification results by printing them. Only a result with flag 0 starts
 * WGLogin with ePlatform_None. A flag of -1 just logs, with an extra line for errorCode 101, and
 * any other flag is ignored.
 */
package com.tencent.freestyle;

import com.tencent.msdk.api.RealNameAuthRet;
import com.tencent.msdk.api.WGPlatform;
import com.tencent.msdk.api.WGRealNameAuthObserver;
import com.tencent.msdk.consts.EPlatform;

class MsdkRealNameAuthCallback implements WGRealNameAuthObserver {
    @Override
    public void OnRealNameAuthNotify(RealNameAuthRet ret) {
        System.out.println("ret:" + ret.toString());

        switch(ret.flag){
            case -1:{
                System.out.println("实名认证失败");
                if(ret.errorCode == 101){
                    System.out.println("身份证不合法");
                }
                break;
            }
            case 0:{
                System.out.println("实名认证成功");
                WGPlatform.WGLogin(EPlatform.ePlatform_None);
                break;
            }
        }

    }
}
