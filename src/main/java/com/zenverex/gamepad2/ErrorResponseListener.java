/*
 * Volley error callback that only logs the failure, leaving BaseInfoLoader.baseInfo as it was.
 */
package com.zenverex.gamepad2;

import com.android.volley.Response;
import com.android.volley.VolleyError;

class ErrorResponseListener implements Response.ErrorListener {
	// 当请求出错时调用的函数。请求出错时，可以通过error参数了解错误的详情
	@Override
	public void onErrorResponse(VolleyError error) {
		Logger2.error("Response", error.toString());
	}
}
