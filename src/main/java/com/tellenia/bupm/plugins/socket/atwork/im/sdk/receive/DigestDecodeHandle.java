/*
 * Copies the digest out of a received frame: byte 1 gives its length and the digest follows from
 * offset 2, so a length byte of 16 takes offsets 2 to 17.
 */
package com.tellenia.bupm.plugins.socket.atwork.im.sdk.receive;

import com.tellenia.bupm.plugins.socket.atwork.im.sdk.protocol.Protocol;
import com.tellenia.bupm.plugins.socket.atwork.im.sdk.socket.DecodeHandle;

/**
 * 验签信息解码处理器
 * */
public class DigestDecodeHandle implements DecodeHandle {
    @Override
    public boolean decodeMessage(Protocol protocol) throws Exception {
        int length = protocol.getContent()[1];
        byte[] digest = new byte[length];
        System.arraycopy(protocol.getContent(), 2, digest, 0, length);
        protocol.setDigest(digest);
        return true;
    }
}
