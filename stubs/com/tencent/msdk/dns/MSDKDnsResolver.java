// Stand-in for the sign-in/social SDK's DNS resolver (com.tencent.msdk.dns.MSDKDnsResolver): logs what it is given.
package com.tencent.msdk.dns;

import android.content.Context;
import android.util.Log;

public class MSDKDnsResolver {
    private static final MSDKDnsResolver instance = new MSDKDnsResolver();

    public static MSDKDnsResolver getInstance() {
        return instance;
    }

    public void init(Context context) {
        Log.i("MSDKDns", "init " + context.getPackageName());
    }
}
