/*
 * Outgoing encoding step that sets QoS to 0 on every protocol, whatever the message, and returns
 * the same instance for the next step.
 */
package com.tellenia.bupm.plugins.socket.atwork.im.sdk.send;

import com.tellenia.bupm.plugins.socket.atwork.im.sdk.protocol.Protocol;
import com.tellenia.bupm.plugins.socket.atwork.im.sdk.socket.EncodeHandle;

/**
 * Qos编码处理器
 */
public class QosEncodeHandle implements EncodeHandle {
    @Override
    public Protocol encode(Protocol protocol) {
        protocol.setQos(0);
        return protocol;
    }
}
