package com.tellenia.bupm.plugins.socket.atwork.im.sdk.body;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.ToNumberPolicy;
import com.google.gson.reflect.TypeToken;
import com.tellenia.bupm.plugins.socket.atwork.im.sdk.BodyDecode;
import com.tellenia.bupm.plugins.socket.atwork.infrastructure.newmessage.Message;
import com.tellenia.bupm.plugins.socket.atwork.infrastructure.newmessage.PostTypeMessage;
import com.tellenia.bupm.plugins.socket.atwork.infrastructure.newmessage.post.AckPostMessage;
import com.tellenia.bupm.plugins.socket.atwork.infrastructure.newmessage.post.ChatPostMessage;
import com.tellenia.bupm.plugins.socket.atwork.infrastructure.newmessage.post.CmdPostMessage;
import com.tellenia.bupm.plugins.socket.atwork.infrastructure.newmessage.post.NotifyPostMessage;
import com.tellenia.bupm.plugins.socket.atwork.infrastructure.newmessage.post.chat.ChatType;
import com.tellenia.bupm.plugins.socket.atwork.infrastructure.newmessage.post.chat.EventChatMessage;
import com.tellenia.bupm.plugins.socket.atwork.infrastructure.newmessage.post.notify.GroupNotifyMessage;

import java.lang.reflect.Type;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

/**
 * 用Gson把类型6的消息体（JSON对象）解成对应的消息：post_type 为 ACK、CHAT/SERVE_NO、CMD、NOTICE。
 * 其它类型码的消息体不在这里解码，返回 null。
 */
public class GsonBodyDecode implements BodyDecode {

    private static final Type MAP_TYPE = new TypeToken<HashMap<String, Object>>() {
    }.getType();

    /**
     * Whole numbers come back as Long, so delivery times keep every digit.
     */
    private final Gson gson = new GsonBuilder().setObjectToNumberStrategy(ToNumberPolicy.LONG_OR_DOUBLE).create();

    @Override
    public Message getMessage(int type, byte[] body) throws Exception {
        if (type != 6 || body == null || body.length == 0) {
            return null;
        }
        Map<String, Object> json = gson.fromJson(new String(body, StandardCharsets.UTF_8), MAP_TYPE);
        if (json == null) {
            return null;
        }
        Object postTypeValue = json.get(PostTypeMessage.POST_TYPE);
        PostTypeMessage.PostType postType = postTypeValue == null ? null : PostTypeMessage.PostType.fromStringValue(postTypeValue.toString());
        if (postType == null) {
            return null;
        }
        switch (postType) {
            case ACK:
                return AckPostMessage.getAckPostMessageFromJson(json);
            case CMD:
                return CmdPostMessage.getCmdPostMessageFromJson(json);
            case NOTICE:
                return getNotifyPostMessage(json);
            default:
                return getChatPostMessage(json);
        }
    }

    private ChatPostMessage getChatPostMessage(Map<String, Object> json) {
        Map<String, Object> chatBody = (Map<String, Object>) json.get(PostTypeMessage.BODY);
        if (chatBody == null) {
            chatBody = new HashMap<String, Object>();
        }
        Object chatType = chatBody.get(ChatPostMessage.TYPE);
        ChatPostMessage message;
        if (chatType != null && ChatType.Event == ChatType.fromStringValue(chatType.toString())) {
            EventChatMessage eventChatMessage = new EventChatMessage();
            Object eventType = chatBody.get("event_type");
            eventChatMessage.eventTypeValue = eventType == null ? null : eventType.toString();
            message = eventChatMessage;
        } else {
            message = new ChatPostMessage();
        }
        message.chatBody = chatBody;
        message.initPostTypeMessageValue(json);
        return message;
    }

    /**
     * 群讨论的通知（body 的 type 为 DISCUSSION）解为 GroupNotifyMessage，其它为 NotifyPostMessage
     */
    private NotifyPostMessage getNotifyPostMessage(Map<String, Object> json) {
        Map<String, Object> body = (Map<String, Object>) json.get(PostTypeMessage.BODY);
        Object notifyType = body == null ? null : body.get("type");
        if (notifyType != null && NotifyPostMessage.NotifyType.DISCUSSION == NotifyPostMessage.NotifyType.fromStringValue(notifyType.toString())) {
            return GroupNotifyMessage.getGroupNotifyMessageFromJson(json);
        }
        NotifyPostMessage message = new NotifyPostMessage();
        message.initPostTypeMessageValue(json);
        return message;
    }
}
