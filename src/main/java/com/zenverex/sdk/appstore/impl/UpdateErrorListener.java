/*
 * Volley error listener for checkUpdate that logs the failure and passes the VolleyError to
 * DEResponse.onError.
 */
package com.zenverex.sdk.appstore.impl;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.zenverex.gamepad2.Logger2;
import com.zenverex.sdk.appstore.DEResponse;

class UpdateErrorListener implements Response.ErrorListener {

    final InfoSource source;
    private final DEResponse response;

    UpdateErrorListener(InfoSource source, DEResponse response) {
        this.source = source;
        this.response = response;
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        Logger2.log("Response", error.toString());
        // VolleyError is an Exception, so it fits the Exception error type that checkUpdate's
        // callback declares.
        this.response.onError(error);
    }
}
