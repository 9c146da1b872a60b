/*
 * Receives platform SDK results as a WGPlatformObserver and forwards most of them to the Unity
 * side. Each forwarding handler copies the result fields into a JSONObject and passes its text to
 * UnitySendMessage on the "MSDKCallbackBridge" object, under a method name matching the callback.
 * Login and wakeup also update static state on MainActivity, and login drives its waiting, login
 * and logout calls. The constructor must run before any callback, since it fills the static
 * mainActivity that login and wakeup dereference. Each JSON step sits in a catch-all, so a failure
 * there drops only that Unity message and the code after the try still runs.
 */
package com.tencent.freestyle;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.support.v4.content.LocalBroadcastManager;

import com.tencent.msdk.api.CardRet;
import com.tencent.msdk.api.KVPair;
import com.tencent.msdk.api.LocationRet;
import com.tencent.msdk.api.LoginRet;
import com.tencent.msdk.api.ShareRet;
import com.tencent.msdk.api.TokenRet;
import com.tencent.msdk.api.WGPlatformObserver;
import com.tencent.msdk.api.WakeupRet;
import com.tencent.msdk.remote.api.PersonInfo;
import com.tencent.msdk.remote.api.RelationRet;
import com.tencent.msdk.tools.Logger;
import com.unity3d.player.UnityPlayer;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Vector;

import org.json.JSONArray;
import org.json.JSONObject;

@SuppressLint("SimpleDateFormat")
public class MsdkCallback implements WGPlatformObserver {
	/**
	 * Shared by every instance, so the last constructor call decides which activity the callbacks
	 * act on.
	 */
	public static MainActivity mainActivity;
	private static LocalBroadcastManager lbm;
	public static final String LOCAL_ACTION = "com.example.wegame";
	/**
	 * The cast throws ClassCastException unless the activity is a MainActivity. The broadcast
	 * manager is taken from the application context rather than from the activity.
	 */
	MsdkCallback(Activity activity) {
		// 封装jar包后获取Activity方法
		mainActivity = (MainActivity) activity;
		// 初始化本地广播管理器
		lbm = LocalBroadcastManager
				.getInstance(mainActivity.getApplicationContext());
	}

	/* 处理回调结果 */
	public static void sendResult(String result) {
		// Results are only logged here, under a fixed tag.
		Logger.d("MSDK Call Back ", result);
	}

	@Override
	public void OnLoginNotify(LoginRet ret) {
		// Cleared on every login notification, whatever the flag, before anything is sent.
		mainActivity.isLogin = false;

		try {

			JSONObject json = new JSONObject();
			json.put("flag", ret.flag);
			json.put("desc", ret.desc);
			json.put("platform", ret.platform);
			json.put("open_id", ret.open_id);
			json.put("user_id", ret.user_id);
			json.put("pf", ret.pf);
			json.put("pf_key", ret.pf_key);

			Vector<TokenRet> tokens = ret.token;
			JSONArray array = new JSONArray();

			// Each token becomes an object with type, value and expiration, and an empty vector
			// gives "token": []. A null vector throws inside the try, so the Unity message is
			// skipped but the flag switch below still runs.
			for (int idx = 0; idx < tokens.size(); idx++) {
				TokenRet token = tokens.get(idx);
				JSONObject jtoken = new JSONObject();
				jtoken.put("type", token.type);
				jtoken.put("value", token.value);
				jtoken.put("expiration", token.expiration);
				array.put(jtoken);
			}

			json.put("token", array);
			String LoginInfo = json.toString();
			UnityPlayer.UnitySendMessage("MSDKCallbackBridge", "OnLoginNotify", LoginInfo);
		} catch (Exception e) {
			e.printStackTrace();
		}

		// Flag -3 stops waiting and logs the user out. Flag 0 stops waiting, stores the platform
		// and logs in with user_id. Flag 3005 only prints a message and leaves the waiting state
		// alone. Any other flag just stops waiting.
		switch (ret.flag) {
		case -3: {
			mainActivity.stopWaiting();
			mainActivity.letUserLogout();
			System.out.println("不在白名单内");
		}
			break;
		case 0: {
			// 登录成功
			mainActivity.stopWaiting();
			String open_id = ret.open_id;
			String pf = ret.pf;
			String pf_key = ret.pf_key;
			MainActivity.platform = ret.platform;
			for (TokenRet tr : ret.token) {
				switch (tr.type) {
				case 3: {
					String value = tr.value;
					long expiration = tr.expiration;
					break;
				}
				case 5: {
					String value = tr.value;
					long expiration = tr.expiration;
				}
				}
			}
			mainActivity.letUserLogin(ret.user_id);
		}
			break;
		case 3005: {
			System.out.println("需要实名认证");
		}
			break;
		default: {
			mainActivity.stopWaiting();
		}
		}
	}

	@Override
	public void OnShareNotify(ShareRet ret) {
		String result = null;

		Logger.d("called");

		try {

			JSONObject json = new JSONObject();
			json.put("flag", ret.flag);
			json.put("desc", ret.desc);
			json.put("platform", ret.platform);
			json.put("extInfo", ret.extInfo);
			String ShareInfo = json.toString();
			UnityPlayer.UnitySendMessage("MSDKCallbackBridge", "OnShareNotify", ShareInfo);
		} catch (Exception e) {
			e.printStackTrace();
		}

		// The switch assigns result on every path, so sendResult never receives the initial null.
		// Flag 0 gives "Share success" and any other flag logs desc and gives the failure text,
		// both followed by ret.
		switch (ret.flag) {
		case 0: {
			result = "Share success\n" + ret.toString();
		}
			break;
		default: {
			Logger.d(ret.desc);
			result = "Share faild: \n" + ret.toString();
		}
		}
		sendResult(result);

	}

	@Override
	public void OnWakeupNotify(WakeupRet ret) {
		Logger.d("OnWakeupNotify called");
		MainActivity.platform = ret.platform;

		mainActivity.isLogin = false;

		// These branches only log; the JSON below is sent for every flag, with platform and
		// isLogin already updated.
		if (ret.flag == 0 || 3004 == ret.flag) {
			Logger.d("login success flag:" + ret.flag);
		} else if (3002 == ret.flag) {
			// 3002 不做处理
		} else if (ret.flag == 3003) {
			Logger.d("diff account");
		} else if (ret.flag == 3001) {
			Logger.d("need login");
		} else {
			Logger.d("logout");
		}
		try {

			JSONObject json = new JSONObject();
			json.put("flag", ret.flag);
			json.put("desc", ret.desc);
			json.put("platform", ret.platform);
			json.put("open_id", ret.open_id);
			json.put("media_tag_name", ret.media_tag_name);
			json.put("messageExt", ret.messageExt);
			json.put("lang", ret.lang);
			json.put("country", ret.country);

			Vector<KVPair> tokens = ret.extInfo;
			JSONArray array = new JSONArray();

			// extInfo pairs are sent as an array of key and value objects, which is empty when the
			// vector is empty.
			for (int idx = 0; idx < tokens.size(); idx++) {
				KVPair token = tokens.get(idx);
				JSONObject jtoken = new JSONObject();
				jtoken.put("key", token.key);
				jtoken.put("value", token.value);
				array.put(jtoken);
			}

			json.put("extInfo", array);
			String WakeupInfo = json.toString();
			UnityPlayer.UnitySendMessage("MSDKCallbackBridge", "OnWakeupNotify", WakeupInfo);
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	@Override
	public void OnRelationNotify(RelationRet relationRet) {

		String msgString = relationRet.toString();

		Logger.d("********************* OnRelationNotify : ");
		try {

			JSONObject json = new JSONObject();
			json.put("flag", relationRet.flag);
			json.put("desc", relationRet.desc);
			json.put("platform", relationRet.platform);

			Vector<PersonInfo> persions = relationRet.persons;
			JSONArray array = new JSONArray();

			// Each person becomes an object of fourteen fields, copied as they are.
			for (int idx = 0; idx < persions.size(); idx++) {
				PersonInfo persion = persions.get(idx);
				JSONObject jtoken = new JSONObject();
				jtoken.put("nickName", persion.nickName);
				jtoken.put("openId", persion.openId);
				jtoken.put("gender", persion.gender);
				jtoken.put("pictureSmall", persion.pictureSmall);
				jtoken.put("pictureMiddle", persion.pictureMiddle);
				jtoken.put("pictureLarge", persion.pictureLarge);
				jtoken.put("province", persion.province);
				jtoken.put("city", persion.city);
				jtoken.put("gpsCity", persion.gpsCity);
				jtoken.put("distance", persion.distance);
				jtoken.put("isFriend", persion.isFriend);
				jtoken.put("timestamp", persion.timestamp);
				jtoken.put("lang", persion.lang);
				jtoken.put("country", persion.country);
				array.put(jtoken);
			}

			json.put("persons", array);
			String RelationInfo = json.toString();
			// JSONObject.toString can escape a slash as a backslash followed by a slash. This
			// regex matches that pair and turns "a\/b" back into "a/b" across the whole payload,
			// including the picture fields.
			RelationInfo = RelationInfo.replaceAll("\\\\/", "/");
			UnityPlayer.UnitySendMessage("MSDKCallbackBridge", "OnRelationNotify", RelationInfo);
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	@Override
	public void OnFeedbackNotify(int flag, String desc) {
		String.format(Locale.CHINA, "flag: %d; desc: %s;", flag, desc);

		try {

			// Flag and desc are sent as they came, with no other handling.
			JSONObject json = new JSONObject();
			json.put("flag", flag);
			json.put("desc", desc);
			String FeedbackInfo = json.toString();
			UnityPlayer.UnitySendMessage("MSDKCallbackBridge", "OnFeedbackNotify", FeedbackInfo);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public byte[] OnCrashExtDataNotify() {
		// Returns null, so no extra binary data is supplied.
		return null;
	}

	@Override
	public String OnCrashExtMessageNotify() {
		Logger.d(String.format(Locale.CHINA, "OnCrashExtMessageNotify called"));
		Date nowTime = new Date();
		// A new formatter per call means no SimpleDateFormat, which is not thread-safe, is shared
		// across callbacks. Unity is told with an empty payload, and the returned text is " extra
		// " plus the local time as yyyy-MM-dd HH:mm:ss.
		SimpleDateFormat time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		UnityPlayer.UnitySendMessage("MSDKCallbackBridge", "OnCrashExtMessageNotify", "");

		return " extra  " + time.format(nowTime);
	}

	@Override
	public void OnLocationNotify(RelationRet relationRet) {
		Logger.d(relationRet);

		try {

			// The result's toString text is parsed as JSON and written back out. If that text is
			// not valid JSON, the exception is caught and nothing is sent.
			JSONObject json = new JSONObject(relationRet.toString());
			String LocationNotifyInfo = json.toString();
			UnityPlayer.UnitySendMessage("MSDKCallbackBridge", "OnLocationNotify", LocationNotifyInfo);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void OnLocationGotNotify(LocationRet locationRet) {
		String s = "flag: " + locationRet.flag + "\nplatform: " + locationRet.platform + "\n"
				+ "longitude: " + locationRet.longitude + "\n" + "latitude: " + locationRet.latitude;

		try {

			// Same parse-and-resend as OnLocationNotify; only the JSON built from toString reaches
			// Unity.
			JSONObject json = new JSONObject(locationRet.toString());
			String LocationGotNotifyInfo = json.toString();
			UnityPlayer.UnitySendMessage("MSDKCallbackBridge", "OnLocationGotNotify", LocationGotNotifyInfo);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void OnAddWXCardNotify(CardRet ret) {
		// Flag 0 is only logged. Any other flag also sends a fixed failure message to sendResult,
		// which in turn only logs it.
		if (ret.flag == 0) {
			Logger.d(ret.toString());
		} else {
			sendResult("插卡失败，系统其他错误");
			Logger.d(ret.toString());
		}
	}

}
