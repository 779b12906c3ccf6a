/*
 * Carries service-password recovery fields as public members; it matches GetPswRequestParam2
 * except that the new password field is named newServicePwd.
 */
package com.tellenia.bupm.entity;

/**
 * 
 * 找回服务密码 请求参数
 * 
 * 
 */
public class GetPswRequestParam extends NetEntity {
	private static final long serialVersionUID = 1L;
	/**
	 * 用户名
	 */
	public String userName;
	/**
	 * 证件号码
	 */
	public String certificateNo;
	/**
	 * 验证码
	 */
	public String identifyingCode;
	/**
	 * 新服务密码
	 */
	public String newServicePwd;
}
