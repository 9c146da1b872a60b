// Stand-in for the sign-in/social SDK's wake-up result (com.tencent.msdk.api.WakeupRet).
package com.tencent.msdk.api;

import java.util.Vector;

public class WakeupRet {
    public int flag;
    public String desc = "";
    public int platform;
    public String open_id = "", media_tag_name = "", messageExt = "", lang = "", country = "";
    public Vector<KVPair> extInfo = new Vector<KVPair>();
}
