/*
 * Volley success callback for the BaseInfo request: it parses the reply into
 * BaseInfoLoader.baseInfo and, only when parsing succeeds, stores the raw JSON for
 * BaseInfoLoader.getBaseInfo to fall back on.
 */
package com.zenverex.gamepad2;

import android.content.Context;
import android.content.SharedPreferences;

import com.android.volley.Response;
import com.zenverex.model.BaseInfo;

class BaseInfoResponseListener implements Response.Listener {
	private final Context context;

	BaseInfoResponseListener(Context context) {
		super();
		this.context = context;
	}

	// 有请求返回时调用的方法
	@Override
	public void onResponse(Object response) {
		saveBaseInfo((String)response);
	}

	public void saveBaseInfo(String jsonString) {
		try {
			// A failed parse sets the in-memory value to null but leaves the stored copy
			// untouched.
			BaseInfoLoader.baseInfo = BaseInfoLoader.parseJson(jsonString, BaseInfo.class);
			if (BaseInfoLoader.baseInfo != null) {
				SharedPreferences sp = context.getSharedPreferences("SharedPreferences", Context.MODE_PRIVATE);
		        sp.edit().putString("baseinfo", jsonString).commit();
			}
		} catch(Exception e) {
			e.printStackTrace();
		}
	}
}
