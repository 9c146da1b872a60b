/*
 * Each method forwards to a single WGPlatform WeChat call on the calling thread and keeps no
 * state, so calls can come in any order. Only callWGSendToWXGameFriend returns a value,
 * WGPlatform's boolean. Creating, joining and querying a group, and sharing to it, are all keyed
 * on unionId.
 */
package com.tencent.module.submodule;

import com.tencent.msdk.api.WGPlatform;
import com.tencent.msdk.api.eWechatScene;

/**
 * WeChat calls of MainActivity. Each goes to the matching WGPlatform call; the results come back
 * through the observers MainActivity registered. Parameters are in the order MainActivity passes
 * them, which for the url share and the game-friend share differs from WGPlatform's.
 */
public class WXModule {

	public void callWGQueryWXUserInfo() {
		WGPlatform.WGQueryWXUserInfo();
	}

	public void callWGQueryWXGameFriendsInfo() {
		WGPlatform.WGQueryWXGameFriendsInfo();
	}

	public void callShareToWXGroup(int msgType, int subType, String unionId, String title, String description,
			String messageExt, String mediaTagName, String imgUrl, String msdkExtInfo) {
		WGPlatform.WGShareToWXGroup(msgType, subType, unionId, title, description, messageExt, mediaTagName,
				imgUrl, msdkExtInfo);
	}

	public void callCreatGroup(String unionId, String chatRoomName, String chatRoomNickName) {
		WGPlatform.WGCreateWXGroup(unionId, chatRoomName, chatRoomNickName);
	}

	public void callJoinGroup(String unionId, String chatRoomNickName) {
		WGPlatform.WGJoinWXGroup(unionId, chatRoomNickName);
	}

	public void callQueryGroup(String unionId, String openIdList) {
		WGPlatform.WGQueryWXGroupInfo(unionId, openIdList);
	}

	public void callWGSendToWeixinWithUrl(eWechatScene scene, String url, String mediaTagName, String title,
			String desc, byte[] thumbData, String messageExt) {
		// url and mediaTagName move behind title and desc, the order WGSendToWeixinWithUrl
		// expects; thumbData and messageExt keep their places.
		WGPlatform.WGSendToWeixinWithUrl(scene, title, desc, url, mediaTagName, thumbData, messageExt);
	}

	public void callWGSendToWeixin(String title, String desc, String mediaTagName, byte[] imgData, int dataLen,
			String messageExt) {
		WGPlatform.WGSendToWeixin(title, desc, mediaTagName, imgData, dataLen, messageExt);
	}

	public void callWGSendToWeixinWithPhotoPath(eWechatScene scene, String mediaTagName, String imgPath,
			String messageExt, String messageAction) {
		WGPlatform.WGSendToWeixinWithPhotoPath(scene, mediaTagName, imgPath, messageExt, messageAction);
	}

	public boolean callWGSendToWXGameFriend(String fopenid, String title, String desc, String messageExt,
			String mediaTagName, String mediaId, String msdkExtInfo) {
		// mediaId moves ahead of messageExt and mediaTagName, as WGSendToWXGameFriend expects; the
		// other arguments keep their order.
		return WGPlatform.WGSendToWXGameFriend(fopenid, title, desc, mediaId, messageExt, mediaTagName,
				msdkExtInfo);
	}
}
