// Stand-in for the sign-in/social SDK's location result (com.tencent.msdk.api.LocationRet).
package com.tencent.msdk.api;

import org.json.JSONException;
import org.json.JSONObject;

public class LocationRet {
    public int flag;
    public int platform;
    public double longitude, latitude;

    /** The result as JSON. */
    @Override
    public String toString() {
        try {
            return new JSONObject().put("flag", flag).put("platform", platform)
                    .put("longitude", longitude).put("latitude", latitude).toString();
        } catch (JSONException e) {
            return super.toString();
        }
    }
}
