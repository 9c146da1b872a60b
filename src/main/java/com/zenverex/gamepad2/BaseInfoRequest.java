package com.zenverex.gamepad2;

import android.content.Context;

import com.android.volley.Response;
import com.android.volley.toolbox.StringRequest;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;

/**
 * Volley string request for the getbaseinfo action; its body carries model, action and the encoded
 * device info. The Context is kept so getParams can read device info when Volley asks for the
 * body.
 */
class BaseInfoRequest extends StringRequest {
	private final Context context;

	BaseInfoRequest(int method, String url, Response.Listener listener,
			Response.ErrorListener errorListener, Context context) {
		super(method, url, listener, errorListener);
		this.context = context;
	}

	@Override
	public byte[] getBody() {
		// Volley's default getBody would URL-encode every value. BaseInfoLoader.encodeParams
		// builds the body from the same map instead.
		return BaseInfoLoader.encodeParams(getParams());
	}

	// clientparams 已经过URL编码，encodeParams 不再编码它
	@Override
	protected Map<String, String> getParams() {
		Map<String, String> params = new HashMap<String, String>();
		params.put("model", "vtouch");
		params.put("action", "getbaseinfo");
		try {
			params.put("clientparams", DeviceInfo2.encodeDeviceInfo(context));
		} catch (UnsupportedEncodingException e) {
			// If encoding fails, the request goes out without clientparams.
			e.printStackTrace();
		}
		return params;
	}
}
