package com.tellenia.bupm.plugins.socket.atwork.infrastructure.utils;

import com.tellenia.bupm.plugins.socket.atwork.infrastructure.newmessage.HasTimestampResponse;

import org.json.JSONException;
import org.json.JSONObject;

import java.nio.charset.StandardCharsets;

/**
 * 消息体转换
 */
public class MessageCovertUtil {

    /**
     * 读出连接确认、心跳回应的消息体 {"timestamp": 服务端时间毫秒} 填入 response；空消息体时间为0。
     * 消息体不是JSON时抛出 JSONException。
     */
    public static <T extends HasTimestampResponse> T covertHasTimestampResponse(byte[] body, T response) throws JSONException {
        if (body != null && body.length > 0) {
            JSONObject json = new JSONObject(new String(body, StandardCharsets.UTF_8));
            response.timestamp = json.optLong("timestamp");
        }
        return response;
    }
}
