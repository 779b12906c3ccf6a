package com.tellenia.bupm.plugins.socket.atwork.im.sdk.socket;

import com.tellenia.bupm.plugins.socket.atwork.im.sdk.protocol.Protocol;

/**
 *编码处理器抽象
 * */
public interface  EncodeHandle {
    /**
     * 编码实现
     * */
    Protocol encode(Protocol protocol);
}
