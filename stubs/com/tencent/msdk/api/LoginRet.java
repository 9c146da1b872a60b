// Stand-in for the sign-in/social SDK's login result (com.tencent.msdk.api.LoginRet).
package com.tencent.msdk.api;

import java.util.Vector;

public class LoginRet {
    public int flag;
    public String desc = "";
    public int platform;
    public String open_id = "", user_id = "", pf = "", pf_key = "";
    public Vector<TokenRet> token = new Vector<TokenRet>();
}
