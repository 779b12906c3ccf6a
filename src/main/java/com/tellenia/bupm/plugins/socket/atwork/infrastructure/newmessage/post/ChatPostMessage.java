package com.tellenia.bupm.plugins.socket.atwork.infrastructure.newmessage.post;

import com.tellenia.bupm.plugins.socket.atwork.infrastructure.newmessage.PostTypeMessage;
import com.tellenia.bupm.plugins.socket.atwork.infrastructure.newmessage.post.chat.ChatType;

import java.util.HashMap;
import java.util.Map;

/**
 * 聊天消息（也用于服务号消息）。body 里 type 是聊天类型，文本内容在 content 下。
 */
public class ChatPostMessage extends PostTypeMessage {

    public static final String TYPE = "type";
    public static final String CONTENT = "content";

    /**
     * 收到的消息的 body
     */
    public Map<String, Object> chatBody = new HashMap<String, Object>();

    /**
     * 是否已读，自己发出的消息为已读
     */
    public boolean read;

    public ChatType getChatType() {
        Object type = chatBody.get(TYPE);
        return type == null ? null : ChatType.fromStringValue(type.toString());
    }

    @Override
    public Map<String, Object> getChatBody() {
        return chatBody;
    }

    /**
     * 用于搜索的文本：消息的文本内容
     */
    public String getSearchAbleString() {
        Object content = getChatBody().get(CONTENT);
        return content == null ? "" : content.toString();
    }

    /**
     * 会话列表上显示的最后一条消息
     */
    public String getSessionShowTitle() {
        return getSearchAbleString();
    }

    public boolean needNotify() {
        return true;
    }

    public boolean needUpdateSession() {
        return true;
    }

    @Override
    public String toString() {
        return "【消息】: " + postType + " " + deliveryId + " from " + from + " to " + to + " " + getChatBody();
    }
}
