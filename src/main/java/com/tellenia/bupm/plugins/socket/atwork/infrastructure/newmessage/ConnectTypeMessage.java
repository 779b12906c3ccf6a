package com.tellenia.bupm.plugins.socket.atwork.infrastructure.newmessage;

import java.util.HashMap;
import java.util.Map;

/**
 * 连接授权消息（类型码1），建立socket后第一条发出的消息；服务端以连接确认（类型码2）或连接重置（3）回应。
 */
public class ConnectTypeMessage extends HasBodyMessage {

    public String clientId;

    public String deviceId;

    public String tenantId;

    /**
     * 心跳间隔（毫秒）
     */
    public long heartBeat;

    @Override
    public int getMsgType() {
        return 1;
    }

    @Override
    public Map<String, Object> getMessageBody() {
        Map<String, Object> body = new HashMap<String, Object>();
        body.put("client_id", clientId);
        body.put("device_id", deviceId);
        body.put("tenant_id", tenantId);
        body.put("heart_beat", heartBeat);
        return body;
    }
}
