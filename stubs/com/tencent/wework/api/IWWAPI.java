/*
 * Stand-in for the WeWork SDK's API (com.tencent.wework.api), which no registry here serves.
 */
package com.tencent.wework.api;

import com.tencent.wework.api.model.BaseMessage;

public interface IWWAPI {

    /** Registers this app's URL scheme for the WeWork app's answers. */
    boolean registerApp(String schema);

    void unregisterApp();

    /** Sends a request to the WeWork app; the answer goes to the handler. */
    boolean sendMessage(BaseMessage message, IWWAPIEventHandler handler);
}
