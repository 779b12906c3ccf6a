/*
 * Collects the outcome of any interface call: success flag and codes, the returned payload, error
 * and exception details, redirection, and the requested URL with and without parameters.
 */
package com.tellenia.bupm.entity;

/**
 * @description 接口调用结果实体类，任何接口获取到的结果都是 转换到本类中
 */
public class InvokeResult extends Entity {

	public static final int RESULT_FAILED = -1;
	public static final int RESULT_OK = 0;
	private static final long serialVersionUID = 1L;

	public int realcode;

	public boolean success;

	/**
	 * Defaults to RESULT_FAILED, so a result whose status is never set reads as failed.
	 */
	public Integer status = RESULT_FAILED;

	public Object returnObject = null;

	public Object extendMessage = null;

	public String emcscookie = null;
	
	public String errorCode = null;
	
	public String errorMessage = null;
	
	public String exceptionCode = null;

	public String exceptionMessage = null;
	
	public String exceptionStack = null;
	
	public String redirection = null;
	
	public String validateErrors = null;
	
	public String url;
	
	public String urlAndParam;

}
