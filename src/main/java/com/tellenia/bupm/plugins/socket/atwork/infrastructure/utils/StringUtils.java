package com.tellenia.bupm.plugins.socket.atwork.infrastructure.utils;

public class StringUtils {

    /**
     * null 或 "" 为空；只有空白的字符串不算空
     */
    public static boolean isEmpty(String str) {
        return str == null || str.length() == 0;
    }
}
