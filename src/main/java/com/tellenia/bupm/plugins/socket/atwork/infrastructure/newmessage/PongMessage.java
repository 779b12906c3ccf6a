/*
 * Heartbeat reply carrying a timestamp, identified by message type 5.
 */
package com.tellenia.bupm.plugins.socket.atwork.infrastructure.newmessage;

public class PongMessage extends HasTimestampResponse {

    @Override
    public int getMsgType() {
        return 5;
    }
}
