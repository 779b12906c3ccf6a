package com.tellenia.bupm.plugins.socket.atwork.im.sdk.socket;

import com.tellenia.bupm.plugins.socket.atwork.im.sdk.protocol.Protocol;

/**
 * 解码处理器抽象
 * */
public interface DecodeHandle {
    /**
     * 解码
     * */
    boolean decodeMessage(Protocol protocol)throws  Exception;
}
