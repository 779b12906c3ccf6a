/*
 * Carries password-reset request fields as public members that callers assign directly, adding no
 * behaviour to NetEntity.
 */
package com.tellenia.bupm.entity;

/**
 * 服务密码
 * 
 * 
 */
public class ForGetEPWDRequestParam extends NetEntity {
	private static final long serialVersionUID = 1L;
	public String userName;
	public String certificateNo;
	public String identifyingCode;
	public String newPwd;
}
