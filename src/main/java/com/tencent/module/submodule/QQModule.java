/*
 * Pass-through layer that keeps no state, so its methods can be called in any order. Each method
 * forwards its arguments to one WGPlatform QQ call on the calling thread. Only the game-friend
 * send returns a value, WGPlatform's boolean. Argument order changes only in the two share
 * methods.
 */
package com.tencent.module.submodule;

import com.tencent.msdk.api.WGPlatform;
import com.tencent.msdk.api.eQQScene;

/**
 * QQ calls of MainActivity. Each goes to the matching WGPlatform call; the results come back
 * through the observers MainActivity registered.
 */
public class QQModule {

	public void callWGQueryQQUserInfo() {
		WGPlatform.WGQueryQQUserInfo();
	}

	public void callWGQueryQQGameFriendsInfo() {
		WGPlatform.WGQueryQQGameFriendsInfo();
	}

	public void callWGBindQQGroup(String unionId, String unionName, String zoneId, String signature) {
		WGPlatform.WGBindQQGroup(unionId, unionName, zoneId, signature);
	}

	public void callWGJoinQQGroup(String qqGroupKey) {
		WGPlatform.WGJoinQQGroup(qqGroupKey);
	}

	public void callWGUnbindQQGroup(String groupOpenId, String unionId) {
		WGPlatform.WGUnbindQQGroup(groupOpenId, unionId);
	}

	public void callWGQueryQQGroup(String unionId, String zoneId) {
		WGPlatform.WGQueryQQGroupInfo(unionId, zoneId);
	}

	public void callWGQueryQQGroupKey(String groupOpenId) {
		WGPlatform.WGQueryQQGroupKey(groupOpenId);
	}

	public void callWGAddGameFriendToQQ(String fopenid, String desc, String message) {
		WGPlatform.WGAddGameFriendToQQ(fopenid, desc, message);
	}

	public void callShareUrlToQQ(eQQScene scene, String targetUrl, String title, String summary, String imgUrl) {
		// Callers give targetUrl before title, but WGSendToQQ takes title and summary first, so
		// the arguments are reordered here.
		WGPlatform.WGSendToQQ(scene, title, summary, targetUrl, imgUrl);
	}

	public void callWGSendToQQWithPhoto(eQQScene scene, String imgPath) {
		WGPlatform.WGSendToQQWithPhoto(scene, imgPath);
	}

	public boolean callWGSendToQQGameFriend(String fopenid, int reqType, String title, String summary,
			String targetUrl, String imgUrl, String previewText, String gameTag, String msdkExtInfo) {
		// reqType moves to the front and fopenid to second place, matching WGSendToQQGameFriend;
		// the boolean result is passed back unchanged.
		return WGPlatform.WGSendToQQGameFriend(reqType, fopenid, title, summary, targetUrl, imgUrl,
				previewText, gameTag, msdkExtInfo);
	}
}
