/*
 * Event-type chat message created through a factory that fills in sender-side defaults. Its body
 * carries only the chat type and the event type value. It offers no search text or session title,
 * and asks for neither notification nor session update.
 */
package com.tellenia.bupm.plugins.socket.atwork.infrastructure.newmessage.post.chat;

import com.tellenia.bupm.plugins.socket.atwork.infrastructure.newmessage.ChatStatus;
import com.tellenia.bupm.plugins.socket.atwork.infrastructure.newmessage.PostTypeMessage;
import com.tellenia.bupm.plugins.socket.atwork.infrastructure.newmessage.post.ChatPostMessage;
import com.tellenia.bupm.plugins.socket.atwork.infrastructure.utils.TimeUtil;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

/**
 * 事件类型消息
 */
public class EventChatMessage extends ChatPostMessage {
    public String eventTypeValue;
    /**
     * Key under which getChatBody stores eventTypeValue, next to the "type" entry.
     */
    private static final String EVENT_TYPE = "event_type";

    public static EventChatMessage newEventChatMessage(String eventTypeValue,
                                                       String from, String to, PostTypeMessage.PostType postType) {
        EventChatMessage message = new EventChatMessage();
        message.eventTypeValue = eventTypeValue;
        // A fresh random UUID gives each event its own delivery id, and the delivery time is taken
        // from TimeUtil.
        message.deliveryId = UUID.randomUUID().toString();
        message.deliveryTime = TimeUtil.getCurrentTimeInMillis();
        message.from = from;
        message.to = to;
        // The message starts on the sender side with status Sending and is already marked read.
        message.chatSendType = ChatSendType.SENDER;
        message.chatStatus = ChatStatus.Sending;
        message.postType = postType;
        message.read = true;
        return message;
    }

    @Override
    public ChatType getChatType() {
        return ChatType.Event;
    }

    @Override
    public Map<String, Object> getChatBody() {
        HashMap<String, Object> bodyMap = new HashMap<String, Object>();
        // The value stored under "type" is the ChatType enum constant Event, not a string.
        bodyMap.put("type", getChatType());
        bodyMap.put(EVENT_TYPE, eventTypeValue);
        return bodyMap;
    }

    @Override
    public String getSearchAbleString() {
        // An empty string means event messages add nothing to search text or session titles.
        return "";
    }

    @Override
    public String getSessionShowTitle() {
        return "";
    }

    @Override
    public boolean needNotify() {
        // Both this flag and needUpdateSession are false for event messages.
        return false;
    }

    @Override
    public boolean needUpdateSession() {
        return false;
    }
}
