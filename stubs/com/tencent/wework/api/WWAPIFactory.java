/*
 * Stand-in for the WeWork SDK's factory (com.tencent.wework.api), which no registry here serves.
 * Without that SDK nothing can reach the WeWork app, so the API it makes answers as when WeWork is
 * not installed: a request is not sent (sendMessage returns false) and an auth request's handler
 * gets a response with errCode -1 (failed) and no code.
 */
package com.tencent.wework.api;

import android.content.Context;

import com.tencent.wework.api.model.BaseMessage;
import com.tencent.wework.api.model.WWAuthMessage;

public class WWAPIFactory {

    public static IWWAPI createWWAPI(Context context) {
        return new IWWAPI() {
            private String schema;

            @Override
            public boolean registerApp(String schema) {
                this.schema = schema;
                return true;
            }

            @Override
            public void unregisterApp() {
                schema = null;
            }

            @Override
            public boolean sendMessage(BaseMessage message, IWWAPIEventHandler handler) {
                if (message instanceof WWAuthMessage.Req && handler != null) {
                    WWAuthMessage.Resp resp = new WWAuthMessage.Resp();
                    resp.errCode = -1;
                    handler.handleResp(resp);
                }
                return false;
            }
        };
    }
}
