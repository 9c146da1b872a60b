// Stand-in for the sign-in/social SDK's entry point (com.tencent.msdk.api.WGPlatform); the service is not rebuilt.
package com.tencent.msdk.api;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.tencent.msdk.consts.EPlatform;
import com.tencent.msdk.myapp.autoupdate.WGSaveUpdateObserver;
import com.tencent.msdk.notice.NoticeInfo;
import com.tencent.msdk.notice.eMSDK_SCREENDIR;
import com.tencent.msdk.remote.api.RelationRet;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Vector;

/**
 * A service that signs nobody in. It logs each request (tag "WGPlatform": name and arguments) and
 * answers through the observers it was given, on the main thread: logins and the login record say
 * "not logged in", shares and group calls fail, queries find no data, nothing is installed and
 * there is no update.
 */
public class WGPlatform {
    private static final String TAG = "WGPlatform";
    /** Flag of every answer: the request failed because nobody is signed in. */
    private static final int FLAG_NOT_LOGGED_IN = -1;
    private static final String NOT_LOGGED_IN = "not logged in";
    private static final Handler main = new Handler(Looper.getMainLooper());
    private static WGPlatformObserver observer;
    private static WGSaveUpdateObserver saveUpdateObserver;
    private static WGGroupObserver groupObserver;
    private static WGRealNameAuthObserver realNameAuthObserver;
    private static WGADObserver adObserver;

    private static void log(String request, Object... args) {
        Log.i(TAG, request + " " + Arrays.deepToString(args));
    }

    private static void answer(Runnable r) {
        main.post(r);
    }

    public static boolean IsDifferentActivity(Activity activity) {
        log("IsDifferentActivity", activity);
        return false;
    }

    public static void handleCallback(Intent intent) {
        log("handleCallback", intent);
    }

    public static boolean wakeUpFromHall(Intent intent) {
        log("wakeUpFromHall", intent);
        return false;
    }

    public static void Initialized(Activity activity, MsdkBaseInfo baseInfo) {
        log("Initialized", activity, baseInfo.qqAppId, baseInfo.wxAppId, baseInfo.offerId);
    }

    public static void WGSetPermission(int permission) {
        log("WGSetPermission", permission);
    }

    public static void WGSetObserver(WGPlatformObserver o) {
        log("WGSetObserver", o.getClass().getName());
        observer = o;
    }

    public static void WGSetSaveUpdateObserver(WGSaveUpdateObserver o) {
        log("WGSetSaveUpdateObserver", o.getClass().getName());
        saveUpdateObserver = o;
    }

    public static void WGSetGroupObserver(WGGroupObserver o) {
        log("WGSetGroupObserver", o.getClass().getName());
        groupObserver = o;
    }

    public static void WGSetRealNameAuthObserver(WGRealNameAuthObserver o) {
        log("WGSetRealNameAuthObserver", o.getClass().getName());
        realNameAuthObserver = o;
    }

    public static void WGSetADObserver(WGADObserver o) {
        log("WGSetADObserver", o.getClass().getName());
        adObserver = o;
    }

    public static void onRestart() {
        log("onRestart");
    }

    public static void onResume() {
        log("onResume");
    }

    public static void onPause() {
        log("onPause");
    }

    public static void onStop() {
        log("onStop");
    }

    public static void onDestory(Activity activity) {
        log("onDestory", activity);
    }

    public static void onActivityResult(int requestCode, int resultCode, Intent data) {
        log("onActivityResult", requestCode, resultCode, data);
    }

    // ---- login ----

    private static void answerLogin(final EPlatform platform) {
        answer(new Runnable() {
            @Override
            public void run() {
                LoginRet ret = new LoginRet();
                WGGetLoginRecord(ret);
                ret.platform = platform.val();
                if (observer != null) observer.OnLoginNotify(ret);
            }
        });
    }

    /** Fills ret with the login record: nobody is signed in. */
    public static void WGGetLoginRecord(LoginRet ret) {
        log("WGGetLoginRecord");
        ret.flag = FLAG_NOT_LOGGED_IN;
        ret.desc = NOT_LOGGED_IN;
        ret.platform = EPlatform.ePlatform_None.val();
    }

    /**
     * Unlike the real SDK, which hands the request to the chosen platform's app for authorization,
     * nothing is launched here. Every login on any platform comes back to OnLoginNotify with flag
     * -1, posted to the main thread after this call returns.
     */
    public static void WGLogin(EPlatform platform) {
        log("WGLogin", platform);
        answerLogin(platform);
    }

    public static void WGQrCodeLogin(EPlatform platform) {
        log("WGQrCodeLogin", platform);
        answerLogin(platform);
    }

    public static void WGLoginWithLocalInfo() {
        log("WGLoginWithLocalInfo");
        answerLogin(EPlatform.ePlatform_None);
    }

    /** Nobody stays signed in, so logging out always succeeds. */
    public static boolean WGLogout() {
        log("WGLogout");
        answerLogin(EPlatform.ePlatform_None);
        return true;
    }

    /** There is no other account to switch to. */
    public static boolean WGSwitchUser(boolean useLaunchedAccount) {
        log("WGSwitchUser", useLaunchedAccount);
        answerLogin(EPlatform.ePlatform_None);
        return false;
    }

    // ---- platform information, update ----

    public static String WGGetPlatformAPPVersion(EPlatform platform) {
        log("WGGetPlatformAPPVersion", platform);
        // Always empty, whatever is on the device, where the real SDK gives the installed platform
        // app's version.
        return "";
    }

    /**
     * Reports false even when the QQ or WeChat app is present on the device, which the real SDK
     * would report as installed.
     */
    public static boolean WGIsPlatformInstalled(EPlatform platform) {
        log("WGIsPlatformInstalled", platform);
        return false;
    }

    /** 1: the app store is not installed. */
    public static int WGCheckYYBInstalled() {
        log("WGCheckYYBInstalled");
        return 1;
    }

    public static String WGGetChannelId() {
        log("WGGetChannelId");
        return "";
    }

    public static String WGGetRegisterChannelId() {
        log("WGGetRegisterChannelId");
        return "";
    }

    /** Answers: no update (sizes 0, status 0, no URL). */
    public static void WGCheckNeedUpdate() {
        log("WGCheckNeedUpdate");
        answer(new Runnable() {
            @Override
            public void run() {
                if (saveUpdateObserver != null) saveUpdateObserver.OnCheckNeedUpdateInfo(0, "", 0, 0, "", 0);
            }
        });
    }

    /** There is no update to download: the download through the app store or in the app fails. */
    public static void WGStartSaveUpdate(final boolean useYYB) {
        log("WGStartSaveUpdate", useYYB);
        answer(new Runnable() {
            @Override
            public void run() {
                if (saveUpdateObserver == null) return;
                if (useYYB) {
                    saveUpdateObserver.OnDownloadYYBStateChanged("", -1, -1, "no update");
                } else {
                    saveUpdateObserver.OnDownloadAppStateChanged(-1, -1, "no update");
                }
            }
        });
    }

    /**
     * Opens no page; the real SDK shows the URL in its built-in browser.
     */
    public static void WGOpenUrl(String url, eMSDK_SCREENDIR dir) {
        log("WGOpenUrl", url, dir);
    }

    /**
     * Sends nothing to any report server; the event only reaches the log.
     */
    public static void WGReportEvent(String name, HashMap<String, String> params, boolean isRealTime) {
        log("WGReportEvent", name, params, isRealTime);
    }

    public static void WGAddLocalPush(String push) {
        log("WGAddLocalPush", push);
    }

    // ---- notices, ads ----

    public static Vector<NoticeInfo> WGGetNoticeData(String scene) {
        log("WGGetNoticeData", scene);
        // Every scene gets an empty vector, where the real SDK returns the notices it has fetched
        // for that scene.
        return new Vector<NoticeInfo>();
    }

    /**
     * Nothing is drawn; the real SDK shows the scene's notices on screen.
     */
    public static void WGShowNotice(String scene) {
        log("WGShowNotice", scene);
    }

    public static void WGHideScrollNotice() {
        log("WGHideScrollNotice");
    }

    public static void WGCloseAD(String scene) {
        log("WGCloseAD", scene);
    }

    // ---- QQ and WeChat: relations, shares, groups ----

    private static void answerRelation(final EPlatform platform) {
        answer(new Runnable() {
            @Override
            public void run() {
                RelationRet ret = new RelationRet();
                ret.flag = FLAG_NOT_LOGGED_IN;
                ret.desc = NOT_LOGGED_IN;
                ret.platform = platform.val();
                if (observer != null) observer.OnRelationNotify(ret);
            }
        });
    }

    private static void answerShare(final EPlatform platform, final String extInfo) {
        answer(new Runnable() {
            @Override
            public void run() {
                ShareRet ret = new ShareRet();
                ret.flag = FLAG_NOT_LOGGED_IN;
                ret.desc = NOT_LOGGED_IN;
                ret.platform = platform.val();
                ret.extInfo = extInfo;
                if (observer != null) observer.OnShareNotify(ret);
            }
        });
    }

    private static final int QUERY = 0, BIND = 1, UNBIND = 2, KEY = 3, JOIN = 4, CREATE = 5;

    private static void answerGroup(final EPlatform platform, final int call) {
        answer(new Runnable() {
            @Override
            public void run() {
                GroupRet ret = new GroupRet();
                ret.flag = FLAG_NOT_LOGGED_IN;
                ret.errorCode = FLAG_NOT_LOGGED_IN;
                ret.desc = NOT_LOGGED_IN;
                ret.platform = platform.val();
                if (groupObserver == null) return;
                switch (call) {
                    case QUERY: groupObserver.OnQueryGroupInfoNotify(ret); break;
                    case BIND: groupObserver.OnBindGroupNotify(ret); break;
                    case UNBIND: groupObserver.OnUnbindGroupNotify(ret); break;
                    case KEY: groupObserver.OnQueryQQGroupKeyNotify(ret); break;
                    case JOIN: groupObserver.OnJoinWXGroupNotify(ret); break;
                    default: groupObserver.OnCreateWXGroupNotify(ret); break;
                }
            }
        });
    }

    public static void WGQueryQQUserInfo() {
        log("WGQueryQQUserInfo");
        answerRelation(EPlatform.ePlatform_QQ);
    }

    public static void WGQueryQQGameFriendsInfo() {
        log("WGQueryQQGameFriendsInfo");
        answerRelation(EPlatform.ePlatform_QQ);
    }

    public static void WGQueryWXUserInfo() {
        log("WGQueryWXUserInfo");
        answerRelation(EPlatform.ePlatform_Weixin);
    }

    public static void WGQueryWXGameFriendsInfo() {
        log("WGQueryWXGameFriendsInfo");
        answerRelation(EPlatform.ePlatform_Weixin);
    }

    public static void WGBindQQGroup(String unionId, String unionName, String zoneId, String signature) {
        log("WGBindQQGroup", unionId, unionName, zoneId, signature);
        answerGroup(EPlatform.ePlatform_QQ, BIND);
    }

    /** The observers have no answer for this request; it is only logged. */
    public static void WGJoinQQGroup(String qqGroupKey) {
        log("WGJoinQQGroup", qqGroupKey);
    }

    public static void WGUnbindQQGroup(String groupOpenId, String unionId) {
        log("WGUnbindQQGroup", groupOpenId, unionId);
        answerGroup(EPlatform.ePlatform_QQ, UNBIND);
    }

    public static void WGQueryQQGroupInfo(String unionId, String zoneId) {
        log("WGQueryQQGroupInfo", unionId, zoneId);
        answerGroup(EPlatform.ePlatform_QQ, QUERY);
    }

    public static void WGQueryQQGroupKey(String groupOpenId) {
        log("WGQueryQQGroupKey", groupOpenId);
        answerGroup(EPlatform.ePlatform_QQ, KEY);
    }

    /** The observers have no answer for this request; it is only logged. */
    public static void WGAddGameFriendToQQ(String fopenid, String desc, String message) {
        log("WGAddGameFriendToQQ", fopenid, desc, message);
    }

    public static void WGCreateWXGroup(String unionId, String chatRoomName, String chatRoomNickName) {
        log("WGCreateWXGroup", unionId, chatRoomName, chatRoomNickName);
        answerGroup(EPlatform.ePlatform_Weixin, CREATE);
    }

    public static void WGJoinWXGroup(String unionId, String chatRoomNickName) {
        log("WGJoinWXGroup", unionId, chatRoomNickName);
        answerGroup(EPlatform.ePlatform_Weixin, JOIN);
    }

    public static void WGQueryWXGroupInfo(String unionId, String openIdList) {
        log("WGQueryWXGroupInfo", unionId, openIdList);
        answerGroup(EPlatform.ePlatform_Weixin, QUERY);
    }

    /**
     * Nothing reaches QQ. OnShareNotify gets flag -1 with an empty extInfo, while the sends that
     * take msdkExtInfo or messageExt return that string in extInfo.
     */
    public static void WGSendToQQ(eQQScene scene, String title, String summary, String targetUrl, String imgUrl) {
        log("WGSendToQQ", scene, title, summary, targetUrl, imgUrl);
        answerShare(EPlatform.ePlatform_QQ, "");
    }

    public static void WGSendToQQWithPhoto(eQQScene scene, String imgFilePath) {
        log("WGSendToQQWithPhoto", scene, imgFilePath);
        answerShare(EPlatform.ePlatform_QQ, "");
    }

    public static boolean WGSendToQQGameFriend(int act, String fopenid, String title, String summary, String targetUrl,
            String imgUrl, String previewText, String gameTag, String msdkExtInfo) {
        log("WGSendToQQGameFriend", act, fopenid, title, summary, targetUrl, imgUrl, previewText, gameTag, msdkExtInfo);
        answerShare(EPlatform.ePlatform_QQ, msdkExtInfo);
        return false;
    }

    public static void WGShareToWXGroup(int msgType, int subType, String unionId, String title, String description,
            String messageExt, String mediaTagName, String imgUrl, String msdkExtInfo) {
        log("WGShareToWXGroup", msgType, subType, unionId, title, description, messageExt, mediaTagName, imgUrl, msdkExtInfo);
        answerShare(EPlatform.ePlatform_Weixin, msdkExtInfo);
    }

    public static void WGSendToWeixinWithUrl(eWechatScene scene, String title, String desc, String url,
            String mediaTagName, byte[] thumbData, String messageExt) {
        log("WGSendToWeixinWithUrl", scene, title, desc, url, mediaTagName, thumbData, messageExt);
        answerShare(EPlatform.ePlatform_Weixin, messageExt);
    }

    public static void WGSendToWeixin(String title, String desc, String mediaTagName, byte[] thumbData,
            int thumbDataLen, String messageExt) {
        log("WGSendToWeixin", title, desc, mediaTagName, thumbData, thumbDataLen, messageExt);
        answerShare(EPlatform.ePlatform_Weixin, messageExt);
    }

    public static void WGSendToWeixinWithPhotoPath(eWechatScene scene, String mediaTagName, String imgPath,
            String messageExt, String messageAction) {
        log("WGSendToWeixinWithPhotoPath", scene, mediaTagName, imgPath, messageExt, messageAction);
        answerShare(EPlatform.ePlatform_Weixin, messageExt);
    }

    public static boolean WGSendToWXGameFriend(String fopenid, String title, String desc, String mediaId,
            String messageExt, String mediaTagName, String msdkExtInfo) {
        log("WGSendToWXGameFriend", fopenid, title, desc, mediaId, messageExt, mediaTagName, msdkExtInfo);
        answerShare(EPlatform.ePlatform_Weixin, msdkExtInfo);
        return false;
    }
}
