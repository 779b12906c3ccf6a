package com.tellenia.bupm.common.utils;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.tencent.qzone.QZone;
import cn.sharesdk.wechat.favorite.WechatFavorite;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.tellenia.bupm.BupmApplication;
import com.tellenia.bupm.common.TelleniaPreferenceManager;
import com.tellenia.bupm.plugins.socket.atwork.io.workplus.foreverht.im.sdk.utils.DeviceUtil;

public class ShareUrlTagUtil {
    /**
     * 添加用户信息及分享媒体tag到url
     */
    public static void addTagToUrl(Context context, Platform.ShareParams shareParams, String platformName) {
        String userTag = "";
        String mediaTag = "";
        // A user who is not logged in gets an empty ShareUserID value, and the key stays in the
        // query string.
        String userId = BupmApplication.application.islogined ?
                        TelleniaPreferenceManager.instance().getUserAccount(context) : "";
        String deviceId = DeviceUtil.getUniqueID(context);
        String appName = "无限极APP";
        //在URL结尾添加user信息，包括用户名、设备信息、系统名
        userTag = "ShareUserID=" + userId + "&ShareDeviceID=" + deviceId + "&ShareSystem_name=" + appName;
        //分享媒体（webchatfriends微信好友，wechatmoments微信朋友圈，wechatfavorites微信收藏，qq，qqspace）
        mediaTag = "cat_media=";
        // A platform name matching none of the five constants leaves the tag as "cat_media=" with
        // an empty value.
        if (Wechat.NAME.equals(platformName)) {
            mediaTag = mediaTag + "webchatfriends";
        } else if (WechatFavorite.NAME.equals(platformName)) {
            mediaTag = mediaTag + "wechatfavorites";
        } else if (WechatMoments.NAME.equals(platformName)) {
            mediaTag = mediaTag + "wechatmoments";
        } else if (QZone.NAME.equals(platformName)) {
            mediaTag = mediaTag + "qqspace";
        } else if (QQ.NAME.equals(platformName)) {
            mediaTag = mediaTag + "qq";
        }

        if (!TextUtils.isEmpty(shareParams.getUrl())) {
            shareParams.setUrl(addTo(userTag, addTo(mediaTag, shareParams.getUrl())));
        }
        if (!TextUtils.isEmpty(shareParams.getTitleUrl())) {
            shareParams.setTitleUrl(addTo(userTag, addTo(mediaTag, shareParams.getTitleUrl())));
        }
        if (!TextUtils.isEmpty(shareParams.getSiteUrl())) {
            shareParams.setSiteUrl(addTo(userTag, addTo(mediaTag, shareParams.getSiteUrl())));
        }
    }

    /**
     * Picks the joiner from the URL as it stands. With no '?' it adds "?tag". With a '?' that is
     * not last it adds "&tag". With a trailing '?' it adds just the tag. An empty URL is returned
     * unchanged.
     */
    private static String addTo(String tag, String url) {
        if (!TextUtils.isEmpty(url) && !url.contains("?")){
            url = url + "?" + tag;
        } else if (!TextUtils.isEmpty(url) && url.contains("?") && !url.endsWith("?")){
            url = url + "&" + tag;
        } else if (!TextUtils.isEmpty(url) && url.endsWith("?")){
            url = url + tag;
        }

        Log.d("share", "添加后缀  " + tag + "   url:" + url);
        return url;
    }

    /**
     * 当url中没有http://或https://开头时，添加http://
     */
    public static void fixUrlHttp(Platform.ShareParams shareParams) {
        // All three fields are rewritten unconditionally, but fixNoHttpUrl passes empty or null
        // values through as they are.
        shareParams.setUrl(fixNoHttpUrl(shareParams.getUrl()));
        shareParams.setTitleUrl(fixNoHttpUrl(shareParams.getTitleUrl()));
        shareParams.setSiteUrl(fixNoHttpUrl(shareParams.getSiteUrl()));
    }

    public static String fixNoHttpUrl(String url) {
        if (!TextUtils.isEmpty(url) && !url.startsWith("http://") && !url.startsWith("https://")) {
            Log.d("share", "添加http协议头   " + url);
            url = "http://" + url;
        }
        return url;
    }
}
