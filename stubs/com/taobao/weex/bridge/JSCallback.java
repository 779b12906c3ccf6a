/*
 * Stand-in for Weex's JSCallback (the Weex SDK is not served by any registry here): the answer
 * channel that a module method gets from its caller. Only invoke and invokeAndKeepAlive, which the
 * project's modules use.
 */
package com.taobao.weex.bridge;

public interface JSCallback {

    /** Answers once; the callback is done afterwards. */
    void invoke(Object data);

    /** Answers and stays usable for more answers. */
    void invokeAndKeepAlive(Object data);
}
