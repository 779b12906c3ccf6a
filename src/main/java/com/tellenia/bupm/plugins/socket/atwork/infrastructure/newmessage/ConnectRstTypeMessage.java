/*
 * Connection reset message with no body, identified by message type 3.
 */
package com.tellenia.bupm.plugins.socket.atwork.infrastructure.newmessage;

public class ConnectRstTypeMessage extends NoBodyMessage {

    @Override
    public int getMsgType() {
        return 3;
    }
}
