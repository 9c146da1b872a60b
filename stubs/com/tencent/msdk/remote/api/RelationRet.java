// Stand-in for the sign-in/social SDK's relation result (com.tencent.msdk.remote.api.RelationRet).
package com.tencent.msdk.remote.api;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.Vector;

public class RelationRet {
    public int flag;
    public String desc = "";
    public int platform;
    public Vector<PersonInfo> persons = new Vector<PersonInfo>();

    /** The result as JSON; each person by nickName and openId. */
    @Override
    public String toString() {
        try {
            JSONArray a = new JSONArray();
            for (PersonInfo p : persons) {
                a.put(new JSONObject().put("nickName", p.nickName).put("openId", p.openId));
            }
            return new JSONObject().put("flag", flag).put("desc", desc).put("platform", platform)
                    .put("persons", a).toString();
        } catch (JSONException e) {
            return super.toString();
        }
    }
}
