/*
 * Hosts the Unity player and acts as a bridge between the game and the MSDK, Midas payment, Bugly
 * and push libraries. onCreate must run first: it sets the static application context, initializes
 * the SDKs, registers the callback observers and creates the QQ, WX and push helper modules that
 * most public methods delegate to. Lifecycle, activity-result and new-intent events are forwarded
 * to WGPlatform. Payment methods split an "&"-separated string into a Midas request and report the
 * outcome back to the Unity object MSDKCallbackBridge through UnitySendMessage. Key, touch and
 * motion input is swallowed until EnableTouchEvent(true) sets bEnableInput.
 */
package com.tencent.freestyle;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v4.content.LocalBroadcastManager;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.accessibility.AccessibilityEvent;
import android.widget.Toast;

import com.tencent.bugly.crashreport.BuglyLog;
import com.tencent.bugly.crashreport.CrashReport;
import com.tencent.bugly.unity.UnityAgent;
import com.tencent.midas.api.APMidasPayAPI;
import com.tencent.midas.api.APMidasResponse;
import com.tencent.midas.api.IAPMidasPayCallBack;
import com.tencent.midas.api.request.APMidasGameRequest;
import com.tencent.midas.api.request.APMidasMonthRequest;
import com.tencent.module.submodule.PushModule;
import com.tencent.module.submodule.QQModule;
import com.tencent.module.submodule.WXModule;
import com.tencent.msdk.api.LoginRet;
import com.tencent.msdk.api.MsdkBaseInfo;
import com.tencent.msdk.api.TokenRet;
import com.tencent.msdk.api.WGPlatform;
import com.tencent.msdk.api.eQQScene;
import com.tencent.msdk.api.eWechatScene;
import com.tencent.msdk.consts.EPlatform;
import com.tencent.msdk.dns.MSDKDnsResolver;
import com.tencent.msdk.notice.eMSDK_SCREENDIR;
import com.tencent.msdk.tools.Logger;
import com.unity3d.player.UnityPlayer;
import com.unity3d.player.UnityPlayerActivity;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.Vector;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Suppresses the lint warning for the anonymous Handler subclass created in onCreate, which as an
 * inner class keeps a reference to this activity.
 */
@SuppressLint("HandlerLeak")
public class MainActivity extends UnityPlayerActivity {
    private static int MSG_PAY = 1000;
    private static int MSG_PAY_RET = 1001;
    /**
     * Application context stored by onCreate. GetMobileOper reads it to get the TelephonyManager,
     * so it stays null, and that method fails on mobile networks, if onCreate has not run.
     */
    public static Context context;
    public static String title = "";
    public static String callAPI = "";
    public static String desripton = "";
    public static ProgressDialog mAutoLoginWaitingDlg; // 自动登录等待框
    public static ProgressDialog mProgressDialog;
    /**
     * Set to true by MSDKLogin and MSDKLoginWithLocalInfo. Nothing in this class sets it back to
     * false.
     */
    public boolean isLogin = false;
    /**
     * The raw platform int last passed to MSDKLogin, or -1 before any such call.
     */
    public int loginPlat = -1;
    protected static int platform = EPlatform.ePlatform_None.val();
    /**
     * Passed to APMidasPayAPI.setLogEnable in onCreate, so Midas logging stays off unless this is
     * changed.
     */
    private static boolean midasDebugModeOn = false;
    /**
     * Set to true at the end of onCreate and cleared again by the first onResume that follows.
     */
    private boolean isFirstLogin = false;

    // 是否允许touch事件穿透到Unity
    private boolean bEnableInput = false;
    /**
     * Reset in both onCreate and onResume, so getTimeStampOfStartup returns the time of the latest
     * resume rather than the time of creation.
     */
    private long milTimeStamp = 0;
    /**
     * Bound to the main looper. Its handleMessage only logs messages whose what is 1000.
     */
    private Handler handler = null;
    protected QQModule moduleQQ;
    protected WXModule moduleWX;
    protected PushModule modulePush;

    public LocalBroadcastManager lbm;
    public BroadcastReceiver mReceiver;
    // Set when onCreate finds a duplicate game activity and finishes it.
    private boolean reduplicate = false;

    /**
     * The duplicate check runs right after super.onCreate and before any view or SDK setup. A
     * duplicate instance therefore finishes without creating modules or touching the shared static
     * fields.
     */
    @Override
    protected void onCreate(Bundle inputBundle) {
        super.onCreate(inputBundle);
        // 检测到重复的游戏Activity时直接结束
        if (WGPlatform.IsDifferentActivity(this)) {
            Logger.d("Warning!Reduplicate game activity was detected.Activity will finish immediately.");
            Logger.d(getIntent());
            WGPlatform.handleCallback(getIntent());
            // onDestroy reads this flag to skip SDK teardown and the process kill for the
            // duplicate.
            reduplicate = true;
            finish();
            return;
        }

        // The application context outlives this activity, which makes it suitable for the static
        // field and for the SDK initializers below.
        context = getApplicationContext();

        View unityView = mUnityPlayer.getView();
        // The Unity view is the whole content view, so touch input reaches Unity directly unless
        // the dispatch overrides below consume it.
        setContentView(unityView);
        // Shown by MyappModule.callWGStartCommonUpdate while the in-app update runs.
        mProgressDialog = new ProgressDialog(this);
        mProgressDialog.setTitle("更新中...");

        MsdkBaseInfo baseInfo = new MsdkBaseInfo();
        baseInfo.qqAppId = "YOUR_QQ_APP_ID";
        baseInfo.qqAppKey = "YOUR_QQ_APP_KEY";
        baseInfo.wxAppId = "YOUR_WX_APP_ID";
        baseInfo.msdkKey = "YOUR_MSDK_KEY";
        baseInfo.offerId = "YOUR_QQ_APP_ID";

        CrashReport.initCrashReport(context, "YOUR_QQ_APP_ID", true);

        // Hall
        WGPlatform.Initialized(this, baseInfo);
        /**设置登录和用户中心、退出等的权限*/
        WGPlatform.WGSetPermission(16777215);

        /** 订阅游戏需要的回调消息 */
        WGPlatform.WGSetObserver(new MsdkCallback(this));

        /**设置存档更新的回调接口*/
        WGPlatform.WGSetSaveUpdateObserver(new SaveUpdateDemoObserver());

        /** 设置手Q群关系链回调函数 */
        WGPlatform.WGSetGroupObserver(new MsdkGroupCallback());

        WGPlatform.WGSetRealNameAuthObserver(new MsdkRealNameAuthCallback());
        WGPlatform.WGSetADObserver(new MsdkADCallback());
        BuglyLog.w("self", "selffjh-started");

        //处理唤醒的intent
        if (WGPlatform.wakeUpFromHall(getIntent())) {
            Logger.d("LoginPlatform is Hall");
            Logger.d(getIntent());
        } else {
            Logger.d("LoginPlatform is not Hall");
            Logger.d(getIntent());
            // An intent that is not a wake-up from the hall is passed to handleCallback, the same
            // routing that onNewIntent applies to intents arriving later.
            WGPlatform.handleCallback(getIntent());
        }
        isFirstLogin = true;

        // These helpers back the QQ, WX and push bridge methods further down. Calling any of those
        // methods before onCreate would dereference null.
        moduleQQ = new QQModule();
        moduleWX = new WXModule();
        modulePush = new PushModule();

        // Any index other than 2 is forced to 0. The field starts at 2, so the line keeps 2, and
        // setEnv below receives selectEnvs[2], which is "release".
        selectEnvsIndex = selectEnvsIndex == 2 ? selectEnvsIndex : 0;
        APMidasPayAPI.setEnv(selectEnvs[selectEnvsIndex]);
        APMidasPayAPI.setLogEnable(midasDebugModeOn);
        APMidasPayAPI.getMidasCoreVersion(this);

        MSDKDnsResolver.getInstance().init(context);

        milTimeStamp = System.currentTimeMillis();
        Logger.d("MainActivity OnCreated.");
        Log.d("MainThread", "" + Thread.currentThread().getName() + "," + Thread.currentThread().getId());
        // Handler creation runs last, after every SDK has been set up.
        handler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    case 1000:
                        Log.d("MAINACTIVITY", "handleMessage " + msg.what);
                        break;

                }
            }
        };
    }



    /**
     * onRestart, onResume, onPause and onStop each call super first and then the matching
     * WGPlatform hook.
     */
    @Override
    protected void onRestart() {
        super.onRestart();
        WGPlatform.onRestart();
    }

    @Override
    protected void onResume() {
        super.onResume();
        WGPlatform.onResume();
        // Clears the flag set in onCreate, so it is true only between creation and the first
        // resume.
        if (isFirstLogin == true) {
            isFirstLogin = false;
        }
        milTimeStamp = System.currentTimeMillis();
        Logger.d("MainActivity onResume.");

    }

    /**
     * While bEnableInput is false, this method and the overrides below return true, which consumes
     * the event so that neither the activity nor Unity handles it.
     */
    @Override
    public boolean dispatchKeyShortcutEvent(KeyEvent keyEvent) {
        return !this.bEnableInput ? true : super.dispatchKeyShortcutEvent(keyEvent);
    }

    @Override
    public boolean dispatchPopulateAccessibilityEvent(AccessibilityEvent event) {
        return !this.bEnableInput ? true : super.dispatchPopulateAccessibilityEvent(event);
    }

    @Override
    public boolean dispatchTrackballEvent(MotionEvent ev) {
        return !this.bEnableInput ? true : super.dispatchTrackballEvent(ev);
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        // When input is enabled, key-up events go straight to the Unity player instead of the
        // default activity handling.
        return !this.bEnableInput ? true : this.mUnityPlayer.injectEvent(event);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Touch events are injected into the Unity player, and the player's result is returned as
        // the handled flag.
        return !this.bEnableInput ? true : this.mUnityPlayer.injectEvent(event);
    }

    @Override
    public boolean onGenericMotionEvent(MotionEvent event) {
        return !this.bEnableInput ? true : this.mUnityPlayer.injectEvent(event);
    }
    @Override
    protected void onPause() {
        super.onPause();
        WGPlatform.onPause();
    }

    @Override
    protected void onStop() {
        super.onStop();
        WGPlatform.onStop();
    }

    @Override
    protected void onDestroy() {
        // A duplicate leaves the running game, its SDK state and its process alone.
        if (reduplicate) {
            super.onDestroy();
            return;
        }
        // The SDK teardown runs before the receiver is unregistered and before super.onDestroy.
        WGPlatform.onDestory(this);
        Logger.d("onDestroy");
        // The receiver is unregistered only if a LocalBroadcastManager was assigned to lbm.
        // Nothing in this class assigns it.
        if (lbm != null) {
            lbm.unregisterReceiver(mReceiver);
        }
        super.onDestroy();
        // Ends the whole process when the game activity is destroyed, so nothing after this line
        // runs.
        android.os.Process.killProcess(android.os.Process.myPid());
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Activity results are forwarded so the SDK can finish login or share flows that it
        // started through other apps.
        WGPlatform.onActivityResult(requestCode, resultCode, data);
        Logger.d("onActivityResult");
    }

    /**
     * Intents delivered to a running instance are routed the same way onCreate routes the launch
     * intent.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        Logger.d("onNewIntent");

        super.onNewIntent(intent);
        if (WGPlatform.wakeUpFromHall(intent)) {
            Logger.d("LoginPlatform is Hall");
            Logger.d(intent);
        } else {
            Logger.d("LoginPlatform is not Hall");
            Logger.d(intent);
            WGPlatform.handleCallback(intent);
        }

    }

    /**
     * Asks the user to choose between the locally stored account and the account the app was
     * launched with. The local button calls WGSwitchUser(false) and the launched button calls
     * WGSwitchUser(true). If either call returns false, the user is logged out.
     */
    public void showDiffLogin() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("异账号提示");
        builder.setMessage("你当前拉起的账号与你本地的账号不一致，请选择使用哪个账号登陆：");
        builder.setPositiveButton("本地账号", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int whichButton) {
                Toast.makeText(MainActivity.this, "选择使用本地账号", Toast.LENGTH_LONG).show();
                if (!WGPlatform.WGSwitchUser(false)) {
                    letUserLogout();
                }
            }
        });
        builder.setNeutralButton("拉起账号", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int whichButton) {
                Toast.makeText(MainActivity.this, "选择使用拉起账号", Toast.LENGTH_LONG).show();
                if (!WGPlatform.WGSwitchUser(true)) {
                    letUserLogout();
                }
            }
        });
        builder.show();
    }

    /**
     * The order matters: index 2 is the environment that GetSankBoxFlag treats as non-sandbox, and
     * onCreate only ever keeps 2 or 0.
     */
    private String[] selectEnvs = new String[] {"test", "dev", "release", "testing"};
    private String[] selectEnvsShow = new String[] {selectEnvs[0] + "环境", selectEnvs[1] + "环境", selectEnvs[2] + "环境",
        selectEnvs[3] + "环境"};
    private int selectEnvsIndex = 2;
    /**
     * Returns true for every environment except index 2. With the field left at 2, it returns
     * false.
     */
    public boolean GetSankBoxFlag() {
        return selectEnvsIndex != 2;
    }
    /**
     * 设置Bugly上报的用户ID
     */
    public void letUserLogin(String openid) {
        // A null or empty openid leaves the Bugly user id unchanged.
        if (openid != null && !openid.isEmpty()) {
            UnityAgent.getInstance().setUserId(openid);
        }
    }

    public void letUserLogout() {
        WGPlatform.WGLogout();
    }

    /**
     * Calling stopWaiting first dismisses a dialog that is still showing before the static
     * reference is replaced, so no older dialog stays on screen without a reference.
     */
    public void startWaiting() {
        Logger.d("startWaiting");
        stopWaiting();
        mAutoLoginWaitingDlg = new ProgressDialog(this);
        mAutoLoginWaitingDlg.setTitle("自动登录中...");
        mAutoLoginWaitingDlg.show();
    }

    public void stopWaiting() {
        Logger.d("stopWaiting");
        // The null check makes this safe to call before any startWaiting. Checking isShowing
        // avoids dismissing a dialog that is already gone.
        if (mAutoLoginWaitingDlg != null && mAutoLoginWaitingDlg.isShowing()) {
            mAutoLoginWaitingDlg.dismiss();
        }
    }

    /**
     * Reads the stored login record instead of the live session. Any record whose flag is not 0
     * maps to ePlatform_None.
     */
    public EPlatform getPlatform() {
        LoginRet ret = new LoginRet();
        WGPlatform.WGGetLoginRecord(ret);
        // flag为0表示登录记录有效
        if (ret.flag == 0) {
            return EPlatform.getEnum(ret.platform);
        }

        return EPlatform.ePlatform_None;
    }


    //选择微信登录方式：普通登录或扫码登录
    private void showWXLoginDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("微信登录");
        builder.setMessage("选择微信登录方式");
        builder.setPositiveButton("普通登录", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int whichButton) {
                WGPlatform.WGLogin(EPlatform.ePlatform_Weixin);
            }
        });
        builder.setNeutralButton("扫码登录", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int whichButton) {
                WGPlatform.WGQrCodeLogin(EPlatform.ePlatform_Weixin);
            }
        });

        AlertDialog dialog = builder.create();
        dialog.show();
        // getButton is called after show() because the dialog creates its buttons when it is first
        // shown.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).setTextSize(20);
        dialog.getButton(DialogInterface.BUTTON_NEUTRAL).setTextSize(20);
    }

    /************************
     * MSDK接口
     ************************/

    //返回键弹出退出确认框
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // With input disabled, every key-down, including back, is consumed and nothing else
        // happens.
        if (!this.bEnableInput) {
            return true;
        } else {
            // Back is always consumed here and opens the exit dialog. Any other key falls through
            // to the default handling.
            if ((keyCode == KeyEvent.KEYCODE_BACK)) {
                AlertDialog isExit = new AlertDialog.Builder(this).create();
                // 设置对话框标题
                isExit.setTitle("退出游戏");
                // 设置对话框消息
                isExit.setMessage("是否确定退出游戏?");
                // 添加选择按钮并注册监听
                isExit.setButton("确定", listener);
                isExit.setButton2("取消", listener);
                // 显示对话框
                isExit.show();
            } else {
                return super.onKeyDown(keyCode, event);
            }
            return true;
        }
    }

    /**
     * 监听对话框里面的button点击事件
     */
    DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {

        @Override
        public void onClick(DialogInterface dialog, int which) {
            // Only the positive button does anything: it kills the process at once. Negative and
            // neutral just let the dialog close.
            switch (which) {
                case AlertDialog.BUTTON_POSITIVE:// "确定"按钮退出程序
                    android.os.Process.killProcess(android.os.Process.myPid());
                    break;
                case AlertDialog.BUTTON_NEGATIVE:
                    break;
                case AlertDialog.BUTTON_NEUTRAL:
                    break;
            }
        }
    };

    /* 获取运营商及网络类型 */
    public String GetMobileOper() {
        // The result takes one of three shapes: "unknown networks!" when there is no active
        // network, "WIFI" for Wi-Fi, or an operator label with an optional generation suffix for
        // mobile data. Any other network type keeps the initial "unknown".
        String mobileOper = "unknown";
        ConnectivityManager connMgr = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = connMgr.getActiveNetworkInfo();

        if (null == info)
            return "unknown networks!";

        int netType = info.getType();

        if (ConnectivityManager.TYPE_MOBILE == netType) {
            String szOperator = "unknown";
            // Uses the static context rather than this activity, so onCreate must have run.
            TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            String simOperator = telephonyManager.getSimOperator();
            // A SIM operator string that is not one of the four listed codes keeps the label
            // "unknown".
            if (simOperator != null) {
                if (simOperator.equals("46000") || simOperator.equals("46002")) {
                    szOperator = "Mobile";
                } else if (simOperator.equals("46001")) {
                    szOperator = "Unicom";
                } else if (simOperator.equals("46003")) {
                    szOperator = "Telecom";
                }
            }

            int netWorkType = telephonyManager.getNetworkType();
            // The radio type picks the suffix. For example, SIM operator "46001" on
            // NETWORK_TYPE_LTE yields "Unicom_4G", and an unlisted radio type yields just
            // "Unicom".
            switch (netWorkType) {
                case TelephonyManager.NETWORK_TYPE_GPRS:
                    mobileOper = szOperator + "_2G";
                    break;
                case TelephonyManager.NETWORK_TYPE_CDMA:
                    mobileOper = szOperator + "_2G";
                    break;
                case TelephonyManager.NETWORK_TYPE_EDGE:
                    mobileOper = szOperator + "_2G";
                    break;
                case TelephonyManager.NETWORK_TYPE_1xRTT:
                    mobileOper = szOperator + "_2G";
                    break;
                case TelephonyManager.NETWORK_TYPE_IDEN:
                    mobileOper = szOperator + "_2G";
                    break;
                case TelephonyManager.NETWORK_TYPE_EVDO_A:
                    mobileOper = szOperator + "_3G";
                    break;
                case TelephonyManager.NETWORK_TYPE_HSDPA:
                    mobileOper = szOperator + "_3G";
                    break;
                case TelephonyManager.NETWORK_TYPE_UMTS:
                    mobileOper = szOperator + "_3G";
                    break;
                case TelephonyManager.NETWORK_TYPE_HSPAP:
                    mobileOper = szOperator + "_3G";
                    break;
                case TelephonyManager.NETWORK_TYPE_HSUPA:
                    mobileOper = szOperator + "_3G";
                    break;
                case TelephonyManager.NETWORK_TYPE_HSPA:
                    mobileOper = szOperator + "_3G";
                    break;
                case TelephonyManager.NETWORK_TYPE_EVDO_0:
                    mobileOper = szOperator + "_3G";
                    break;
                case TelephonyManager.NETWORK_TYPE_EVDO_B:
                    mobileOper = szOperator + "_3G";
                    break;
                case TelephonyManager.NETWORK_TYPE_EHRPD:
                    mobileOper = szOperator + "_3G";
                    break;
                case TelephonyManager.NETWORK_TYPE_LTE:
                    mobileOper = szOperator + "_4G";
                    break;
                default:    // 未识别的网络类型只返回运营商
                    mobileOper = szOperator;
                    break;
            }
        } else {
            if (ConnectivityManager.TYPE_WIFI == netType) {
                mobileOper = "WIFI";
            }

        }

        return mobileOper;
    }

    public String GetMobileSystemHardware() {
        // Concatenating with "" turns a null model into the text "null" instead of returning null.
        return Build.MODEL + "";
    }

    /**
     * The int is converted with EPlatform.getEnum, and the raw value is also kept in loginPlat.
     */
    public void MSDKLogin(int plat) {
        isLogin = true;
        loginPlat = plat;
        WGPlatform.WGLogin(EPlatform.getEnum(plat));
    }

    /**
     * Logs in from the stored credentials without choosing a platform, so loginPlat is left
     * unchanged.
     */
    public void MSDKLoginWithLocalInfo() {
        isLogin = true;
        WGPlatform.WGLoginWithLocalInfo();
    }

    public void MSDKQrCodeLogin(int type) {
        WGPlatform.WGQrCodeLogin(EPlatform.getEnum(type));
    }

    /**
     * Serializes the stored login record to JSON, with each token as an object holding type, value
     * and expiration. Any exception during building, including one raised from the token list,
     * makes the method return an empty string.
     */
    public String MSDKGetLoginRecord() {
        LoginRet ret = new LoginRet();
        WGPlatform.WGGetLoginRecord(ret);

        try {
            JSONObject JO = new JSONObject();
            JO.put("flag", ret.flag);
            JO.put("desc", ret.desc);
            JO.put("platform", ret.platform);
            JO.put("open_id", ret.open_id);
            JO.put("user_id", ret.user_id);
            JO.put("pf", ret.pf);
            JO.put("pf_key", ret.pf_key);
            Vector<TokenRet> list = ret.token;
            JSONArray ja = new JSONArray();
            // Keeps the order of the SDK's token vector in the JSON array.
            for (int i = 0; i < list.size(); i++) {
                TokenRet tmpRet = list.get(i);
                JSONObject ret_j = new JSONObject();
                ret_j.put("type", tmpRet.type);
                ret_j.put("value", tmpRet.value);
                ret_j.put("expiration", tmpRet.expiration);
                ja.put(ret_j);
            }
            JO.put("token", ja);
            return JO.toString();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return "";
    }

    public boolean MSDKLogout() {
        return WGPlatform.WGLogout();
    }

    public boolean MSDKSwitch(boolean isReLogin) {
        return WGPlatform.WGSwitchUser(isReLogin);
    }

    public String GetPlatformAPPVersion(int nPlat) {
        return WGPlatform.WGGetPlatformAPPVersion(EPlatform.getEnum(nPlat));
    }

    public boolean MSDKIsPlatformInstalled(int nPlat) {
        return WGPlatform.WGIsPlatformInstalled(EPlatform.getEnum(nPlat));
    }

    /**
     * Holds the pay string between SafePay and the UI-thread Runnable, which reads the field when
     * it runs rather than capturing a value.
     */
    private String handler_payinfo = "";
    /**
     * The last pay string that triggered APMidasPayAPI.init. Pay compares against it to decide
     * whether to initialize again.
     */
    private String payOrder = null;
    /**
     * Runs Pay on the UI thread, so it can be called from a non-UI thread. The amount-change flag
     * is passed through the changeAmountEnabled field in the same way as the pay string.
     */
    public void SafePay(String payinfo, boolean isChangeAmount) {
        Log.d("SafeThread", "" + Thread.currentThread().getName() + "," + Thread.currentThread().getId());
        handler_payinfo = payinfo;
        changeAmountEnabled = isChangeAmount;
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Pay(handler_payinfo, changeAmountEnabled);
            }
        });
    }

    private boolean changeAmountEnabled = false;
    /**
     * Builds a Midas game request from the pay string and launches payment. The result is reported
     * to MSDKCallbackBridge.OnPayNotify. Parsing runs outside the try, so a short string or a
     * non-numeric field throws to the caller instead of sending a notify.
     */
    public void Pay(String payinfo, boolean isChangeAmount) {
        Log.d("DefaultThread", "" + Thread.currentThread().getName() + "," + Thread.currentThread().getId());
        handler_payinfo = "";
        // Needs at least ten "&"-separated fields. For example, "1&oid&ok&sid&st&pf&pfk&5&x&3"
        // gives openid "oid", count 5 and zone 3. Index 8 is not read.
        String[] payinfos = payinfo.split("&");
        // 第一个字段需为数字
        Integer.parseInt(payinfos[0]);
        String openid = payinfos[1];
        String openKey = payinfos[2];
        String sessionId = payinfos[3];
        String sessionKey = payinfos[4];
        String pf = payinfos[5];
        String pfkey = payinfos[6];
        int saveNum = Integer.parseInt(payinfos[7]);
        int zoneId = Integer.parseInt(payinfos[9]);

        APMidasGameRequest appMidasRequest = new APMidasGameRequest();
        appMidasRequest.offerId = "YOUR_MIDAS_OFFER_ID";  // 必填，offerid
        appMidasRequest.openId = openid;   // 必填，openid
        appMidasRequest.openKey = openKey;   // 依赖openKey
        appMidasRequest.sessionId = sessionId;    // 必填
        appMidasRequest.sessionType = sessionKey;    // 必填
        appMidasRequest.pf = pf;      //  必填，平台来源
        appMidasRequest.pfKey = pfkey;   // 必填, 生成的支付串码
        appMidasRequest.zoneId = zoneId + "";    // 必填，大区id
        appMidasRequest.acctType = "common";  // 必选，默认值"common"
        appMidasRequest.saveValue = saveNum + "";    //  必选，购买个数
        appMidasRequest.isCanChange = isChangeAmount;    //  可选，设置是否可以预设个数， true为可预设个数，false不可更改个数
        appMidasRequest.resId = 0;    //  可选，本地资源文件ID
        appMidasRequest.gameLogo = 0;    //  可选，本地资源ID
        Logger.d("MAINACTIVITY", "openid:" + openid
                + ",sessionId:" + sessionId + ",pf:" + pf
                + ",zoneId:" + zoneId + ",count:" + saveNum);
        try {
            // 订单信息变化时才重新初始化米大师
            if(payOrder == null || !payOrder.equals(payinfo)){
                // Comparing whole strings means any difference in any field, including the count,
                // causes another init.
                payOrder = payinfo;
                APMidasPayAPI.init(this, appMidasRequest);
            }
            // The Midas callbacks report back through UnitySendMessage, not on this call's return
            // value.
            APMidasPayAPI.launchPay(this, appMidasRequest, new IAPMidasPayCallBack() {
                @Override
                public void MidasPayCallBack(APMidasResponse arg0) {

                    try {

                        String PayNotify = "";
                        // Result codes map to a leading notify code: 0→"0", -1→"3", 3→"1",
                        // anything else→"9". A success with realSaveNum 5, provideState 0 and
                        // message "ok" produces "0&5&0&ok".
                        if (arg0.resultCode == 0) {
                            PayNotify = "0&";
                            int buynum = arg0.realSaveNum;
                            int provideState = arg0.provideState;
                            int payChannel = arg0.payChannel;
                            PayNotify += buynum + "&" + provideState + "&";
                        } else if (arg0.resultCode == -1){
                            PayNotify = "3&";
                        } else if (arg0.resultCode == 3) {
                            PayNotify = "1&";
                        } else {
                            PayNotify = "9&";
                        }
                        PayNotify += arg0.resultMsg;
                        // MSDKCallbackBridge must be the name of a live Unity GameObject with an
                        // OnPayNotify method for the message to arrive.
                        UnityPlayer.UnitySendMessage("MSDKCallbackBridge", "OnPayNotify", PayNotify);

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    Logger.d("MIDAS", "," + arg0.resultCode + "," + arg0.resultMsg + "," + arg0.payChannel + "," + arg0.resultInerCode + "," + arg0.getPayState());

                }

                @Override
                public void MidasPayNeedLogin() {
                    // "2&" tells the game that payment needs a login first.
                    UnityPlayer.UnitySendMessage("MSDKCallbackBridge", "OnPayNotify", "2&");
                }
            });

        }catch (Exception e){
            e.printStackTrace();
            // An exception from init or launchPay sends "3" with no trailing "&", unlike the
            // callback path's "3&message".
            UnityPlayer.UnitySendMessage("MSDKCallbackBridge", "OnPayNotify", "3");
        }

    }

    /**
     * Same flow as Pay, but for a monthly-service request built from nine "&"-separated fields.
     * Results go to OnPayMonthNotify.
     */
    public void PayMonth(String payinfo) {
        APMidasMonthRequest appMidasMonthRequest = new APMidasMonthRequest();
        // Fields 0–8 map, in order, to openId, openKey, sessionId, sessionType, zoneId, pf, pfKey,
        // serviceCode and serviceName. A shorter string throws outside the try.
        String[] payinfos = payinfo.split("&");
        appMidasMonthRequest.offerId = "YOUR_MIDAS_OFFER_ID";  // 必填，offerid
        appMidasMonthRequest.openId = payinfos[0];   // 必填，openid
        appMidasMonthRequest.openKey = payinfos[1];   // 依赖openKey
        appMidasMonthRequest.sessionId = payinfos[2];    // 必填
        appMidasMonthRequest.sessionType = payinfos[3];    // 必填
        appMidasMonthRequest.zoneId = payinfos[4];    // 游戏的zoneid
        appMidasMonthRequest.pf = payinfos[5];      //  必填，平台来源
        appMidasMonthRequest.pfKey = payinfos[6];   // 必填, 生成的支付串码

        appMidasMonthRequest.serviceCode = payinfos[7];    // 服务代码
        appMidasMonthRequest.serviceName = payinfos[8];   // 服务名

        appMidasMonthRequest.remark = "47230";
        appMidasMonthRequest.serviceType = 1; // 服务类型：1:包月
        appMidasMonthRequest.isCanChange = true; // 可选，设置是否可以预设个数，true为可预设，false不可更改
        appMidasMonthRequest.resId = 0; // 可选，本地资源 id
        appMidasMonthRequest.gameLogo = 0;
        try {
            // Unlike Pay, this always calls init and leaves payOrder unchanged.
            APMidasPayAPI.init(this, appMidasMonthRequest);
            APMidasPayAPI.launchPay(this, appMidasMonthRequest, new IAPMidasPayCallBack() {
                @Override
                public void MidasPayCallBack(APMidasResponse arg0) {

                    try {

                        String PayNotify = "";
                        // Uses the same result-code mapping as Pay, for example resultCode 3
                        // becomes "1&" followed by the message.
                        if (arg0.resultCode == 0) {
                            PayNotify = "0&";
                            int buynum = arg0.realSaveNum;
                            int provideState = arg0.provideState;
                            int payChannel = arg0.payChannel;
                            PayNotify += buynum + "&" + provideState + "&";
                        } else if (arg0.resultCode == -1){
                            PayNotify = "3&";
                        } else if (arg0.resultCode == 3) {
                            PayNotify = "1&";
                        } else {
                            PayNotify = "9&";
                        }
                        PayNotify += arg0.resultMsg;
                        UnityPlayer.UnitySendMessage("MSDKCallbackBridge", "OnPayMonthNotify", PayNotify);

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                @Override
                public void MidasPayNeedLogin() {
                    // The need-login signal is sent to OnPayNotify, not to OnPayMonthNotify.
                    UnityPlayer.UnitySendMessage("MSDKCallbackBridge", "OnPayNotify", "2&");
                }
            });
        }catch (Exception e) {
            e.printStackTrace();
            // A failure before the callback sends "3" to OnPayMonthNotify.
            UnityPlayer.UnitySendMessage("MSDKCallbackBridge", "OnPayMonthNotify", "3");
        }

    }


    /**
     * 设置本地推送任务
     */
    public void SetLocalPush(String arg) {
        // Delegates to the push module. How the argument string is parsed is up to
        // PushModule.addLocalPush.
        modulePush.addLocalPush(arg);
    }

    /**
     * QQ第三方信息查询：拉取用户信息
     */
    public void CallWGQueryQQUserInfo() {
        moduleQQ.callWGQueryQQUserInfo();
    }

    /**
     * QQ第三方关系链查询：拉取用户关系链信息
     */
    public void CallWGQueryQQFriend() {
        moduleQQ.callWGQueryQQGameFriendsInfo();
    }


    /**
     * WX第三方信息查询：拉取用户信息
     */
    public void CallWGQueryWXUserInfo() {
        moduleWX.callWGQueryWXUserInfo();
    }

    /**
     * WX第三方关系链查询：拉取用户关系链信息
     */
    public void CallWGQueryWXFriend() {
        moduleWX.callWGQueryWXGameFriendsInfo();
    }

    /*********************************************
     * QQ游戏圈接口
     **********************************************/

    /**
     * QQ群绑定
     */
    public void BindQQGroup(String unionId, String unionName, String zoneId, String signature) {
        moduleQQ.callWGBindQQGroup(unionId, unionName, zoneId, signature);
    }

    /**
     * QQ群加入
     */
    public void JoinQQGroup(String qqGroupKey) {
        moduleQQ.callWGJoinQQGroup(qqGroupKey);
    }

    /**
     * QQ群解绑
     */
    public void UnbindQQGroup(String groupOpenId, String unionId) {
        moduleQQ.callWGUnbindQQGroup(groupOpenId, unionId);
    }

    /**
     * QQ群查询
     */
    public void QueryQQGroupInfo(String unionId, String zoneId) {
        moduleQQ.callWGQueryQQGroup(unionId, zoneId);
    }

    /**
     * QQ群key查询
     */
    public void QueryQQGroupKey(String groupOpenId) {
        moduleQQ.callWGQueryQQGroupKey(groupOpenId);
    }

    /**
     * 添加QQ游戏好友
     */
    public void AddGameFriendToQQ(String fopenid, String desc, String message) {
        moduleQQ.callWGAddGameFriendToQQ(fopenid, desc, message);
    }

    /*********************************************
     * WX游戏圈接口
     **********************************************/

    /**
     * 分享到WX群
     */
    public void SendToWXGroup(int msgType, int subType, String unionId, String title, String description, String messageExt, String mediaTagName, String imgUrl, String msdkExtInfo) {
        moduleWX.callShareToWXGroup(msgType, subType, unionId, title, description, messageExt, mediaTagName, imgUrl, msdkExtInfo);
    }

    /**
     * WX创建群聊
     */
    public void CreateWXGroup(String unionId, String chatRoomName, String chatRoomNickName) {
        moduleWX.callCreatGroup(unionId, chatRoomName, chatRoomNickName);
    }

    /**
     * WX加入群聊
     */
    public void JoinWXGroup(String unionId, String chatRoomNickName) {
        moduleWX.callJoinGroup(unionId, chatRoomNickName);
    }

    /**
     * WX查询群聊
     */
    public void QueryWXGroupInfo(String unionId, String openIdList) {
        moduleWX.callQueryGroup(unionId, openIdList);
    }


    /**
     * 分享url给qq好友
     */
    public void ShareUrlToQQ(int scene, String targetUrl, String title, String summary, String imgUrl) {
        // The int scene is converted with eQQScene.getEnum before delegating.
        moduleQQ.callShareUrlToQQ(eQQScene.getEnum(scene), targetUrl, title, summary, imgUrl);
    }

    /**
     * 分享URL到微信
     */
    public void ShareUrlToWx(int scene, String title, String desc, String url, String mediaTagName, byte[] thumbData, String messageExt) {
        // The module takes its arguments in a different order: url comes before mediaTagName,
        // title and desc.
        moduleWX.callWGSendToWeixinWithUrl(eWechatScene.getEnum(scene), url,
                mediaTagName, title, desc, thumbData, messageExt);
    }

    /**
     * 分享消息给微信好友
     */
    public void SendToWeixin(String title, String desc, String mediaTagName, byte[] imgData, int dataLen, String messageExt) {
        moduleWX.callWGSendToWeixin(title, desc, mediaTagName, imgData, dataLen, messageExt);
    }


    /**
     * 分享图片给QQ好友
     */
    public void SharePhotoToQQ(int scene, String imgPath) {
        moduleQQ.callWGSendToQQWithPhoto(eQQScene.getEnum(scene), imgPath);
    }

    /**
     * 分享图片给微信好友
     */
    public void SharePhotoToWX(int scene, String mediaTagName, String imgPath, String messageExt, String messageAction) {
        moduleWX.callWGSendToWeixinWithPhotoPath(eWechatScene.getEnum(scene), mediaTagName, imgPath, messageExt, messageAction);
    }

    public boolean ShareToQQGameFriend(int req_type, String fopenid, String title, String summary, String targetUrl, String imgUrl, String previewtext, String gameTag, String msdkExtInfo) {
        // The module expects fopenid before req_type, which is the reverse of this method's
        // parameter order.
        return moduleQQ.callWGSendToQQGameFriend(fopenid, req_type, title, summary, targetUrl, imgUrl, previewtext, gameTag, msdkExtInfo);
    }

    public boolean SendToWXGameFriend(String fopenid, String title, String desc, String mediaId, String messageExt, String mediaTagName, String msdkExtInfo) {
        // mediaId is passed after messageExt and mediaTagName, which differs from this method's
        // parameter order.
        return moduleWX.callWGSendToWXGameFriend(fopenid, title, desc, messageExt, mediaTagName, mediaId, msdkExtInfo);
    }

    public int WGCheckYYBInstalled() {
        return WGPlatform.WGCheckYYBInstalled();
    }


    public void WGCheckNeedUpdate() {
        WGPlatform.WGCheckNeedUpdate();
    }

    public void WGStartSaveUpdate(boolean WGOnOff) {
        WGPlatform.WGStartSaveUpdate(WGOnOff);
    }

    public void BuglyReport(int crashType, String tag, String msg, String keyValueList, boolean quit) {
    }

    public void OpenUrlWithScreenDir(String url, int dir) {
        // 固定以横屏打开
        WGPlatform.WGOpenUrl(url, eMSDK_SCREENDIR.eMSDK_SCREENDIR_LANDSCAPE);
    }

    public String GetRegisterChannelId() {
        return WGPlatform.WGGetRegisterChannelId();
    }

    public String GetChannelId() {
        return WGPlatform.WGGetChannelId();
    }

    /**
     * Controls the gate checked by the dispatch, key, touch and motion overrides. It always
     * reports true.
     */
    public boolean EnableTouchEvent(boolean isEnable) {
        this.bEnableInput = isEnable;
        return true;
    }

    public String GetAndrodiDeviceUUID() {
        // 从ifconfig输出中取HWaddr后的MAC地址，去掉空格和冒号
        String macStr = callCmd("busybox ifconfig", "HWaddr");

        // A null result means the command ran but printed no line containing "HWaddr". The
        // fallback text then appends the device model.
        if(macStr == null){
            macStr = "error_can't_get_mac_addr:" + GetMobileSystemHardware();
        }
        else if(macStr.length() > 0 && macStr.contains("HWaddr"))
        {
            // Takes the text after "HWaddr" and drops its last character, then removes spaces and
            // colons. For example, "eth0 ... HWaddr 00:11:22:33:44:55 " becomes "001122334455". If
            // no more than one character remains after "HWaddr", macStr stays as the whole matched
            // line.
            String Mac = macStr.substring(macStr.indexOf("HWaddr") + 6, macStr.length()-1);
            Log.i("test","Mac:"+Mac+" Mac.length: "+Mac.length());
            if(Mac.length()>1){
                Mac = Mac.replaceAll(" ","");
                macStr = "";
                String tmp[] = Mac.split(":");
                for(int i=0;i<tmp.length;++i){
                    macStr +=tmp[i];
                }
            }
            Log.i("mac_addr:",macStr+" result.length: "+macStr.length());
        }

        // An empty string, which comes from callCmd when the command cannot run, passes through
        // both branches unchanged.
        return macStr;
    }

    /**
     * Runs a shell command and returns the first output line that contains filter. It returns null
     * when output ends without a match, and an empty string when starting or reading the process
     * throws.
     */
    public String callCmd(String cmd,String filter) {
        String result = "";
        String line = "";
        try {
            Process proc =Runtime.getRuntime().exec(cmd);
            InputStreamReader is = new InputStreamReader(proc.getInputStream());
            BufferedReader br = new BufferedReader(is);

            // Lines before the match are only logged. Reading stops at the first match, so later
            // output is never read.
            while ((line = br.readLine ()) != null && line.contains(filter)== false) {
                Log.i("mac_addr","line: "+line);
            }
            br.close();
            proc.destroy();

            // line holds either the matching line or null from the final readLine.
            result = line;
            Log.i("mac_addr","result: "+result);
        }
        catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * The time of the most recent onCreate or onResume, in milliseconds from
     * System.currentTimeMillis.
     */
    public long getTimeStampOfStartup() {
        return milTimeStamp;
    }
}
