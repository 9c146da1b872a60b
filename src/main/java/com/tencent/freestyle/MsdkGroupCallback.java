/*
 * Bridges MSDK group-service results to Unity and to a status message. Each callback copies the
 * GroupRet into one JSON object. That object has the top-level flag, desc, platform and errorCode,
 * plus nested QQ and WeChat objects. It posts the JSON to the Unity game object
 * "MSDKCallbackBridge", under a method name that matches the callback. It then turns flag and
 * errorCode into a human-readable line for MsdkCallback.sendResult. The WeChat join, create and
 * failed-query paths share handleWXGroupNotifyErrorCode. The class holds no state, so callbacks
 * are independent of each other and of their order.
 */
package com.tencent.freestyle;

import com.tencent.msdk.api.GroupRet;
import com.tencent.msdk.api.WGGroupObserver;
import com.tencent.msdk.consts.EPlatform;
import com.tencent.msdk.tools.Logger;
import com.unity3d.player.UnityPlayer;

import org.json.JSONObject;

class MsdkGroupCallback implements WGGroupObserver
{
    @Override
    public void OnQueryGroupInfoNotify(GroupRet ret)
    {
        // The try block covers only serialization and the Unity post. If either nested info object
        // is null, or a put fails, the exception is printed and Unity gets nothing. The sendResult
        // logic below still runs either way.
        try
        {
            JSONObject obj = new JSONObject();
            obj.put("flag", ret.flag);
            obj.put("desc", ret.desc);
            obj.put("platform", ret.platform);
            obj.put("errorCode", ret.errorCode);

            // Both the QQ and WeChat objects are built whatever the platform, so the Unity side
            // always receives the same JSON shape. Fields of the platform not involved are copied
            // as they stand.
            JSONObject qq = new JSONObject();
            qq.put("groupName", ret.mQQGroupInfo.groupName);
            qq.put("fingerMemo", ret.mQQGroupInfo.fingerMemo);
            qq.put("memberNum", ret.mQQGroupInfo.memberNum);
            qq.put("maxNum", ret.mQQGroupInfo.maxNum);
            qq.put("ownerOpenid", ret.mQQGroupInfo.ownerOpenid);
            qq.put("unionid" , ret.mQQGroupInfo.unionid);
            qq.put("zoneid", ret.mQQGroupInfo.zoneid);
            qq.put("adminOpenids",ret.mQQGroupInfo.adminOpenids);
            qq.put("groupOpenid",ret.mQQGroupInfo.groupOpenid);
            qq.put("groupKey", ret.mQQGroupInfo.groupKey);
            obj.put("mQQGroupInfo", qq);

            JSONObject wx = new JSONObject();
            wx.put("openIdList", ret.mWXGroupInfo.openIdList);
            wx.put("memberNum", ret.mWXGroupInfo.memberNum);
            wx.put("chatRoomURL", ret.mWXGroupInfo.chatRoomURL);
            obj.put("mWXGroupInfo", wx);

            String groupInfo = obj.toString().replaceAll("\\\\/","/");
            Logger.d("groupInfo Json : " + groupInfo);
            // UnitySendMessage takes a game object name, a method name and a single string
            // argument. The JSON text is therefore the whole payload.
            UnityPlayer.UnitySendMessage("MSDKCallbackBridge", "OnQueryGroupInfoNotify", groupInfo);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }

        // The platform is an int, so it is compared against each EPlatform constant's val(). A
        // value matching neither falls to the final branch and is reported as a platform error.
        if(EPlatform.ePlatform_Weixin.val() == ret.platform)
        {
            if(ret.flag == 0)
            {
                // openIdList is joined into the message by string concatenation. The text reports
                // which submitted members are already in the group.
                MsdkCallback.sendResult("查询成功，提交列表中的以下成员已经在群:"+ret.getWXGroupInfo().openIdList);
            }
            else
            {
                // A WeChat query failure gets the same error-code mapping as a failed WeChat join
                // or create.
                handleWXGroupNotifyErrorCode(ret);
            }
        }
        else if(EPlatform.ePlatform_QQ.val() == ret.platform)
        {
            // flag is checked first. errorCode is only consulted once flag is nonzero, and each
            // code listed below has its own message. Any other code gives the generic retry
            // message.
            if(ret.flag == 0)
            {
                // On success the message carries the group name, group openID and join key from
                // getQQGroupInfo().
                MsdkCallback.sendResult("查询成功。\n群昵称为："+ret.getQQGroupInfo().groupName +"\n群openID:"+ ret.getQQGroupInfo().groupOpenid+"\n加群Key为："+ret.getQQGroupInfo().groupKey);
            }
            else if(2002  == ret.errorCode)
            {
                MsdkCallback.sendResult("查询失败，当前公会没有绑定记录！");
            }
            else if (2003 == ret.errorCode)
            {
                MsdkCallback.sendResult("查询失败，当前用户尚未加入QQ群，请先加入QQ群！");
            }
            else if (2007 == ret.errorCode)
            {
                MsdkCallback.sendResult("查询失败，QQ群已经解散或者不存在！");
            }
            else
            {
                MsdkCallback.sendResult("查询失败，系统错误，请重试！");
            }
        }
        else
        {
            Logger.d("查询失败，平台错误，请重试！");
            MsdkCallback.sendResult("查询失败，平台错误，请重试！");
        }
    }

    @Override
    public void OnBindGroupNotify(GroupRet ret)
    {
        try
        {
            JSONObject obj = new JSONObject();
            obj.put("flag", ret.flag);
            obj.put("desc", ret.desc);
            obj.put("platform", ret.platform);
            obj.put("errorCode", ret.errorCode);

            JSONObject qq = new JSONObject();
            qq.put("groupName", ret.mQQGroupInfo.groupName);
            qq.put("fingerMemo", ret.mQQGroupInfo.fingerMemo);
            qq.put("memberNum", ret.mQQGroupInfo.memberNum);
            qq.put("maxNum", ret.mQQGroupInfo.maxNum);
            qq.put("ownerOpenid", ret.mQQGroupInfo.ownerOpenid);
            qq.put("unionid" , ret.mQQGroupInfo.unionid);
            qq.put("zoneid", ret.mQQGroupInfo.zoneid);
            qq.put("adminOpenids",ret.mQQGroupInfo.adminOpenids);
            qq.put("groupOpenid",ret.mQQGroupInfo.groupOpenid);
            qq.put("groupKey", ret.mQQGroupInfo.groupKey);
            obj.put("mQQGroupInfo", qq);

            JSONObject wx = new JSONObject();
            wx.put("openIdList", ret.mWXGroupInfo.openIdList);
            wx.put("memberNum", ret.mWXGroupInfo.memberNum);
            wx.put("chatRoomURL", ret.mWXGroupInfo.chatRoomURL);
            obj.put("mWXGroupInfo", wx);

            // The same slash unescaping as the query callback, so Unity receives identical JSON
            // formatting from every callback.
            String BindGroupNotify = obj.toString().replaceAll("\\\\/","/");
            Logger.d("BindGroupNotify Json : " + BindGroupNotify);
            UnityPlayer.UnitySendMessage("MSDKCallbackBridge", "OnBindGroupNotify", BindGroupNotify);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }


        // Binding reports only success or a generic failure. errorCode is not examined, so every
        // nonzero flag produces the same message.
        if(ret.flag == 0)
        {
            MsdkCallback.sendResult("绑定成功。");
        }
        else
        {
            MsdkCallback.sendResult("绑定失败，系统错误，请重试！");
        }
    }

    @Override
    public void OnUnbindGroupNotify(GroupRet ret)
    {

        try
        {
            JSONObject obj = new JSONObject();
            obj.put("flag", ret.flag);
            obj.put("desc", ret.desc);
            obj.put("platform", ret.platform);
            obj.put("errorCode", ret.errorCode);

            JSONObject qq = new JSONObject();
            qq.put("groupName",ret.mQQGroupInfo.groupName);
            qq.put("fingerMemo", ret.mQQGroupInfo.fingerMemo);
            qq.put("memberNum", ret.mQQGroupInfo.memberNum);
            qq.put("maxNum", ret.mQQGroupInfo.maxNum);
            qq.put("ownerOpenid", ret.mQQGroupInfo.ownerOpenid);
            qq.put("unionid" , ret.mQQGroupInfo.unionid);
            qq.put("zoneid", ret.mQQGroupInfo.zoneid);
            qq.put("adminOpenids",ret.mQQGroupInfo.adminOpenids);
            qq.put("groupOpenid",ret.mQQGroupInfo.groupOpenid);
            qq.put("groupKey", ret.mQQGroupInfo.groupKey);
            obj.put("mQQGroupInfo", qq);

            JSONObject wx = new JSONObject();
            wx.put("openIdList", ret.mWXGroupInfo.openIdList);
            wx.put("memberNum", ret.mWXGroupInfo.memberNum);
            wx.put("chatRoomURL", ret.mWXGroupInfo.chatRoomURL);
            obj.put("mWXGroupInfo", wx);

            String UnbindGroupNotify = obj.toString().replaceAll("\\\\/","/");
            Logger.d("UnbindGroupNotify Json : " + UnbindGroupNotify);
            UnityPlayer.UnitySendMessage("MSDKCallbackBridge", "OnUnbindGroupNotify", UnbindGroupNotify);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }

        // The codes here are read in the unbind context. 2003 maps to a different message than in
        // the QQ query branch of OnQueryGroupInfoNotify, so each callback keeps its own mapping.
        if(ret.flag == 0)
        {
            MsdkCallback.sendResult("解绑成功。");
        }
        else if(2001  == ret.errorCode)
        {
            MsdkCallback.sendResult("解绑失败，当前QQ群没有绑定记录！");
        }
        else if (2003 == ret.errorCode)
        {
            MsdkCallback.sendResult("解绑失败，用户登录态过期，请重新登陆！");
        }
        else if (2004 == ret.errorCode)
        {
            MsdkCallback.sendResult("解绑失败，操作太过频繁，让用户稍后尝试！");
        }
        else if (2005 == ret.errorCode)
        {
            MsdkCallback.sendResult("解绑失败，操解绑参数错误！");
        }
        else
        {
            MsdkCallback.sendResult("解绑失败，系统错误，请重试！");
        }
    }

    @Override
    public void OnQueryQQGroupKeyNotify(GroupRet ret)
    {
        try
        {
            JSONObject obj = new JSONObject();
            obj.put("flag", ret.flag);
            obj.put("desc", ret.desc);
            obj.put("platform", ret.platform);
            obj.put("errorCode", ret.errorCode);

            JSONObject qq = new JSONObject();
            qq.put("groupName", ret.mQQGroupInfo.groupName);
            qq.put("fingerMemo", ret.mQQGroupInfo.fingerMemo);
            qq.put("memberNum", ret.mQQGroupInfo.memberNum);
            qq.put("maxNum", ret.mQQGroupInfo.maxNum);
            qq.put("ownerOpenid", ret.mQQGroupInfo.ownerOpenid);
            qq.put("unionid" , ret.mQQGroupInfo.unionid);
            qq.put("zoneid", ret.mQQGroupInfo.zoneid);
            qq.put("adminOpenids",ret.mQQGroupInfo.adminOpenids);
            qq.put("groupOpenid",ret.mQQGroupInfo.groupOpenid);
            qq.put("groupKey", ret.mQQGroupInfo.groupKey);
            obj.put("mQQGroupInfo", qq);

            JSONObject wx = new JSONObject();
            wx.put("openIdList", ret.mWXGroupInfo.openIdList);
            wx.put("memberNum", ret.mWXGroupInfo.memberNum);
            wx.put("chatRoomURL", ret.mWXGroupInfo.chatRoomURL);
            obj.put("mWXGroupInfo", wx);

            String QueryGroupKeyNotify = obj.toString().replaceAll("\\\\/","/");
            Logger.d("QueryGroupKeyNotify Json : " + QueryGroupKeyNotify);
            UnityPlayer.UnitySendMessage("MSDKCallbackBridge", "OnQueryGroupKeyNotify", QueryGroupKeyNotify);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }


        // Only the group key from the QQ info is shown on success. Failures get one generic
        // message regardless of errorCode.
        if(ret.flag == 0)
        {
            MsdkCallback.sendResult("查询成功。\n加群Key为："+ret.getQQGroupInfo().groupKey);
        }
        else
        {
            MsdkCallback.sendResult("查询失败，请重试！");
        }
    }

    @Override
    public void OnJoinWXGroupNotify(GroupRet ret)
    {
        try
        {
            JSONObject obj = new JSONObject();
            obj.put("flag", ret.flag);
            obj.put("desc", ret.desc);
            obj.put("platform", ret.platform);
            obj.put("errorCode", ret.errorCode);

            JSONObject qq = new JSONObject();
            qq.put("groupName", ret.mQQGroupInfo.groupName);
            qq.put("fingerMemo", ret.mQQGroupInfo.fingerMemo);
            qq.put("memberNum", ret.mQQGroupInfo.memberNum);
            qq.put("maxNum", ret.mQQGroupInfo.maxNum);
            qq.put("ownerOpenid", ret.mQQGroupInfo.ownerOpenid);
            qq.put("unionid" , ret.mQQGroupInfo.unionid);
            qq.put("zoneid", ret.mQQGroupInfo.zoneid);
            qq.put("adminOpenids",ret.mQQGroupInfo.adminOpenids);
            qq.put("groupOpenid",ret.mQQGroupInfo.groupOpenid);
            qq.put("groupKey", ret.mQQGroupInfo.groupKey);
            obj.put("mQQGroupInfo", qq);

            JSONObject wx = new JSONObject();
            wx.put("openIdList", ret.mWXGroupInfo.openIdList);
            wx.put("memberNum", ret.mWXGroupInfo.memberNum);
            wx.put("chatRoomURL", ret.mWXGroupInfo.chatRoomURL);
            obj.put("mWXGroupInfo", wx);

            String JoinWXGroupNotify = obj.toString().replaceAll("\\\\/","/");
            UnityPlayer.UnitySendMessage("MSDKCallbackBridge", "OnJoinWXGroupNotify", JoinWXGroupNotify);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }

        // A successful join is reported directly. A failure goes to handleWXGroupNotifyErrorCode,
        // which picks the message from errorCode.
        if(ret.flag == 0)
        {
            MsdkCallback.sendResult("加群成功。");
        }
        else
        {
            handleWXGroupNotifyErrorCode(ret);
        }
    }

    @Override
    public void OnCreateWXGroupNotify(GroupRet ret)
    {
        try
        {
            JSONObject obj = new JSONObject();
            obj.put("flag", ret.flag);
            obj.put("desc", ret.desc);
            obj.put("platform", ret.platform);
            obj.put("errorCode", ret.errorCode);

            JSONObject qq = new JSONObject();
            qq.put("groupName", ret.mQQGroupInfo.groupName);
            qq.put("fingerMemo", ret.mQQGroupInfo.fingerMemo);
            qq.put("memberNum", ret.mQQGroupInfo.memberNum);
            qq.put("maxNum", ret.mQQGroupInfo.maxNum);
            qq.put("ownerOpenid", ret.mQQGroupInfo.ownerOpenid);
            qq.put("unionid" , ret.mQQGroupInfo.unionid);
            qq.put("zoneid", ret.mQQGroupInfo.zoneid);
            qq.put("adminOpenids",ret.mQQGroupInfo.adminOpenids);
            qq.put("groupOpenid",ret.mQQGroupInfo.groupOpenid);
            qq.put("groupKey", ret.mQQGroupInfo.groupKey);
            obj.put("mQQGroupInfo", qq);

            JSONObject wx = new JSONObject();
            wx.put("openIdList", ret.mWXGroupInfo.openIdList);
            wx.put("memberNum", ret.mWXGroupInfo.memberNum);
            wx.put("chatRoomURL", ret.mWXGroupInfo.chatRoomURL);
            obj.put("mWXGroupInfo", wx);

            String CreateWXGroupNotify = obj.toString().replaceAll("\\\\/","/");
            UnityPlayer.UnitySendMessage("MSDKCallbackBridge", "OnCreateWXGroupNotify", CreateWXGroupNotify);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }


        // Create follows the same pattern as join: a fixed success message, and on failure the
        // shared WeChat error mapping.
        if(ret.flag == 0)
        {
            MsdkCallback.sendResult("建群成功。");
        }
        else
        {
            handleWXGroupNotifyErrorCode(ret);
        }
    }

    /**
     * Maps a WeChat group failure code to a status message. The flag != 0 guard means a call with
     * a successful result sends nothing. Each listed code has its own message. Any other code goes
     * to the default branch, which puts the raw number in parentheses; for example, errorCode
     * -10003 yields a message containing "(-10003)".
     */
    public void handleWXGroupNotifyErrorCode(GroupRet ret){
        if(ret.flag != 0)
        {
            switch (ret.errorCode)
            {
                case -10001:
                    MsdkCallback.sendResult("系统错误，游戏没有建群权限，请重试");
                    break;
                case -10006:
                    MsdkCallback.sendResult("系统错误，建群数量超过上限，请检查后重试");
                    break;
                case -10007:
                    MsdkCallback.sendResult("系统错误，群ID不存在，请检查后重试");
                    break;
                case -10005:
                    MsdkCallback.sendResult("系统错误，微信群已存在，请检查后重试");
                    break;
                case -10002:
                    MsdkCallback.sendResult("系统错误，参数检查错误，请检查参数后重试");
                    break;
                default:
                    MsdkCallback.sendResult("系统错误，("+ret.errorCode+")，请重试");
                    break;
            }
        }
    }
}
