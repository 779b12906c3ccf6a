package com.tellenia.bupm.plugins.socket.atwork.infrastructure.utils;

/**
 * Base64 编解码，交给 java.util.Base64 完成（Android 8.0 起平台自带）
 */
public class Base64 {

    /**
     * 标准字母表的解码器，如 "YWI=" 解码为 "ab"
     */
    public static java.util.Base64.Decoder getDecoder() {
        return java.util.Base64.getDecoder();
    }
}
