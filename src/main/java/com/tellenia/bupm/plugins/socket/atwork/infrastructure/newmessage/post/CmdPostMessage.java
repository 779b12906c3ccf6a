package com.tellenia.bupm.plugins.socket.atwork.infrastructure.newmessage.post;

import com.tellenia.bupm.plugins.socket.atwork.infrastructure.newmessage.PostTypeMessage;

import java.util.HashMap;
import java.util.Map;

/**
 * 服务端发给客户端的命令消息，如 KICK（账号在别处登录，被踢下线）
 */
public class CmdPostMessage extends PostTypeMessage {

    public static final String OPERATION = "operation";

    public Operation operation;

    public static CmdPostMessage getCmdPostMessageFromJson(Map<String, Object> json) {
        CmdPostMessage message = new CmdPostMessage();
        message.initPostTypeMessageValue(json);
        Map<String, Object> body = (Map<String, Object>) json.get(BODY);
        if (body != null && body.get(OPERATION) != null) {
            message.operation = Operation.fromStringValue(body.get(OPERATION).toString());
        }
        return message;
    }

    @Override
    public Map<String, Object> getChatBody() {
        Map<String, Object> body = new HashMap<String, Object>();
        body.put(OPERATION, operation);
        return body;
    }

    public enum Operation {
        KICK;

        /**
         * Matching ignores case; null or unknown text gives null.
         */
        public static Operation fromStringValue(String value) {
            for (Operation operation : values()) {
                if (operation.name().equalsIgnoreCase(value)) {
                    return operation;
                }
            }
            return null;
        }
    }
}
