/*
 * Stand-in for the Cenarius hybrid framework's entry class (com.m.cenarius.Cenarius), which no
 * registry serves. Written from the app's callers: it holds the application context, the login
 * service URL with its open-API key and secret, the route white list and download-first list, and
 * the debug/develop switches. initialize() also puts XutilsHttpManager in front of xUtils' HTTP
 * manager so that requests sent through x.http() are signed (see XutilsHttpManager).
 */
package com.m.cenarius;

import android.content.Context;

import com.m.cenarius.utils.XutilsHttpManager;

import java.util.ArrayList;
import java.util.List;

import org.xutils.HttpManager;
import org.xutils.x;

public class Cenarius {

    /** 登录服务地址（LoginWidget 向它发送登录请求） */
    public static String LoginService;
    /** 开放平台 app_key */
    public static String LoginAppKey;
    /** 开放平台 app_secret，用于签名 */
    public static String LoginAppSecret;
    /** 调试模式 */
    public static boolean DEBUG = false;

    private static Context context;
    private static boolean developModeEnable = false;
    private static final List<String> routesWhiteList = new ArrayList<String>();
    private static final List<String> downloadFirstList = new ArrayList<String>();

    /**
     * 初始化：记住应用 Context，并把 xUtils 的 HttpManager 换成会签名的 XutilsHttpManager。
     * 须在 x.Ext.init 之后调用。
     */
    public static void initialize(Context ctx) {
        context = ctx.getApplicationContext() != null ? ctx.getApplicationContext() : ctx;
        HttpManager current = x.http();
        if (!(current instanceof XutilsHttpManager)) {
            x.Ext.setHttpManager(new XutilsHttpManager(current));
        }
    }

    public static Context getContext() {
        return context;
    }

    /**
     * 设置登录服务地址和开放平台的 key、secret
     */
    public static void setLogin(String service, String appKey, String appSecret) {
        LoginService = service;
        LoginAppKey = appKey;
        LoginAppSecret = appSecret;
    }

    /**
     * 白名单：缓存目录中以这些路径开头的文件不在路由表里也不会被清除（例如 "cordova"）
     */
    public static void setRoutesWhiteList(List<String> list) {
        synchronized (routesWhiteList) {
            routesWhiteList.clear();
            if (list != null) routesWhiteList.addAll(list);
        }
    }

    public static List<String> getRoutesWhiteList() {
        synchronized (routesWhiteList) {
            return new ArrayList<String>(routesWhiteList);
        }
    }

    /**
     * 优先下载的资源（路由表中的 file），更新时排在其它文件之前下载
     */
    public static void setDownloadFirstList(List<String> list) {
        synchronized (downloadFirstList) {
            downloadFirstList.clear();
            if (list != null) downloadFirstList.addAll(list);
        }
    }

    public static List<String> getDownloadFirstList() {
        synchronized (downloadFirstList) {
            return new ArrayList<String>(downloadFirstList);
        }
    }

    public static void setDebug(boolean debug) {
        DEBUG = debug;
    }

    public static void setDevelopModeEnable(boolean enable) {
        developModeEnable = enable;
    }
}
