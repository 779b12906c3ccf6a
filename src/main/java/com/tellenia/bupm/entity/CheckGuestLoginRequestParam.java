/*
 * Request parameter for the guest-mode login check; it adds only the public userName field to what
 * NetEntity supplies.
 */
package com.tellenia.bupm.entity;

/**
 * <p>
 * 访客模式输入客户号 给接口的请求参数
 */
public class CheckGuestLoginRequestParam extends NetEntity {
    private static final long serialVersionUID = 1L;

    /**
     * 客户号或者手机号
     */
    public String userName;
}
