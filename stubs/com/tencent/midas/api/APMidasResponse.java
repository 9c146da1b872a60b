// Stand-in for the billing SDK's payment result (com.tencent.midas.api.APMidasResponse).
package com.tencent.midas.api;

public class APMidasResponse {
    public int resultCode;
    public String resultMsg = "";
    public int realSaveNum, provideState, payChannel;
    public int resultInerCode;
    private int payState;

    public int getPayState() {
        return payState;
    }
}
