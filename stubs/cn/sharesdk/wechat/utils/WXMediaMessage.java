/*
 * Stand-in for ShareSDK's WeChat message (cn.sharesdk.wechat.utils), which no registry here
 * serves. mediaObject is what the message carries, e.g. a WXAppExtendObject.
 */
package cn.sharesdk.wechat.utils;

public class WXMediaMessage {

    public Object mediaObject;
}
