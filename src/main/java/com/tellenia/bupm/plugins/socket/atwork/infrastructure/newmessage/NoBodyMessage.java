package com.tellenia.bupm.plugins.socket.atwork.infrastructure.newmessage;

/**
 * 不用传消息体的消息
 */
public abstract class NoBodyMessage extends Message {


}
