package com.tellenia.netParse;

import android.content.Context;

import com.tellenia.bupm.common.utils.NetworkUtils;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.HashMap;
import java.util.Map;

/**
 * 网络诊断用的网络状态与域名解析
 */
public class LDNetUtil {

    public static boolean isNetworkConnected(Context context) {
        return NetworkUtils.isNetworkConnected(context);
    }

    /**
     * 解析域名
     *
     * @return "remoteInet"：解析出的地址（InetAddress[]，失败为null）；"useTime"：解析耗时（毫秒，文本）
     */
    public static Map<String, Object> getDomainIp(String domain) {
        Map<String, Object> result = new HashMap<String, Object>();
        InetAddress[] remoteInet = null;
        long start = System.currentTimeMillis();
        try {
            remoteInet = InetAddress.getAllByName(domain);
        } catch (UnknownHostException e) {
            remoteInet = null;
        }
        long useTime = System.currentTimeMillis() - start;
        result.put("remoteInet", remoteInet);
        result.put("useTime", String.valueOf(useTime));
        return result;
    }
}
