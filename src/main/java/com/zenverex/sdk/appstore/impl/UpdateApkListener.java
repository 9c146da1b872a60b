/*
 * Volley success listener for checkUpdate that logs the reply, parses it as JSON into an UpdateApk
 * and reports the outcome through DEResponse.
 */
package com.zenverex.sdk.appstore.impl;

import com.android.volley.Response;
import com.zenverex.gamepad2.JsonUtil;
import com.zenverex.gamepad2.Logger2;
import com.zenverex.model.UpdateApk;
import com.zenverex.sdk.appstore.DEResponse;

class UpdateApkListener implements Response.Listener {
    private final DEResponse response;
    final InfoSource source;
    UpdateApkListener(InfoSource source, DEResponse response) {
        this.source = source;
        this.response = response;
    }

    @Override
    public void onResponse(Object response) {
        this.parseUpdate((String) response);
    }

    public void parseUpdate(String result) {
        Logger2.log("Response", result);
        try {
            // A body that cannot be parsed turns into an onError call rather than an exception
            // escaping to Volley.
            UpdateApk updateApk = JsonUtil.fromJson(result, UpdateApk.class);
            // Inside the same try, so an exception thrown by the caller's onSuccess also ends in
            // onError, and the callback may then see both methods called.
            this.response.onSuccess(updateApk);
        } catch (Exception e) {
            e.printStackTrace();
            this.response.onError(e);
        }
    }
}
