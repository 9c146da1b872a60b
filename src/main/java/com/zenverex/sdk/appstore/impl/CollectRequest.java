/*
 * POST request used by InfoSource.checkUpdate, whose body comes from InfoSource.encodeParams
 * applied to getParams. Its parameter map is built empty, so the logged parameter string is empty.
 */
package com.zenverex.sdk.appstore.impl;

import com.android.volley.Response;
import com.android.volley.toolbox.StringRequest;
import com.zenverex.gamepad2.Logger2;

import java.util.HashMap;
import java.util.Map;

class CollectRequest extends StringRequest {
    final InfoSource source;

    CollectRequest(InfoSource source, int method, String url,
                   Response.Listener listener, Response.ErrorListener errorListener) {
        super(method, url, listener, errorListener);
        this.source = source;
    }

    @Override
    public byte[] getBody() {
        // Routes the body through encodeParams instead of the default encoding, so the shared
        // rules for null values and the raw clientparams entry apply; with an empty map
        // encodeParams returns null.
        return InfoSource.encodeParams(this.getParams());
    }

    @Override
    protected Map<String, String> getParams() {

        // Nothing is put into this map, so the loop below runs zero times and the log records an
        // empty string.
        Map<String, String> params = new HashMap<String, String>();
        String paramsString = "";
        for(Map.Entry<String, String> entry : params.entrySet()){
            paramsString += entry.getKey() + "=" + entry.getValue() + "&";
        }
        Logger2.log("Collect", paramsString);
        return params;
    }

}
