package com.tellenia.bupm.plugins.socket.atwork.infrastructure.newmessage;

import java.util.HashMap;
import java.util.Map;

/**
 * 发送/接收的消息（类型码6）。消息体是一个JSON对象：公共字段 delivery_id、delivery_time、from、to、
 * post_type，和各类消息自己的内容 body（getChatBody）。
 */
public abstract class PostTypeMessage extends HasBodyMessage {

    public static final String DELIVERY_ID = "delivery_id";
    public static final String DELIVERY_TIME = "delivery_time";
    public static final String FROM = "from";
    public static final String TO = "to";
    public static final String POST_TYPE = "post_type";
    public static final String BODY = "body";

    public String deliveryId;

    public long deliveryTime;

    public String from;

    public String to;

    public PostType postType;

    /**
     * 本地状态，不在消息体里传输
     */
    public ChatSendType chatSendType;

    public ChatStatus chatStatus;

    @Override
    public int getMsgType() {
        return 6;
    }

    /**
     * 各类消息自己的内容，放在消息体的 body 下
     */
    public abstract Map<String, Object> getChatBody();

    @Override
    public Map<String, Object> getMessageBody() {
        Map<String, Object> messageBody = new HashMap<String, Object>();
        messageBody.put(DELIVERY_ID, deliveryId);
        messageBody.put(DELIVERY_TIME, deliveryTime);
        messageBody.put(FROM, from);
        messageBody.put(TO, to);
        messageBody.put(POST_TYPE, postType);
        messageBody.put(BODY, getChatBody());
        return messageBody;
    }

    /**
     * 从消息体的JSON对象读出公共字段
     */
    public void initPostTypeMessageValue(Map<String, Object> json) {
        deliveryId = (String) json.get(DELIVERY_ID);
        Object time = json.get(DELIVERY_TIME);
        if (time instanceof Number) {
            deliveryTime = ((Number) time).longValue();
        }
        from = (String) json.get(FROM);
        to = (String) json.get(TO);
        Object type = json.get(POST_TYPE);
        postType = type == null ? null : PostType.fromStringValue(type.toString());
    }

    public enum PostType {
        CHAT, ACK, CMD, NOTICE, SERVE_NO;

        /**
         * Matching ignores case; null or unknown text gives null.
         */
        public static PostType fromStringValue(String value) {
            for (PostType type : values()) {
                if (type.name().equalsIgnoreCase(value)) {
                    return type;
                }
            }
            return null;
        }
    }

    /**
     * 本端是发送方还是接收方
     */
    public enum ChatSendType {
        SENDER, RECEIVER
    }
}
