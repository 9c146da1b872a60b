/*
 * Builds the miscellaneous demo entries and wraps channel-ID lookups, custom event reporting,
 * deliberate crash triggers and push-cache clearing. init stores the activity and fills one list,
 * nesting the four crash-related entries as a single grouped MsdkApi. The first string of each
 * entry names a public method here. onClearXGCache uses the stored activity, so init must run
 * before it.
 */
package com.tencent.module.submodule;

import android.widget.LinearLayout;
import android.widget.Toast;

import com.tencent.android.tpush.horse.Tools;
import com.tencent.beacon.event.UserAction;
import com.tencent.bugly.msdk.crashreport.CrashReport;
import com.tencent.freestyle.MainActivity;
import com.tencent.module.BaseModule;
import com.tencent.module.MsdkApi;
import com.tencent.msdk.api.WGPlatform;
import com.tencent.msdk.tools.Logger;

import java.util.ArrayList;
import java.util.HashMap;

public class OthersFunction extends BaseModule {
	public OthersFunction() {
		name = "其他";
	}

	@Override
	public void init(LinearLayout parent, MainActivity activity) {
		mMainActivity = activity;

		ArrayList<MsdkApi> channelId = new ArrayList<MsdkApi>();
		channelId
				.add(new MsdkApi(
						"callWGGetChannelId",
						"WGGetChannelId",
						"获取安装渠道号",
						"游戏上线前打包会根据不同渠道(例如应用宝,豌豆荚,91等)生成不同渠道号的apk包, 在安装包中的渠道号称之为安装渠道"));
		channelId
				.add(new MsdkApi(
						"callWGGetRegisterChannelId",
						"WGGetRegisterChannelId",
						"获取注册渠道号",
						"用户首次登陆时, 游戏的安装渠道, 会在MSDK后台记录, 算作用户注册渠道"));
		channelId.add(new MsdkApi(
				"callWGReportEvent",
				"WGReportEvent",
				"自定义事件上报",
				"自定义事件上报，上报详情可在灯塔中查看。需要先在灯塔配置相应的事件，且最新的数据是昨天的"));
		
		ArrayList<MsdkApi> exception = new ArrayList<MsdkApi>();
		// These crash entries pass a single space where the other entries give an SDK API name.
		exception.add(new MsdkApi(
				"nativeCrashTest", " ",
				"Native异常测试",
				"测试异常上报功能，Crash信息可在RDM上查看。Crash信息为实时上报，但必须触发另一种Crash才能看到此Crash信息(可下次再启动Demo点击另一种异常测试来实现)。这里测试C++层的Crash。"
				));
		exception.add(new MsdkApi(
				"arithmeticExceptionTest", " ",
				"算术异常测试",
				"测试异常上报功能，Crash信息可在RDM上查看。Crash信息为实时上报，但必须触发另一种Crash才能看到此Crash信息(可下次再启动Demo点击另一种异常测试来实现)。这里测试除0的异常。"
				));
		exception.add(new MsdkApi(
				"nullPointerExceptionTest", " ",
				"空指针异常测试",
				"测试异常上报功能，Crash信息可在RDM上查看。Crash信息为实时上报，但必须触发另一种Crash才能看到此Crash信息(可下次再启动Demo点击另一种异常测试来实现)。这里测试空指针的Crash。"
				));
		exception.add(new MsdkApi(
				"callWGBuglyLog", " ",
				"测试bugly日志上报",
				"测试bugly日志上报功能，通过此接口打印的日志可以在crash上报时一起发到bugly后台先点击触发此接口调用，然后再触发crash上报，可以在bugly后台看到上报的日志"
				));
		// The exception list is attached as one grouped entry titled for crash-report testing, not
		// as four top-level entries.
		channelId.add(new MsdkApi("异常上报测试", exception));
		
		channelId.add(new MsdkApi(
				"onClearXGCache", "",
				"清除信鸽缓存用",
				""));
		channelId.add(new MsdkApi(
				"uploaddata", "",
				"测试自定义上报",
				""));
	}

	public String callWGGetChannelId() {
		String channelId = "";
		channelId = WGPlatform.WGGetChannelId();
		return channelId;
	}
	
	public String callWGGetRegisterChannelId() {
		// The SDK is queried twice, once for the log line and once for the returned value.
		Logger.d(WGPlatform.WGGetRegisterChannelId());
		return WGPlatform.WGGetRegisterChannelId();
	}
	
	public String callWGReportEvent() {
		// Uses a fixed event code and two sample parameters; the returned text says the report is
		// done regardless of outcome, since no result from WGReportEvent is checked.
		String eventCode = "demo_report_custom_event";
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("key1", "values1");
		params.put("key2", "values2");
		
		Logger.d("callWGReportEvent", params.toString());
		WGPlatform.WGReportEvent(eventCode, params, true);
		
		return "上报事件：\n" + eventCode + "\n" + "完成";
	}
	
	public void nativeCrashTest() {
		CrashReport.testNativeCrash();
	}
	
	public void arithmeticExceptionTest() {
		int n = 0;
		// Integer division by zero throws ArithmeticException here, which is what this test
		// triggers.
		int k = 100/n;
	}
	
	public void nullPointerExceptionTest() {
		String str = null;
		// Calling a method on the null reference throws NullPointerException to exercise crash
		// reporting.
		str.equals("aa");
	}

	public void onClearXGCache()
	{
		// mMainActivity is null until init runs, so calling this first throws
		// NullPointerException.
		Toast.makeText(mMainActivity.getApplicationContext(), "clear xg cache", Toast.LENGTH_SHORT).show();
		Tools.clearCacheServerItems(mMainActivity.getApplicationContext());
		Tools.clearOptStrategyItem(mMainActivity.getApplicationContext());
	}
	
	public void uploaddata()
	{
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("user", "msdk");
		// Reports a fixed test event with one user field, then calls UserAction.doUploadRecords.
		WGPlatform.WGReportEvent("msdk_test", map, true);
		UserAction.doUploadRecords();
	}
}
