/*
 * Stand-in for the WeWork SDK's login (auth) messages (com.tencent.wework.api.model), which no
 * registry here serves.
 */
package com.tencent.wework.api.model;

public class WWAuthMessage {

    /** The login request sent to the WeWork app. */
    public static class Req extends BaseMessage {
        public String sch;
        public String appId;
        public String agentId;
        public String state;
    }

    /** The WeWork app's answer: errCode 0 with the auth code, or a failure. */
    public static class Resp extends BaseMessage {
        public int errCode;
        public String code;
    }
}
