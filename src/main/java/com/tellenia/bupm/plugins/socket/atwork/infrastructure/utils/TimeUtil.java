package com.tellenia.bupm.plugins.socket.atwork.infrastructure.utils;

public class TimeUtil {

    /**
     * 本地时钟比服务端快多少毫秒，每次收到心跳回应时更新
     */
    public static long timeToServer = 0;

    /**
     * 按服务端时钟校正后的当前时间（毫秒）
     */
    public static long getCurrentTimeInMillis() {
        return System.currentTimeMillis() - timeToServer;
    }
}
