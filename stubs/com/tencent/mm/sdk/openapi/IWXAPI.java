/*
 * Stand-in for the old WeChat SDK's API (com.tencent.mm.sdk.openapi), which no registry here
 * serves.
 */
package com.tencent.mm.sdk.openapi;

public interface IWXAPI {

    boolean isWXAppInstalled();
}
