/*
 * Stores the low four bits of the frame's first byte as the QoS level; a first byte of 0x62 yields
 * QoS 2, while its high bits hold the type.
 */
package com.tellenia.bupm.plugins.socket.atwork.im.sdk.receive;

import com.tellenia.bupm.plugins.socket.atwork.im.sdk.protocol.Protocol;
import com.tellenia.bupm.plugins.socket.atwork.im.sdk.socket.DecodeHandle;

/**Qos解码处理器
 * */
public class QosDecodeHandle implements DecodeHandle {
    @Override
    public boolean decodeMessage(Protocol protocol) throws Exception {
        protocol.setQos(protocol.getContent()[0]&0x0F);
        return true;
    }
}
