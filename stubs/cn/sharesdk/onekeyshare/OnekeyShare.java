/*
 * Stand-in for ShareSDK's one-key share chooser (cn.sharesdk.onekeyshare), which no registry here
 * serves. It keeps what it is given. There is no chooser page: show() takes the first platform
 * that is not hidden (in the order Wechat, WechatMoments, WechatFavorite, QQ, QZone), fills the
 * share parameters from what it was given, lets the customizing callback change them, and then,
 * as on a device without that app, reports to the callback's onError that it is not installed.
 * With every platform hidden nothing is shared.
 */
package cn.sharesdk.onekeyshare;

import android.content.Context;

import java.util.HashSet;
import java.util.Set;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.tencent.qzone.QZone;
import cn.sharesdk.wechat.favorite.WechatFavorite;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

public class OnekeyShare {

    private static final String[] PLATFORMS = {
            Wechat.NAME, WechatMoments.NAME, WechatFavorite.NAME, QQ.NAME, QZone.NAME
    };
    /** The action code reported with a share's result. */
    private static final int ACTION_SHARE = 9;

    private final Set<String> hiddenPlatforms = new HashSet<String>();
    private boolean disableSSO;
    private String title;
    private String titleUrl;
    private String text;
    private String url;
    private String site;
    private String siteUrl;
    private String musicUrl;
    private String imagePath;
    private String imageUrl;
    private ShareContentCustomizeCallback customizeCallback;
    private PlatformActionListener callback;

    public void disableSSOWhenAuthorize() {
        disableSSO = true;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setTitleUrl(String titleUrl) {
        this.titleUrl = titleUrl;
    }

    public void setText(String text) {
        this.text = text;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setSite(String site) {
        this.site = site;
    }

    public void setSiteUrl(String siteUrl) {
        this.siteUrl = siteUrl;
    }

    public void setMusicUrl(String musicUrl) {
        this.musicUrl = musicUrl;
    }

    public void setImagePath(String imagePath) {
        this.imagePath = imagePath;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public void addHiddenPlatform(String platformName) {
        hiddenPlatforms.add(platformName);
    }

    public void setShareContentCustomizeCallback(ShareContentCustomizeCallback customizeCallback) {
        this.customizeCallback = customizeCallback;
    }

    public void setCallback(PlatformActionListener callback) {
        this.callback = callback;
    }

    public void show(Context context) {
        for (String name : PLATFORMS) {
            if (hiddenPlatforms.contains(name)) {
                continue;
            }
            Platform platform = ShareSDK.getPlatform(name);
            Platform.ShareParams params = new Platform.ShareParams();
            params.setTitle(title);
            params.setTitleUrl(titleUrl);
            params.setText(text);
            params.setUrl(url);
            params.setSite(site);
            params.setSiteUrl(siteUrl);
            params.setMusicUrl(musicUrl);
            params.setImagePath(imagePath);
            params.setImageUrl(imageUrl);
            if (customizeCallback != null) {
                customizeCallback.onShare(platform, params);
            }
            if (callback != null) {
                callback.onError(platform, ACTION_SHARE, new IllegalStateException(name + " client is not installed"));
            }
            return;
        }
    }
}
