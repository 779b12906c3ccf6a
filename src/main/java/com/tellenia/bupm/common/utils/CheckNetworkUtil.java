package com.tellenia.bupm.common.utils;

import android.content.Context;

/**
 * 检查网络是否可用
 */
public class CheckNetworkUtil {

    /**
     * @return 有可用的网络连接时为true
     */
    public static boolean checkNetWork(Context context) {
        return NetworkUtils.isNetworkConnected(context);
    }
}
