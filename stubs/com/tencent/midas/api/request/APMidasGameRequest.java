// Stand-in for the billing SDK's game-currency request (com.tencent.midas.api.request.APMidasGameRequest).
package com.tencent.midas.api.request;

public class APMidasGameRequest {
    public String offerId, openId, openKey, sessionId, sessionType, pf, pfKey, zoneId, acctType, saveValue;
    public boolean isCanChange;
    public int resId, gameLogo;
}
