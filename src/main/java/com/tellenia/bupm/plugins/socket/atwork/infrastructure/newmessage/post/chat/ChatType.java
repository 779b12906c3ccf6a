package com.tellenia.bupm.plugins.socket.atwork.infrastructure.newmessage.post.chat;

/**
 * 聊天消息的类型，在 body 的 type 下传输
 */
public enum ChatType {
    Text, Event;

    /**
     * Matching ignores case; null or unknown text gives null.
     */
    public static ChatType fromStringValue(String value) {
        for (ChatType type : values()) {
            if (type.name().equalsIgnoreCase(value)) {
                return type;
            }
        }
        return null;
    }
}
