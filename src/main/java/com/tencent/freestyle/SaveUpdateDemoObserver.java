/*
 * Relays the SDK's update-check and download callbacks to Unity. Each callback logs its arguments,
 * packs them into a JSONObject, turns the escaped slashes back into plain ones and sends the
 * string to the Unity object "MSDKCallbackBridge", under a method named after the callback. Null
 * strings are sent as "". The callbacks keep no state and do not depend on each other. If building
 * or sending fails, the exception is only printed and Unity gets no message for that event.
 */
package com.tencent.freestyle;

import com.tencent.msdk.myapp.autoupdate.WGSaveUpdateObserver;
import com.tencent.msdk.tools.Logger;
import com.unity3d.player.UnityPlayer;

import org.json.JSONObject;

class SaveUpdateDemoObserver extends WGSaveUpdateObserver {
	@Override public void OnCheckNeedUpdateInfo(long newApkSize, String newFeature, long patchSize, int status, String updateDownloadUrl, int updateMethod) {
		Logger.d("newApkSize:" + newApkSize + " \nnewFeature:" + newFeature + " \npatchSize:" + patchSize + " \nstatus:" + status
				+ " \nupdateDownloadUrl:" + updateDownloadUrl + " \nupdateMethod:" + updateMethod);

		try {
			JSONObject newState = new JSONObject();
			newState.put("newApkSize", newApkSize);
			// JSONObject.put with a null value removes the key, so "" keeps every field present
			// for the Unity side.
			newState.put("newFeature", newFeature != null ? newFeature : "");// maybe null
			newState.put("patchSize", patchSize);
			newState.put("status", status);
			newState.put("updateDownloadUrl", updateDownloadUrl == null ? "" : updateDownloadUrl);
			newState.put("updateMethod", updateMethod);

			String downInfo = newState.toString().replaceAll("\\\\/", "/");
			Logger.d("OnCheckNeedUpdateInfo : " + downInfo);
			// Unity calls the method of this name on the GameObject named "MSDKCallbackBridge",
			// with downInfo as its only string argument.
			UnityPlayer.UnitySendMessage("MSDKCallbackBridge", "OnCheckNeedUpdateInfo", downInfo);

		} catch (Exception e) {
			// A failure here is not rethrown, so the SDK callback returns normally.
			e.printStackTrace();
		}
	}
	
	@Override public void OnDownloadAppStateChanged(int state, int errorCode, String errorMsg) {
		Logger.d("state:" + state + " \nerrorCode:" + errorCode + " \nerrorMsg:" + errorMsg);

		try {
			JSONObject newState = new JSONObject();
			newState.put("state", state);
			newState.put("errorCode", errorCode);
			newState.put("errorMsg", errorMsg != null ? errorMsg : "");// maybe null

			String downInfo = newState.toString().replaceAll("\\\\/", "/");
			Logger.d("OnDownloadAppStateChanged : " + downInfo);
			UnityPlayer.UnitySendMessage("MSDKCallbackBridge", "OnDownloadAppStateChanged", downInfo);

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override public void OnDownloadAppProgressChanged(long receiveDataLen, long totalDataLen) { // 自更新过程回调
		Logger.d("totalData:" + totalDataLen + "receiveData:" + receiveDataLen);

		try {
			JSONObject newState = new JSONObject();
			newState.put("receiveDataLen", receiveDataLen);
			newState.put("totalDataLen", totalDataLen);

			// Both values are numbers, so the slash replacement leaves this text unchanged.
			String downInfo = newState.toString().replaceAll("\\\\/", "/");
			Logger.d("OnDownloadAppProgressChanged : " + downInfo);
			UnityPlayer.UnitySendMessage("MSDKCallbackBridge", "OnDownloadAppProgressChanged", downInfo);

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override public void OnDownloadYYBStateChanged(String url, int state, int errorCode, String errorMsg) {
		Logger.d("url:" + url + " \nstate:" + state + " \nerrorCode:" + errorCode + " \nerrorMsg:" + errorMsg);

		try {
			JSONObject newState = new JSONObject();
			// A null url would drop the key, so "" is sent in its place.
			newState.put("url", url == null ? "" : url);
			newState.put("state", state);
			newState.put("errorCode", errorCode);
			newState.put("errorMsg", errorMsg != null ? errorMsg : "");// maybe null

			String downInfo = newState.toString().replaceAll("\\\\/", "/");
			Logger.d("OnDownloadYYBStateChanged : " + downInfo);
			UnityPlayer.UnitySendMessage("MSDKCallbackBridge", "OnDownloadYYBStateChanged", downInfo);

		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	@Override public void OnDownloadYYBProgressChanged(String url, long receiveDataLen, long totalDataLen) { 
		Logger.d("url:" + url + " \nreceiveDataLen:" + receiveDataLen + " \ntotalDataLen:" + totalDataLen);

		try {
			JSONObject newState = new JSONObject();
			// The url is kept so Unity can tell which download this progress belongs to.
			newState.put("url", url == null ? "" : url);
			newState.put("receiveDataLen", receiveDataLen);
			newState.put("totalDataLen", totalDataLen);

			String downInfo = newState.toString().replaceAll("\\\\/", "/");
			Logger.d("OnDownloadYYBProgressChanged : " + downInfo);
			UnityPlayer.UnitySendMessage("MSDKCallbackBridge", "OnDownloadYYBProgressChanged", downInfo);

		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
