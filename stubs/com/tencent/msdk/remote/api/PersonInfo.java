// Stand-in for the sign-in/social SDK's person record (com.tencent.msdk.remote.api.PersonInfo).
package com.tencent.msdk.remote.api;

public class PersonInfo {
    public String nickName = "", openId = "", gender = "", pictureSmall = "", pictureMiddle = "", pictureLarge = "";
    public String province = "", city = "", gpsCity = "", lang = "", country = "";
    public double distance;
    public boolean isFriend;
    public long timestamp;
}
