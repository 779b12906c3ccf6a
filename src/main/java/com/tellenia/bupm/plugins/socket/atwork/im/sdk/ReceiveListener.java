package com.tellenia.bupm.plugins.socket.atwork.im.sdk;

import com.tellenia.bupm.plugins.socket.atwork.infrastructure.newmessage.ConnectAckTypeMessage;
import com.tellenia.bupm.plugins.socket.atwork.infrastructure.newmessage.PongMessage;
import com.tellenia.bupm.plugins.socket.atwork.infrastructure.newmessage.post.AckPostMessage;
import com.tellenia.bupm.plugins.socket.atwork.infrastructure.newmessage.post.ChatPostMessage;
import com.tellenia.bupm.plugins.socket.atwork.infrastructure.newmessage.post.CmdPostMessage;
import com.tellenia.bupm.plugins.socket.atwork.infrastructure.newmessage.post.NotifyPostMessage;

/**
 * 长连接收到的消息和连接状态的回调，在接收线程上调用
 */
public interface ReceiveListener {

    /**
     * 聊天或服务号消息；每帧类型6的消息之后还会以 null 再调一次
     */
    void receiveChatMessage(ChatPostMessage message);

    void receiveNoticeMessage(NotifyPostMessage message);

    void receiveCmdMessage(CmdPostMessage message);

    void ack(AckPostMessage message);

    /**
     * 服务端确认了连接授权
     */
    void confirmAuthorization(ConnectAckTypeMessage message);

    /**
     * 连接失败、连接被重置、读出错或收到无法解析的帧
     */
    void receiveError(String error);

    /**
     * 连接由本端关闭
     */
    void exit();

    void pong(PongMessage message);
}
