/*
 * Sets the protocol type from the high four bits of the frame's first byte, so 0x62 gives type 6
 * and 0xF0 gives type 15.
 */
package com.tellenia.bupm.plugins.socket.atwork.im.sdk.receive;

import com.tellenia.bupm.plugins.socket.atwork.im.sdk.protocol.Protocol;
import com.tellenia.bupm.plugins.socket.atwork.im.sdk.socket.DecodeHandle;

/**
 * 请求类型解码处理器
 */
public class TypeDecodeHandle implements DecodeHandle {

    @Override
    public boolean decodeMessage(Protocol protocol) throws Exception {
        // 按无符号字节取高4位，避免类型值>=8时变为负数
        protocol.setType((protocol.getContent()[0] & 0xFF) >> 4);
        return true;
    }
}
