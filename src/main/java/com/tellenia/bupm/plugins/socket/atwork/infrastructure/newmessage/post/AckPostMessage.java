package com.tellenia.bupm.plugins.socket.atwork.infrastructure.newmessage.post;

import com.tellenia.bupm.plugins.socket.atwork.infrastructure.newmessage.PostTypeMessage;
import com.tellenia.bupm.plugins.socket.atwork.infrastructure.utils.TimeUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * 回执消息：确认收到（RECEIVED）或已读（READ）的消息 ack_ids
 */
public class AckPostMessage extends PostTypeMessage {

    public static final String TYPE = "type";
    public static final String ACK_IDS = "ack_ids";
    public static final String SESSION_ID = "session_id";

    public AckType type;

    public List<String> ackIds;

    public String sessionIdentifier;

    /**
     * 收到一条消息后回给服务端的确认，服务端据此不再重发 deliveryId 这条消息
     */
    public static AckPostMessage createRecvAckPostMessage(String deliveryId) {
        AckPostMessage message = new AckPostMessage();
        message.deliveryId = UUID.randomUUID().toString();
        message.deliveryTime = TimeUtil.getCurrentTimeInMillis();
        message.postType = PostType.ACK;
        message.chatSendType = ChatSendType.SENDER;
        message.type = AckType.RECEIVED;
        message.ackIds = new ArrayList<String>();
        message.ackIds.add(deliveryId);
        return message;
    }

    public static AckPostMessage getAckPostMessageFromJson(Map<String, Object> json) {
        AckPostMessage message = new AckPostMessage();
        message.initPostTypeMessageValue(json);
        Map<String, Object> body = (Map<String, Object>) json.get(BODY);
        if (body != null) {
            Object type = body.get(TYPE);
            message.type = type == null ? null : AckType.fromStringValue(type.toString());
            List<Object> ids = (List<Object>) body.get(ACK_IDS);
            if (ids != null) {
                message.ackIds = new ArrayList<String>();
                for (Object id : ids) {
                    message.ackIds.add(id == null ? null : id.toString());
                }
            }
            message.sessionIdentifier = (String) body.get(SESSION_ID);
        }
        return message;
    }

    @Override
    public Map<String, Object> getChatBody() {
        Map<String, Object> body = new HashMap<String, Object>();
        body.put(TYPE, type);
        body.put(ACK_IDS, ackIds);
        body.put(SESSION_ID, sessionIdentifier);
        return body;
    }

    public enum AckType {
        RECEIVED, READ, WRITE;

        /**
         * Matching ignores case; null or unknown text gives null.
         */
        public static AckType fromStringValue(String value) {
            for (AckType type : values()) {
                if (type.name().equalsIgnoreCase(value)) {
                    return type;
                }
            }
            return null;
        }
    }
}
