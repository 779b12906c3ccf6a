/*
 * Outgoing encoding step that copies the type reported by the attached message into the protocol,
 * so a message must be set before it runs.
 */
package com.tellenia.bupm.plugins.socket.atwork.im.sdk.send;

import com.tellenia.bupm.plugins.socket.atwork.im.sdk.protocol.Protocol;
import com.tellenia.bupm.plugins.socket.atwork.im.sdk.socket.EncodeHandle;

/**
 * 请求类型编码处理器
 */
public class TypeEncodeHandle implements EncodeHandle {

    @Override
    public Protocol encode(Protocol protocol) {
        protocol.setType(protocol.getMessage().getMsgType());
        return protocol;
    }
}
