/*
 * Request parameter carrying the old password and the customer-service password.
 */
package com.tellenia.bupm.entity;

public class ComfirmPswRequestParam extends NetEntity{
    private static final long serialVersionUID = 1L;

    public String pwd;//旧密码

    public String servicePwd;//客服服务密码
}
