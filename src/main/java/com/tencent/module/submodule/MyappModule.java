/*
 * Collects app-store update entries for a demo menu and wraps the matching WGPlatform update
 * calls. init stores the activity and builds two lists of MsdkApi entries: one for the update
 * checks and one for starting an update. The first string of each entry names a public method of
 * this class. Those methods forward to the SDK, and the installed check turns the SDK's numeric
 * code into a message.
 */
package com.tencent.module.submodule;

import android.widget.LinearLayout;

import com.tencent.freestyle.MainActivity;
import com.tencent.module.BaseModule;
import com.tencent.module.MsdkApi;
import com.tencent.msdk.api.WGPlatform;

import java.util.ArrayList;

public class MyappModule extends BaseModule {
	
	public MyappModule() {
		name = "应用宝更新";
	}

	@Override
	public void init(LinearLayout parent, MainActivity activity) {
		mMainActivity = activity;

		ArrayList<MsdkApi> update = new ArrayList<MsdkApi>();
		update.add(new MsdkApi("callWGCheckNeedUpdate",
				"WGCheckNeedUpdate",
				"检查游戏更新包",
				"检查游戏在应用宝后台是否有更新包,及可用更新方式。注意:游戏更新前应使用此接口判断可下载的更新包是增量包还是全量包，全量更新的接口只有在有全量包时才能使用!"
				));
		update.add(new MsdkApi("callWGCheckYYBInstalled",
				"WGCheckYYBInstalled",
				"检查应用宝是否安装",
				"省流量更新需要应用宝，可先用此接口检查应用宝是否安装。"
				));
	
		ArrayList<MsdkApi> commonUpdate = new ArrayList<MsdkApi>();
		commonUpdate.add(new MsdkApi(
				"callWGStartSaveUpdate",
				"WGStartSaveUpdate",
				"拉起应用宝省流量更新",
				"省流量更新会跳到应用宝去下载游戏(如未安装应用宝此接口会先下载应用宝)。游戏上传全量游戏包到应用宝后，应用宝会对比游戏以前的包的差异，自动生成省流量更新包供用户下载。"
				));
		
		commonUpdate.add(new MsdkApi(
				"callWGStartCommonUpdate",
				"WGStartSaveUpdate",
				"直接在应用内省流量更新",
				"省流量更新会直接在游戏内通过SDK更新(如未安装应用宝也不会先安装应用宝)。游戏上传全量游戏包到应用宝后，应用宝会对比游戏以前的包的差异，自动生成省流量更新包供用户下载。"
				));

	}
	
	public void callWGCheckNeedUpdate() {
		WGPlatform.WGCheckNeedUpdate();
	}

	public String callWGCheckYYBInstalled() {
		int yyb_installed = WGPlatform.WGCheckYYBInstalled();
		// Code 0 means installed and 1 means not installed; any other value, for example 2, falls
		// through to the low-version message.
		if (yyb_installed == 0){
			return "应用宝已安装";
		}
		if (yyb_installed == 1){
			return "应用宝未安装";
		}
		else{
			return "安装低版本的应用宝";
		}
	}
	
	public void callWGStartSaveUpdate() {
		WGPlatform.WGStartSaveUpdate(true);
	}

	/**
	 * Same SDK call as callWGStartSaveUpdate but with false, keeping the update inside the app.
	 */
	public void callWGStartCommonUpdate() {
		// Shows the static progress dialog held by MainActivity before the update starts, so that
		// dialog must already exist when this is called.
		MainActivity.mProgressDialog.show();
		WGPlatform.WGStartSaveUpdate(false);
	}
}
