// Stand-in for the billing SDK (com.tencent.midas.api.APMidasPayAPI): answers unpaid; the service is not rebuilt.
package com.tencent.midas.api;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.tencent.midas.api.request.APMidasGameRequest;
import com.tencent.midas.api.request.APMidasMonthRequest;

/**
 * Logs each request (tag "Midas") and answers every payment, on the main thread, with result code
 * -1 "unpaid". Only a test's own call to setAnswer may give another answer (null: ask to log in).
 */
public class APMidasPayAPI {
    private static final String TAG = "Midas";
    private static APMidasResponse answer = unpaid();
    private static boolean needLogin;

    private static APMidasResponse unpaid() {
        APMidasResponse r = new APMidasResponse();
        r.resultCode = -1;
        r.resultMsg = "unpaid";
        return r;
    }

    /** For tests only: the answer to the following payments; null asks to log in. */
    public static void setAnswer(APMidasResponse response) {
        needLogin = response == null;
        answer = needLogin ? unpaid() : response;
    }

    public static void setEnv(String env) {
        Log.i(TAG, "setEnv " + env);
    }

    public static void setLogEnable(boolean enable) {
        Log.i(TAG, "setLogEnable " + enable);
    }

    public static String getMidasCoreVersion(Context context) {
        return "";
    }

    public static void init(Activity activity, APMidasGameRequest request) {
        Log.i(TAG, "init game " + request.openId + " zone " + request.zoneId);
    }

    public static void init(Activity activity, APMidasMonthRequest request) {
        Log.i(TAG, "init month " + request.openId + " service " + request.serviceCode);
    }

    /**
     * Opens no payment screen, unlike Midas. The answer read at this moment is posted to the main
     * looper, so the callback runs only when that looper runs, after this method returns.
     */
    public static void launchPay(Activity activity, APMidasGameRequest request, IAPMidasPayCallBack callBack) {
        Log.i(TAG, "launchPay game " + request.saveValue + " in zone " + request.zoneId);
        answer(callBack);
    }

    public static void launchPay(Activity activity, APMidasMonthRequest request, IAPMidasPayCallBack callBack) {
        Log.i(TAG, "launchPay month " + request.serviceCode + " " + request.serviceName);
        answer(callBack);
    }

    private static void answer(final IAPMidasPayCallBack callBack) {
        final APMidasResponse r = answer;
        final boolean login = needLogin;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (login) {
                    callBack.MidasPayNeedLogin();
                } else {
                    callBack.MidasPayCallBack(r);
                }
            }
        });
    }
}
