/*
 * Builds the notice demo entries and wraps the MSDK notice calls for one notice-board ID entered
 * by the user. Showing a notice first fetches that board's data and displays it only when at least
 * one notice matches. Fetching on its own formats every returned notice into readable text.
 * showAllTypeNotice and getAllTypeNoticeData only delegate to the matching call methods.
 */
package com.tencent.module.submodule;

import android.widget.LinearLayout;

import com.tencent.freestyle.MainActivity;
import com.tencent.module.BaseModule;
import com.tencent.module.MsdkApi;
import com.tencent.msdk.api.WGPlatform;
import com.tencent.msdk.notice.NoticeInfo;
import com.tencent.msdk.notice.eMSG_CONTENTTYPE;

import java.util.ArrayList;
import java.util.Vector;

public class NoticeModule extends BaseModule {

	public NoticeModule() {
		name = "公告";
	}

	@Override
	public void init(LinearLayout parent, MainActivity activity) {
		mMainActivity = activity;

		ArrayList<MsdkApi> scrollNotice = new ArrayList<MsdkApi>();
		scrollNotice.add(new MsdkApi("showAllTypeNotice", "WGShowNotice",
				"显示公告", "公告需要在dev管理端进行配置。先新建一个公告栏(有两种类型，滚动和弹出公告)，然后再添加公告(需要选择所属公告栏)。注意选择公告所属的环境，正式环境的公告需要PM或相关人员审核。",
				"公告栏ID："));
		scrollNotice.add(new MsdkApi("callWGHideScrollNotice",
				"WGHideScrollNotice", "隐藏滚动公告", ""));
		scrollNotice
				.add(new MsdkApi(
						"callWGGetNoticeData",
						"WGGetNoticeData",
						"获取公告数据",
						"公告数据由MSDK定时(时间间隔在msdkconfig.ini中设置)从服务器中获取符合要求的公告(如图片方向与游戏是否一致)并存入本地数据库，调用WGGetNoticeData可以从本地数据库中获取该公告栏的公告数据",
						"公告栏ID："));
	}

	public String showAllTypeNotice(String eSceneId) {
		return callWGShowNotice(eSceneId);
	}

	/**
	 * Returns an empty string on success and an error text when the board has no matching notice,
	 * so callers can treat an empty result as shown.
	 */
	public String callWGShowNotice(String eSceneId) {
		String errorMsg = "";
		Vector <NoticeInfo> noticeInfoArray = new Vector<NoticeInfo>();

		noticeInfoArray = WGPlatform
				.WGGetNoticeData(eSceneId);

		if (noticeInfoArray.size() == 0) {
			errorMsg = "显示失败,公告栏 " + eSceneId + " 中没有符合的公告！";
			
		} else {
			// 弹出式和滚动公告均通过 WGShowNotice 接口进行显示
			WGPlatform.WGShowNotice(eSceneId);
		}
		return errorMsg; 
	}

	public void callWGHideScrollNotice() {
		WGPlatform.WGHideScrollNotice();
	}
	
	public String getAllTypeNoticeData(String eSceneId) {
		return callWGGetNoticeData(eSceneId);
	}

	public String callWGGetNoticeData(String eSceneId) {
		Vector <NoticeInfo> noticeInfoArray = new Vector<NoticeInfo>();
		noticeInfoArray = WGPlatform.WGGetNoticeData(eSceneId);
		// The header carries the count even when it is zero, so an empty board yields only this
		// single line.
		String noticeInfoStr = "获得 " + noticeInfoArray.size() + " 条公告数据.\n";

		// The index is zero-based: two notices are labelled notice 0 and notice 1.
		int index = 0;
		for (NoticeInfo n : noticeInfoArray) {
			noticeInfoStr = noticeInfoStr + "notice " + index + " :\n"
					+ "  公告id: " + n.mNoticeId + "\n" + "  公告栏id: "
					+ n.mNoticeScene + "\n" + "  跳转链接: " + n.mNoticeUrl + "\n";
			if (n.mNoticeContentType == eMSG_CONTENTTYPE.eMSG_CONTENTTYPE_TEXT) {
				noticeInfoStr += "  公告内容类型: 文本公告\n" + "  公告标题: "
						+ n.mNoticeTitle + "\n";
			} else if (n.mNoticeContentType == eMSG_CONTENTTYPE.eMSG_CONTENTTYPE_IMAGE) {
				noticeInfoStr += "  公告内容类型: 图片公告\n" + "  横屏图片URL: "
						+ n.mNoticeHImgUrl + "\n" + "  竖屏图片URL: "
						+ n.mNoticeVImgUrl + "\n";
			} else {
				// Any content type other than text or image is printed as a web notice with its
				// page address.
				noticeInfoStr += "  公告内容类型: 网页公告\n" + "  网页地址: "
						+ n.mNoticeContentWebUrl + "\n";
			}
			index++;
		}

		return noticeInfoStr;
	}
}
