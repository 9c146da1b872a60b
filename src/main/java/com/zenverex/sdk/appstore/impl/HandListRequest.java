/*
 * POST request used by InfoSource.requestHandList; it always sends the fixed pair model=vtouch and
 * action=gethandlist, encoded through InfoSource.encodeParams.
 */
package com.zenverex.sdk.appstore.impl;

import com.android.volley.Response;
import com.android.volley.toolbox.StringRequest;

import java.util.HashMap;
import java.util.Map;

class HandListRequest extends StringRequest {

    final InfoSource source;

    HandListRequest(InfoSource source, int method, String url,
                    Response.Listener listener, Response.ErrorListener errorListener) {
        super(method, url, listener, errorListener);
        this.source = source;
    }

    @Override
    public byte[] getBody() {
        // With both fixed entries encodeParams produces a body such as
        // "model=vtouch&action=gethandlist&"; HashMap gives no fixed order, so the two pairs may
        // appear either way round.
        return InfoSource.encodeParams(this.getParams());
    }

    @Override
    protected Map<String, String> getParams() {
        Map<String, String> params = new HashMap<String, String>();
        params.put("model", "vtouch");
        params.put("action", "gethandlist");
        String paramsString = "";
        for(Map.Entry<String, String> entry : params.entrySet()){
            paramsString += entry.getKey() + "=" + entry.getValue() + "&";
        }
        return params;
    }

}
