/*
 * Fetches a BaseInfo record from a server with a Volley POST and keeps it in the static baseInfo
 * field, falling back to the last JSON copy saved in shared preferences. The request is
 * asynchronous: BaseInfoResponseListener fills baseInfo and the stored copy when the reply
 * arrives, so getBaseInfo only sees network data on a later call. Both paths go through parseJson.
 */
package com.zenverex.gamepad2;

import android.content.Context;
import android.content.SharedPreferences;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.google.gson.Gson;
import com.zenverex.model.BaseInfo;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Map;

public class BaseInfoLoader {
	static BaseInfo baseInfo = null;
	private static RequestQueue mQueue = null;
	
	public static BaseInfo getBaseInfo(final Context context) {
		if (baseInfo == null) {
			// This only queues the request, so on a first run with nothing stored the method still
			// returns null.
			requestBaseInfo(context);
		}
		
		if (baseInfo == null) {
			// The file name and key must match the ones written in
			// BaseInfoResponseListener.saveBaseInfo.
			SharedPreferences sp = context.getSharedPreferences("SharedPreferences", Context.MODE_PRIVATE);
	        String baseInfoString = sp.getString("baseinfo", "");
	        if (baseInfoString != null && baseInfoString.length() > 0) {
	        	baseInfo = parseJson(baseInfoString, BaseInfo.class);
	        }
		}
		
		return baseInfo;
	}

	public static byte[] encodeParams(Map<String, String> mParams) {
		byte[] body = null;
		try {
			if (mParams != null && mParams.size() > 0) {
				StringBuilder encodedParams = new StringBuilder();

				for (Map.Entry<String, String> entry : mParams.entrySet()) {
					encodedParams
							.append(URLEncoder.encode(entry.getKey(), "UTF-8"));
					encodedParams.append('=');
					
					// The clientparams value is appended as given, so the caller must pass it
					// already encoded. Every pair ends with '&', so key a with value b c gives
					// a=b+c&.
					if (entry.getKey().equalsIgnoreCase("clientparams")) {
						encodedParams.append(entry.getValue());
					} else {
						encodedParams.append(URLEncoder.encode(
								entry.getValue(), "UTF-8"));
					}

					encodedParams.append('&');
				}
				body = encodedParams.toString().getBytes("UTF-8");
			}

		} catch (UnsupportedEncodingException uee) {
			throw new RuntimeException("Encoding not supported: " + "UTF-8", uee);
		}
		return body;
	}

	@SuppressWarnings("deprecation")
	public static void requestBaseInfo(final Context context) {
		String uriString = "http://client.portal.example/clientapi/";
		// The timestamp makes each request URL distinct.
		uriString += ("?_t=" + System.currentTimeMillis());

		if (mQueue == null) {
			// The queue is built once from the application context, so the shared queue does not
			// keep the passed Context alive.
			mQueue = Volley.newRequestQueue(context.getApplicationContext());
		}
		StringRequest myRequest = new BaseInfoRequest(Request.Method.POST, CommonUtils.serverUrl(uriString), new BaseInfoResponseListener(context), new ErrorResponseListener(), context);
		
		// The first attempt gets 15000 ms and there is one retry. Volley grows the timeout by the
		// 1.0 multiplier, so the retry waits 30000 ms.
		myRequest.setRetryPolicy(new DefaultRetryPolicy(15000, 1, 1.0f));	// 设定超时时间
		mQueue.add(myRequest);
	}
	
	public static <T> T parseJson(String json, Class<T> clazz) {
		if (json == null) {
			return null;
		}

		if (json == null || json.length() <= 0) {
			return null;
		}

		Gson gson = new Gson();
		
		T entry = null;
		try {
			// Malformed JSON is printed and yields null instead of throwing.
			entry = gson.fromJson(json, clazz);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return entry;
	}
}
