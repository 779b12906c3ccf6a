/*
 * Stand-in for the gateway one-key login SDK's result listener (com.mobile.auth.gatewayauth),
 * which no registry here serves. Each result is a JSON text that parses into TokenRet.
 */
package com.mobile.auth.gatewayauth;

public interface TokenResultListener {

    void onTokenSuccess(String ret);

    void onTokenFailed(String ret);
}
