// Stand-in for the sign-in/social SDK's key/value pair (com.tencent.msdk.api.KVPair).
package com.tencent.msdk.api;

public class KVPair {
    public String key = "", value = "";
}
