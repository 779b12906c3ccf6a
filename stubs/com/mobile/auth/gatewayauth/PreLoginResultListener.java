/*
 * Stand-in for the gateway one-key login SDK's pre-login listener (com.mobile.auth.gatewayauth),
 * which no registry here serves.
 */
package com.mobile.auth.gatewayauth;

public interface PreLoginResultListener {

    void onTokenSuccess(String ret);

    /** code: the result code; ret: the whole result as JSON text. */
    void onTokenFailed(String code, String ret);
}
