/*
 * Stand-in for the gateway one-key login SDK's result (com.mobile.auth.gatewayauth.model), which no
 * registry here serves. The callers parse a result's JSON text into it with fastjson.
 */
package com.mobile.auth.gatewayauth.model;

public class TokenRet {

    private String code;
    private String token;

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }
}
