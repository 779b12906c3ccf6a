/*
 * Connection acknowledgement carrying a timestamp, identified by message type 2.
 */
package com.tellenia.bupm.plugins.socket.atwork.infrastructure.newmessage;

public class ConnectAckTypeMessage extends HasTimestampResponse {

    @Override
    public int getMsgType() {
        return 2;
    }
}
