package com.tellenia.bupm.plugins.socket.atwork.im.sdk;

import com.tellenia.bupm.plugins.socket.atwork.infrastructure.newmessage.Message;

/**
 * 消息体解码：由帧的类型码和消息体字节得出消息，不认识的返回 null
 */
public interface BodyDecode {

    Message getMessage(int type, byte[] body) throws Exception;
}
