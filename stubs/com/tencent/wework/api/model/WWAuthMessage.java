/*
 * Plain stand-in for the Tencent WeWork SDK (not served here): the login request and answer.
 */
package com.tencent.wework.api.model;

public class WWAuthMessage {
    public static class Req extends BaseMessage {
        public String sch;
        public String appId;
        public String agentId;
    }

    public static class Resp extends BaseMessage {
        public int errCode;
        public String code;
    }
}
