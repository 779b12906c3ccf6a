/*
 * Stand-in for ShareSDK's one-key-share customizing callback (cn.sharesdk.onekeyshare), which no
 * registry here serves. It may change the share parameters for the chosen platform.
 */
package cn.sharesdk.onekeyshare;

import cn.sharesdk.framework.Platform;

public interface ShareContentCustomizeCallback {

    void onShare(Platform platform, Platform.ShareParams paramsToShare);
}
