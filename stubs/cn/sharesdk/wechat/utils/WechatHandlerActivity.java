/*
 * Stand-in for ShareSDK's WeChat callback activity (cn.sharesdk.wechat.utils), which no registry
 * here serves. It is a plain activity: no WeChat app hands it messages here, so nothing calls
 * the two message hooks.
 */
package cn.sharesdk.wechat.utils;

import android.app.Activity;

public class WechatHandlerActivity extends Activity {

    /** WeChat asked this app for a message. */
    public void onGetMessageFromWXReq(WXMediaMessage msg) {
    }

    /** WeChat asked this app to show a message. */
    public void onShowMessageFromWXReq(WXMediaMessage msg) {
    }
}
