/*
 * Handles the reply to the pad-list request made by the start screen. When the reply is JSON with
 * a status of "1", its handlist string is saved to the "config" preferences. Error callbacks do
 * nothing.
 */
package com.zenverex.activity;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;

import com.zenverex.sdk.appstore.DEResponse;

import org.json.JSONException;
import org.json.JSONObject;

class HandlistResponse implements DEResponse<String, Exception> {
	final StartView view;

	HandlistResponse(StartView view) {
		this.view = view;
	}

	@Override
	public void onError(Exception e) {

	}

	@Override
	public void onSuccess(String response) {
		try {
			JSONObject result = new JSONObject(response);
			if (result.getString("status").equals("1")) {				
				String handlist = result.getString("handlist");
				// Above API level 8 the file opens in multi-process mode, so another process of
				// the app reloads it from disk when it reads it. Older versions use private mode.
				SharedPreferences setting = view.getSharedPreferences("config", Build.VERSION.SDK_INT > 8 ? Context.MODE_MULTI_PROCESS : Context.MODE_PRIVATE);
				SharedPreferences.Editor editor = setting.edit();
				editor.putString("gamesirList", handlist);	
				editor.commit();
			}
		} catch (JSONException e) {
			// Malformed JSON, or a missing status or handlist field, ends here and leaves the
			// stored list as it was.
			e.printStackTrace();
		}

	}
}
