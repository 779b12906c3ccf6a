/*
 * Extracts the body of a received frame and builds a message for it from the type already decoded.
 * The two-byte body length sits right after the digest, so the digest must be set first; the body
 * bytes are stored on the protocol whatever the type. Type 6 goes through the injected body
 * decoder, types 2 and 5 become timestamped responses, types 1, 3, 4 and 15 become empty messages,
 * and other types leave the message null.
 */
package com.tellenia.bupm.plugins.socket.atwork.im.sdk.receive;

import com.tellenia.bupm.plugins.socket.atwork.im.sdk.BodyDecode;
import com.tellenia.bupm.plugins.socket.atwork.im.sdk.protocol.Protocol;
import com.tellenia.bupm.plugins.socket.atwork.im.sdk.socket.DecodeHandle;
import com.tellenia.bupm.plugins.socket.atwork.infrastructure.newmessage.ConnectAckTypeMessage;
import com.tellenia.bupm.plugins.socket.atwork.infrastructure.newmessage.ConnectRstTypeMessage;
import com.tellenia.bupm.plugins.socket.atwork.infrastructure.newmessage.ConnectTypeMessage;
import com.tellenia.bupm.plugins.socket.atwork.infrastructure.newmessage.DisconnectTypeMessage;
import com.tellenia.bupm.plugins.socket.atwork.infrastructure.newmessage.Message;
import com.tellenia.bupm.plugins.socket.atwork.infrastructure.newmessage.PingMessage;
import com.tellenia.bupm.plugins.socket.atwork.infrastructure.newmessage.PongMessage;
import com.tellenia.bupm.plugins.socket.atwork.infrastructure.utils.MessageCovertUtil;

import java.nio.ByteBuffer;

/**
 * 消息体解码处理器
 */
public class BodyDecodeHandle implements DecodeHandle {


    /**
     * Called only for types 6 and 2; for type 2 its result is overwritten by the timestamp parse
     * further down.
     */
    private BodyDecode bodyDecode;

    public BodyDecodeHandle(BodyDecode bodyDecode) {
        this.bodyDecode = bodyDecode;
    }

    @Override
    public boolean decodeMessage(Protocol protocol) throws Exception {
        byte[] bodyLengthBytes = new byte[2];
        // With a 16-byte digest at offsets 2 to 17, the length occupies offsets 18 and 19 and the
        // body starts at 20.
        System.arraycopy(protocol.getContent(), protocol.getDigest().length + 2, bodyLengthBytes, 0, 2);
        // Read big-endian as a signed short, so a length of 0x8000 or more comes out negative and
        // allocating the array throws.
        short bodylength = ByteBuffer.wrap(bodyLengthBytes).getShort();
        byte[] bodyContent = new byte[bodylength];
        System.arraycopy(protocol.getContent(), protocol.getDigest().length + 4, bodyContent, 0, bodylength);
        protocol.setBody(bodyContent);
        Message message = null;
        if (protocol.getType() == 6 || protocol.getType() == 2) {
            message = bodyDecode.getMessage(protocol.getType(), bodyContent);
        }
        if (protocol.getType() == 2) {
            message = MessageCovertUtil.covertHasTimestampResponse(bodyContent, new ConnectAckTypeMessage());
        }
        if (protocol.getType() == 3) {
            message = new ConnectRstTypeMessage();
        }
        if (protocol.getType() == 1) {
            message = new ConnectTypeMessage();
        }
        if (protocol.getType() == 4) {
            message = new PingMessage();
        }
        if (protocol.getType() == 5) {
            message = MessageCovertUtil.covertHasTimestampResponse(bodyContent, new PongMessage());
        }
        if (protocol.getType() == 15) {
            message = new DisconnectTypeMessage();
        }
        protocol.setMessage(message);
        return true;
    }
}
