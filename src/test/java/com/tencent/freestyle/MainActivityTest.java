/*
 * Exercises MainActivity and the SDK callback classes the way the Unity side and the SDKs call
 * them, and reads the results back from log tags. These include "WGPlatform" for SDK calls,
 * "Unity" for messages sent to Unity and "Midas" for payment calls. Messages to Unity's
 * MSDKCallbackBridge are read through unity() and last(), which strip the
 * "MSDKCallbackBridge.<method>: " prefix and leave the payload: JSON, or an ampersand-separated
 * pay result. logs() idles the main looper first, so anything the activity posted to the main
 * thread is logged before it is read. The pay answer is set through a static call and is reset
 * after every test.
 */
package com.tencent.freestyle;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.view.InputDevice;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.ViewGroup;

import com.tencent.freestyle.wxapi.WXEntryActivity;
import com.tencent.midas.api.APMidasPayAPI;
import com.tencent.midas.api.APMidasResponse;
import com.tencent.msdk.api.ADRet;
import com.tencent.msdk.api.GroupRet;
import com.tencent.msdk.api.KVPair;
import com.tencent.msdk.api.LocationRet;
import com.tencent.msdk.api.LoginRet;
import com.tencent.msdk.api.RealNameAuthRet;
import com.tencent.msdk.api.ShareRet;
import com.tencent.msdk.api.WakeupRet;
import com.tencent.msdk.remote.api.PersonInfo;
import com.tencent.msdk.remote.api.RelationRet;
import com.unity3d.player.UnityPlayer;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowNetworkInfo;

/** The game's jobs, driven through MainActivity as the Unity scripts and the SDKs call it. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    /**
     * Kept alongside the activity so deviceInfo can pause and resume the same instance.
     */
    private ActivityController<MainActivity> controller;
    private MainActivity a;

    @Before
    public void start() {
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        a = controller.get();
    }

    @After
    public void unpaid() {
        // Code -1 with "unpaid" is the answer the pay test expects at its start, where its first
        // SafePay reports "3&unpaid" under OnPayNotify; resetting here keeps an answer changed by
        // one test from reaching the next.
        APMidasPayAPI.setAnswer(response(-1, "unpaid"));
    }

    /** Messages of a log tag, after the main thread has run what was posted. */
    static List<String> logs(String tag) {
        shadowOf(Looper.getMainLooper()).idle();
        List<String> out = new ArrayList<>();
        for (ShadowLog.LogItem i : ShadowLog.getLogsForTag(tag)) out.add(i.msg);
        return out;
    }

    /** What Unity's MSDKCallbackBridge got under this method, in order. */
    static List<String> unity(String method) {
        List<String> out = new ArrayList<>();
        String p = "MSDKCallbackBridge." + method + ": ";
        // Example: under method OnPayNotify, the message "MSDKCallbackBridge.OnPayNotify:
        // 3&unpaid" yields "3&unpaid"; messages for other methods are skipped.
        for (String m : logs("Unity")) if (m.startsWith(p)) out.add(m.substring(p.length()));
        return out;
    }

    static String last(String method) {
        List<String> l = unity(method);
        // Null when Unity received nothing under the method.
        return l.isEmpty() ? null : l.get(l.size() - 1);
    }

    private static APMidasResponse response(int code, String msg) {
        APMidasResponse r = new APMidasResponse();
        r.resultCode = code;
        r.resultMsg = msg;
        return r;
    }

    @Test
    public void gameStartsWithUnityViewSdksAndObservers() {
        ViewGroup content = a.findViewById(android.R.id.content);
        // The Unity view is the first child of the content frame.
        assertTrue(content.getChildAt(0) instanceof UnityPlayer);
        List<String> sdk = logs("WGPlatform");
        // Each callback class is registered with the SDK at start-up, and the permission mask is
        // passed as the integer shown.
        for (String o : new String[] {"WGSetObserver [com.tencent.freestyle.MsdkCallback]",
                "WGSetSaveUpdateObserver [com.tencent.freestyle.SaveUpdateDemoObserver]",
                "WGSetGroupObserver [com.tencent.freestyle.MsdkGroupCallback]",
                "WGSetRealNameAuthObserver [com.tencent.freestyle.MsdkRealNameAuthCallback]",
                "WGSetADObserver [com.tencent.freestyle.MsdkADCallback]", "WGSetPermission [16777215]"}) {
            assertTrue(o, sdk.contains(o));
        }
        assertTrue(logs("Bugly").contains("initCrashReport YOUR_QQ_APP_ID debug true"));
        assertTrue(logs("Midas").contains("setEnv release"));
        assertFalse(logs("MSDKDns").isEmpty());
        // The static context holds the application context, not the activity.
        assertSame(a.getApplicationContext(), MainActivity.context);
        assertFalse(a.isFinishing());
    }

    @Test
    public void inputReachesUnityOnlyAfterEnableTouchEvent() {
        KeyEvent up = new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_A);
        MotionEvent touch = MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 100, 300, 0);
        MotionEvent stick = MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, 0, 0, 0);
        stick.setSource(InputDevice.SOURCE_JOYSTICK);
        // Before EnableTouchEvent(true), every dispatch still returns true, so the input is
        // consumed. None of it is passed to Unity, and Back opens no dialog.
        assertTrue(a.dispatchKeyEvent(up));
        assertTrue(a.dispatchTouchEvent(touch));
        assertTrue(a.dispatchGenericMotionEvent(stick));
        assertTrue(a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        assertTrue(logs("Unity").isEmpty());

        assertTrue(a.EnableTouchEvent(true));
        a.dispatchKeyEvent(up);
        a.dispatchTouchEvent(touch);
        a.dispatchGenericMotionEvent(stick);
        // There is one "Unity" log line per injected event, in dispatch order: the key-up, the
        // touch and the joystick move.
        assertEquals(3, logs("Unity").size());
        assertTrue(logs("Unity").get(0).startsWith("injectEvent KeyEvent"));
        a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        AlertDialog exit = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(exit.isShowing());
        // Once input is enabled, Back opens the exit dialog instead of closing the activity.
        assertEquals("退出游戏", shadowOf(exit).getTitle().toString());
    }

    @Test
    public void loginRequestsComeBackAsNotLoggedIn() throws Exception {
        // Each login request is answered at once with a not-logged-in OnLoginNotify, so the five
        // calls below give five messages, even though MSDKSwitch returns false.
        a.MSDKLogin(2);
        a.MSDKLoginWithLocalInfo();
        a.MSDKQrCodeLogin(1);
        assertTrue(a.MSDKLogout());
        assertFalse(a.MSDKSwitch(true));
        List<String> notes = unity("OnLoginNotify");
        assertEquals(5, notes.size());
        JSONObject first = new JSONObject(notes.get(0));
        assertEquals(-1, first.getInt("flag"));
        // The reply carries back the requested platform: 2 here and 1 for MSDKQrCodeLogin(1).
        // Platform 2 is logged as ePlatform_QQ.
        assertEquals(2, first.getInt("platform"));
        assertEquals(0, first.getJSONArray("token").length());
        assertEquals(1, new JSONObject(notes.get(2)).getInt("platform"));
        assertTrue(logs("WGPlatform").contains("WGLogin [ePlatform_QQ]"));

        // The stored login record agrees with the notifications: flag -1 and no tokens.
        JSONObject record = new JSONObject(a.MSDKGetLoginRecord());
        assertEquals(-1, record.getInt("flag"));
        assertEquals(0, record.getJSONArray("token").length());
    }

    @Test
    public void loginFlagsAndWaitingDialog() {
        MsdkCallback callback = new MsdkCallback(a);
        // A second startWaiting closes the dialog held in the static mAutoLoginWaitingDlg before
        // replacing it.
        a.startWaiting();
        android.app.ProgressDialog first = MainActivity.mAutoLoginWaitingDlg;
        a.startWaiting();
        assertFalse("the old waiting dialog is closed", first.isShowing());
        LoginRet ret = new LoginRet();
        ret.flag = 3005;
        // Flag 3005 keeps the waiting dialog up. Flag 0 below closes it, stores the platform in
        // MainActivity.platform and hands the user id to the crash reporter.
        callback.OnLoginNotify(ret);
        assertTrue(MainActivity.mAutoLoginWaitingDlg.isShowing());

        ret.flag = 0;
        ret.platform = 1;
        ret.user_id = "u1";
        callback.OnLoginNotify(ret);
        assertFalse(MainActivity.mAutoLoginWaitingDlg.isShowing());
        assertEquals(1, MainActivity.platform);
        assertTrue(logs("Bugly").contains("setUserId u1"));

        ret.flag = -3;
        // Flag -3 makes the callback log out through the SDK.
        callback.OnLoginNotify(ret);
        assertTrue(logs("WGPlatform").contains("WGLogout []"));
        // Unity is told about every flag, including 3005 and -3, not only about the successful
        // login.
        assertEquals(4, unity("OnLoginNotify").size());
    }

    @Test
    public void sdkCallbacksBecomeUnityMessages() throws Exception {
        MsdkCallback c = new MsdkCallback(a);
        WakeupRet w = new WakeupRet();
        w.flag = 3003;
        w.platform = 1;
        KVPair kv = new KVPair();
        kv.key = "k";
        kv.value = "v";
        w.extInfo.add(kv);
        // A wakeup is forwarded as JSON, with its extInfo pairs as an array of key/value objects,
        // and it also sets MainActivity.platform from the callback.
        c.OnWakeupNotify(w);
        assertEquals("v", new JSONObject(last("OnWakeupNotify")).getJSONArray("extInfo").getJSONObject(0).get("value"));
        assertEquals(1, MainActivity.platform);

        ShareRet s = new ShareRet();
        s.extInfo = "e";
        c.OnShareNotify(s);
        assertEquals("e", new JSONObject(last("OnShareNotify")).get("extInfo"));

        RelationRet r = new RelationRet();
        PersonInfo p = new PersonInfo();
        p.pictureSmall = "http://img/s";
        r.persons.add(p);
        c.OnRelationNotify(r);
        // Relation persons are serialised field by field, so pictureSmall appears in the JSON.
        assertTrue(last("OnRelationNotify").contains("\"pictureSmall\":\"http://img/s\""));
        // OnLocationNotify takes the same RelationRet and forwards its persons list.
        c.OnLocationNotify(r);
        assertEquals(1, new JSONObject(last("OnLocationNotify")).getJSONArray("persons").length());
        LocationRet l = new LocationRet();
        l.latitude = 1.5;
        c.OnLocationGotNotify(l);
        assertEquals(1.5, new JSONObject(last("OnLocationGotNotify")).getDouble("latitude"), 0);
        c.OnFeedbackNotify(0, "ok");
        // Feedback becomes a two-field JSON object, flag first and then desc.
        assertEquals("{\"flag\":0,\"desc\":\"ok\"}", last("OnFeedbackNotify"));
        // OnCrashExtMessageNotify returns text for the crash report and sends Unity an empty
        // message.
        assertTrue(c.OnCrashExtMessageNotify().startsWith(" extra  "));
        assertEquals("", last("OnCrashExtMessageNotify"));

        SaveUpdateDemoObserver u = new SaveUpdateDemoObserver();
        // Null string arguments are sent as empty strings: the null newFeature here, and the null
        // error message and null YYB url below.
        u.OnCheckNeedUpdateInfo(1, null, 2, 3, "http://d/a.apk", 4);
        assertTrue(last("OnCheckNeedUpdateInfo").contains("\"newFeature\":\"\""));
        assertTrue(last("OnCheckNeedUpdateInfo").contains("http://d/a.apk"));
        u.OnDownloadAppStateChanged(1, 0, null);
        u.OnDownloadAppProgressChanged(5, 10);
        u.OnDownloadYYBStateChanged(null, 1, 0, "m");
        u.OnDownloadYYBProgressChanged("u", 5, 10);
        // State, error code and message keep their argument order in the JSON.
        assertEquals("{\"state\":1,\"errorCode\":0,\"errorMsg\":\"\"}", last("OnDownloadAppStateChanged"));
        assertEquals("{\"receiveDataLen\":5,\"totalDataLen\":10}", last("OnDownloadAppProgressChanged"));
        assertEquals("", new JSONObject(last("OnDownloadYYBStateChanged")).get("url"));
        assertEquals(10, new JSONObject(last("OnDownloadYYBProgressChanged")).getInt("totalDataLen"));

        RealNameAuthRet n = new RealNameAuthRet();
        // A default RealNameAuthRet leads to a login with ePlatform_None, and that login produces
        // exactly one OnLoginNotify.
        new MsdkRealNameAuthCallback().OnRealNameAuthNotify(n);
        assertTrue(logs("WGPlatform").contains("WGLogin [ePlatform_None]"));
        assertEquals(1, unity("OnLoginNotify").size());

        ADRet ad = new ADRet();
        ad.scene = "s1";
        // Back on an ad closes the ad of that ret's scene.
        new MsdkADCallback().OnADBackPressedNotify(ad);
        assertTrue(logs("WGPlatform").contains("WGCloseAD [s1]"));
    }

    @Test
    public void groupCallbacksSendJsonAndTextResults() throws Exception {
        MsdkGroupCallback g = new MsdkGroupCallback();
        GroupRet ret = new GroupRet();
        ret.platform = 2;
        // The groupKey set here shows up in every group message, including the QQ key query, which
        // Unity receives under OnQueryGroupKeyNotify rather than under the callback's own name.
        ret.mQQGroupInfo.groupKey = "key/1";
        g.OnQueryGroupInfoNotify(ret);
        g.OnBindGroupNotify(ret);
        g.OnUnbindGroupNotify(ret);
        g.OnQueryQQGroupKeyNotify(ret);
        g.OnJoinWXGroupNotify(ret);
        g.OnCreateWXGroupNotify(ret);
        for (String m : new String[] {"OnQueryGroupInfoNotify", "OnBindGroupNotify", "OnUnbindGroupNotify",
                "OnQueryGroupKeyNotify", "OnJoinWXGroupNotify", "OnCreateWXGroupNotify"}) {
            assertEquals("key/1", new JSONObject(last(m)).getJSONObject("mQQGroupInfo").get("groupKey"));
        }
        List<String> results = logs("MSDK");
        // Success texts are logged under "MSDK" behind the "MSDK Call Back  " prefix, which has
        // two spaces; the key query's text ends with the group key.
        assertTrue(results.contains("MSDK Call Back  查询成功。\n加群Key为：key/1"));
        assertTrue(results.contains("MSDK Call Back  加群成功。"));

        // With flag 1, the callbacks log a failure text picked from the platform and errorCode.
        // The cases below are platform 2 with 2003, platform 1 with -10005, an unlisted code 7
        // shown in parentheses, and platform 0 with its own text.
        ret.flag = 1;
        ret.errorCode = 2003;
        g.OnQueryGroupInfoNotify(ret);
        g.OnUnbindGroupNotify(ret);
        ret.platform = 1;
        ret.errorCode = -10005;
        g.OnQueryGroupInfoNotify(ret);
        ret.errorCode = 7;
        g.OnCreateWXGroupNotify(ret);
        ret.platform = 0;
        g.OnQueryGroupInfoNotify(ret);
        results = logs("MSDK");
        for (String t : new String[] {"查询失败，当前用户尚未加入QQ群，请先加入QQ群！", "解绑失败，用户登录态过期，请重新登陆！",
                "系统错误，微信群已存在，请检查后重试", "系统错误，(7)，请重试", "查询失败，平台错误，请重试！"}) {
            assertTrue(t, results.contains("MSDK Call Back  " + t));
        }

        ret.mWXGroupInfo = null;
        // A null mWXGroupInfo stops OnBindGroupNotify before it sends anything, so Unity still has
        // only the earlier bind message.
        g.OnBindGroupNotify(ret);
        assertEquals("no message without a group info", 1, unity("OnBindGroupNotify").size());
    }

    @Test
    public void payAndPayMonthAnswerThroughOnPayNotify() {
        String info = "1&oid&okey&sid&skey&pf&pfkey&60&x&2";
        a.SafePay(info, false);
        assertEquals("3&unpaid", last("OnPayNotify"));
        assertTrue(logs("Midas").contains("launchPay game 60 in zone 2"));
        a.PayMonth("oid&okey&sid&skey&2&pf&pfkey&svc&name");
        assertEquals("3&unpaid", last("OnPayMonthNotify"));
        assertTrue(logs("Midas").contains("launchPay month svc name"));

        APMidasResponse ok = response(0, "ok");
        ok.realSaveNum = 60;
        APMidasPayAPI.setAnswer(ok);
        a.Pay(info, true);
        assertEquals("0&60&0&ok", last("OnPayNotify"));
        a.PayMonth("oid&okey&sid&skey&2&pf&pfkey&svc&name");
        assertEquals("0&60&0&ok", last("OnPayMonthNotify"));
        int inits = 0;
        for (String m : logs("Midas")) if (m.startsWith("init game")) inits++;
        assertEquals("the same payinfo is not initialised again", 1, inits);

        APMidasPayAPI.setAnswer(response(3, "cancel"));
        a.Pay(info, false);
        assertEquals("1&cancel", last("OnPayNotify"));
        APMidasPayAPI.setAnswer(response(7, "err"));
        a.Pay(info, false);
        assertEquals("9&err", last("OnPayNotify"));
        APMidasPayAPI.setAnswer(null);
        a.Pay(info, false);
        assertEquals("2&", last("OnPayNotify"));
        a.PayMonth("oid&okey&sid&skey&2&pf&pfkey&svc&name");
        assertEquals("2&", last("OnPayNotify"));
    }

    @Test
    public void malformedPayinfoThrowsWithoutNotify() {
        assertThrows(NumberFormatException.class, () -> a.SafePay("x&oid", false));
        assertThrows(ArrayIndexOutOfBoundsException.class, () -> a.Pay("1&oid&okey", false));
        assertThrows(ArrayIndexOutOfBoundsException.class, () -> a.PayMonth("oid&okey"));
        assertTrue(unity("OnPayNotify").isEmpty());
        assertTrue(unity("OnPayMonthNotify").isEmpty());
        assertTrue(logs("Midas").toString(), logs("Midas").stream().noneMatch(m -> m.startsWith("launchPay")));
    }

    @Test
    public void qqAndWeChatCallsReachSdkAndComeBack() {
        a.CallWGQueryQQUserInfo();
        a.CallWGQueryQQFriend();
        a.CallWGQueryWXUserInfo();
        a.CallWGQueryWXFriend();
        // Each of the four queries is answered with one OnRelationNotify.
        assertEquals(4, unity("OnRelationNotify").size());

        a.BindQQGroup("u", "n", "z", "s");
        a.JoinQQGroup("k");
        a.UnbindQQGroup("g", "u");
        a.QueryQQGroupInfo("u", "z");
        a.QueryQQGroupKey("g");
        a.AddGameFriendToQQ("f", "d", "m");
        a.CreateWXGroup("u", "room", "nick");
        a.JoinWXGroup("u", "nick");
        a.QueryWXGroupInfo("u", "o1,o2");
        for (String m : new String[] {"OnBindGroupNotify", "OnUnbindGroupNotify", "OnQueryGroupKeyNotify",
                "OnCreateWXGroupNotify", "OnJoinWXGroupNotify"}) {
            assertEquals(m, 1, unity(m).size());
        }
        // The QQ and WeChat group-info queries both answer under OnQueryGroupInfoNotify, hence
        // two.
        assertEquals(2, unity("OnQueryGroupInfoNotify").size());
        List<String> sdk = logs("WGPlatform");
        assertTrue(sdk.contains("WGJoinQQGroup [k]"));
        assertTrue(sdk.contains("WGAddGameFriendToQQ [f, d, m]"));
        assertTrue(sdk.contains("WGCreateWXGroup [u, room, nick]"));

        // QQ scene 1 maps to QQScene_QZone and WeChat scene 0 to WechatScene_Session. WGSendToQQ
        // receives the title and summary ahead of the url, which is not this call's argument
        // order.
        a.ShareUrlToQQ(1, "url", "T", "S", "img");
        a.SharePhotoToQQ(2, "/p.png");
        // The game-friend shares return false but are still answered, so all eight share calls
        // appear in OnShareNotify; the third one carries its last argument "qx" as extInfo.
        assertFalse(a.ShareToQQGameFriend(1, "f", "T", "S", "url", "img", "pre", "tag", "qx"));
        a.ShareUrlToWx(0, "T", "D", "url", "tag", null, "wx");
        a.SendToWeixin("T", "D", "tag", new byte[1], 1, "wx");
        a.SharePhotoToWX(1, "tag", "/p.png", "wx", "act");
        assertFalse(a.SendToWXGameFriend("f", "T", "D", "mid", "ext", "tag", "gx"));
        a.SendToWXGroup(1, 2, "u", "T", "D", "ext", "tag", "img", "gx");
        List<String> shares = unity("OnShareNotify");
        assertEquals(8, shares.size());
        assertTrue(shares.get(2).contains("\"extInfo\":\"qx\""));
        sdk = logs("WGPlatform");
        assertTrue(sdk.contains("WGSendToQQ [QQScene_QZone, T, S, url, img]"));
        assertTrue(sdk.contains("WGSendToQQGameFriend [1, f, T, S, url, img, pre, tag, qx]"));
        assertTrue(sdk.contains("WGSendToWeixinWithUrl [WechatScene_Session, T, D, url, tag, null, wx]"));
        assertTrue(sdk.contains("WGSendToWXGameFriend [f, T, D, mid, ext, tag, gx]"));
    }

    @Test
    public void pushChannelsInstallsUpdateAndUrl() {
        a.SetLocalPush("{\"title\":\"t\"}");
        // Channel ids and the platform app version come back empty, and no platform counts as
        // installed. WGCheckYYBInstalled gives 1 and the sandbox flag is false.
        assertEquals("", a.GetChannelId());
        assertEquals("", a.GetRegisterChannelId());
        assertEquals("", a.GetPlatformAPPVersion(2));
        assertFalse(a.MSDKIsPlatformInstalled(1));
        assertEquals(1, a.WGCheckYYBInstalled());
        assertFalse(a.GetSankBoxFlag());
        // Screen direction 1 is passed on as eMSDK_SCREENDIR_LANDSCAPE.
        a.OpenUrlWithScreenDir("http://x", 1);
        List<String> sdk = logs("WGPlatform");
        assertTrue(sdk.contains("WGAddLocalPush [{\"title\":\"t\"}]"));
        assertTrue(sdk.contains("WGOpenUrl [http://x, eMSDK_SCREENDIR_LANDSCAPE]"));

        a.WGCheckNeedUpdate();
        assertEquals(1, unity("OnCheckNeedUpdateInfo").size());
        // true is answered under the YYB download state, false under the app download state.
        a.WGStartSaveUpdate(true);
        assertEquals(1, unity("OnDownloadYYBStateChanged").size());
        a.WGStartSaveUpdate(false);
        assertEquals(1, unity("OnDownloadAppStateChanged").size());
    }

    @Test
    public void deviceInfo() {
        ConnectivityManager cm = (ConnectivityManager) a.getSystemService(Context.CONNECTIVITY_SERVICE);
        // The active network decides first: on Wi-Fi the result is "WIFI", whatever the SIM says.
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        assertEquals("WIFI", a.GetMobileOper());
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_MOBILE, 0, true, NetworkInfo.State.CONNECTED));
        TelephonyManager tm = (TelephonyManager) MainActivity.context.getSystemService(Context.TELEPHONY_SERVICE);
        // On a mobile network, the result joins an operator name taken from the SIM operator code
        // with a generation taken from the network type, so LTE gives "4G" and EDGE "2G". An
        // unrecognised code and type give plain "unknown".
        shadowOf(tm).setSimOperator("46001");
        shadowOf(tm).setNetworkType(TelephonyManager.NETWORK_TYPE_LTE);
        assertEquals("Unicom_4G", a.GetMobileOper());
        shadowOf(tm).setSimOperator("46000");
        shadowOf(tm).setNetworkType(TelephonyManager.NETWORK_TYPE_EDGE);
        assertEquals("Mobile_2G", a.GetMobileOper());
        shadowOf(tm).setSimOperator("99999");
        shadowOf(tm).setNetworkType(TelephonyManager.NETWORK_TYPE_UNKNOWN);
        assertEquals("unknown", a.GetMobileOper());
        // With no active network the method reports "unknown networks!".
        shadowOf(cm).setActiveNetworkInfo(null);
        assertEquals("unknown networks!", a.GetMobileOper());

        assertEquals(Build.MODEL, a.GetMobileSystemHardware());
        // callCmd runs the command and returns the output line containing the key. It returns null
        // if no line has the key, and an empty string when the command cannot be run.
        assertEquals("eth0 HWaddr 00:11:22", a.callCmd("echo eth0 HWaddr 00:11:22", "HWaddr"));
        assertNull(a.callCmd("echo eth0", "HWaddr"));
        assertEquals("", a.callCmd("no-such-command-here", "HWaddr"));
        assertNotNull(a.GetAndrodiDeviceUUID());

        long before = System.currentTimeMillis();
        // Resuming again records the startup timestamp, which must fall between before and now.
        controller.pause().resume();
        assertTrue(a.getTimeStampOfStartup() >= before);
        assertTrue(a.getTimeStampOfStartup() <= System.currentTimeMillis());
    }

    @Test
    public void weChatEntryActivityIsDeclaredAndStarts() throws Exception {
        ComponentName c = new ComponentName(RuntimeEnvironment.getApplication(), WXEntryActivity.class);
        // The entry activity has to be exported in the manifest so that apps outside this one can
        // start it.
        assertTrue(RuntimeEnvironment.getApplication().getPackageManager().getActivityInfo(c, 0).exported);
        WXEntryActivity e = Robolectric.buildActivity(WXEntryActivity.class).setup().get();
        // During setup it passes its intent to handleCallback and finishes itself.
        assertTrue(e.isFinishing());
        assertTrue(logs("WGPlatform").stream().anyMatch(m -> m.startsWith("handleCallback [Intent")));
    }
}
