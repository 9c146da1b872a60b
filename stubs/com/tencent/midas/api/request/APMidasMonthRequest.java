// Stand-in for the billing SDK's monthly-service request (com.tencent.midas.api.request.APMidasMonthRequest).
package com.tencent.midas.api.request;

public class APMidasMonthRequest {
    public String offerId, openId, openKey, sessionId, sessionType, zoneId, pf, pfKey, serviceCode, serviceName, remark;
    public int serviceType;
    public boolean isCanChange;
    public int resId, gameLogo;
}
