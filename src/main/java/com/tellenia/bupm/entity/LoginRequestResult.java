/*
 * Models the login response: success flag, exception message and a nested ReturnObject carrying
 * the token, home URL, update and password-change flags. authType and loginToken appear both at
 * top level and inside ReturnObject.
 */
package com.tellenia.bupm.entity;

/**
 * 登录请求结果
 * 
 * 
 */
public class LoginRequestResult extends Entity {

	private static final long serialVersionUID = 1L;
	public boolean success;
	public String exceptionMessage;
	public ReturnObject returnObject;
	public String authType;
	public String loginToken;

	/**
	 * Inner non-static class, so each instance can only be created through an enclosing
	 * LoginRequestResult.
	 */
	public class ReturnObject {
		public String authType;
		public String loginToken;
		public String appUrl;// 登录成功后返回的 首页的url
		public String isBomb;
		public int needUpdateApp;// 是否需要更新 app
		public String downloadUrl;// 获取app版本的链接
		public String changePasswordWarningTip;// 密码提醒消息
		public int isNeedChangePassword;
		public int firstLogin; // 是否是第一次登陆 1 是  0不是
		public int isServicePwd;  // 是否有服务密码   1 有 0 没有
		public int userType;
		public int isDelayChangePassword;// 是否可以选择延期修改密码
		public String productCacheDate;//产品缓存的时间戳
	}
}
