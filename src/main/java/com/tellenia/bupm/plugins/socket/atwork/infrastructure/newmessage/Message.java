package com.tellenia.bupm.plugins.socket.atwork.infrastructure.newmessage;

import java.io.Serializable;

/**
 * 长连接上收发的一条消息。getMsgType 是帧头高4位的类型码：1 连接，2 连接确认，3 连接重置，
 * 4 心跳，5 心跳回应，6 发送/接收的消息，15 断开。
 * Serializable so that a message can travel in an Intent (ImSocketService.NEW_MESSAGE).
 */
public abstract class Message implements Serializable {

    public abstract int getMsgType();

}
