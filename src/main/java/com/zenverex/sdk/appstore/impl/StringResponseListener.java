/*
 * Volley success listener for requestHandList that passes the response text unchanged to
 * DEResponse.onSuccess and then logs it.
 */
package com.zenverex.sdk.appstore.impl;

import com.android.volley.Response;
import com.zenverex.gamepad2.Logger2;
import com.zenverex.sdk.appstore.DEResponse;

class StringResponseListener implements Response.Listener {
    private final DEResponse response;
    final InfoSource source;
    StringResponseListener(InfoSource source, DEResponse response) {
        this.source = source;
        this.response = response;
    }

    @Override
    public void onResponse(Object response) {
        // The cast assumes a String body, which holds because it is attached only to
        // HandListRequest, a StringRequest.
        this.deliver((String) response);
    }

    public void deliver(String result) {
        // The callback runs before the log line, so an exception thrown by onSuccess skips the
        // logging.
        this.response.onSuccess(result);
        Logger2.log("Response", result);
    }
}
