package com.tellenia.bupm.plugins.socket.atwork.infrastructure.newmessage;

/**
 * 聊天消息的发送状态：发送中，已发送
 */
public enum ChatStatus {
    Sending, Sended
}
