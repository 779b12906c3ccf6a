/*
 * Stand-in for ShareSDK's WeChat app-extend content (cn.sharesdk.wechat.utils), which no registry
 * here serves. extInfo is the app's own text carried by the message.
 */
package cn.sharesdk.wechat.utils;

public class WXAppExtendObject {

    public String extInfo;
}
