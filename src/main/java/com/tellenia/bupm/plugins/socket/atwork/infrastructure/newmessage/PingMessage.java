/*
 * Heartbeat ping with no body, identified by message type 4 and logged under a readable label.
 */
package com.tellenia.bupm.plugins.socket.atwork.infrastructure.newmessage;

public class PingMessage extends NoBodyMessage {

    @Override
    public int getMsgType() {
        return 4;
    }

    @Override
    public String toString() {
        return "【消息】: 心跳Ping";
    }
}
