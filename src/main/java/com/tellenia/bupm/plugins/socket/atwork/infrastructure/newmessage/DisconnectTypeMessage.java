/*
 * Disconnect message with no body, identified by message type 15.
 */
package com.tellenia.bupm.plugins.socket.atwork.infrastructure.newmessage;

public class DisconnectTypeMessage extends NoBodyMessage {
    @Override
    public int getMsgType() {
        return 15;
    }
}
