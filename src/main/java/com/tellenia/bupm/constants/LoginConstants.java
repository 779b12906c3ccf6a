/*
 * Defines the integer codes used during login and update checks: message codes 101 through 114,
 * one per login or update outcome, and three update levels, 0 for no update, 1 for an optional
 * update and 2 for a forced one.
 */
package com.tellenia.bupm.constants;

/**
 * The update levels 0–2 and the message codes 101–114 share no value, so an int from one set never
 * matches a constant from the other.
 */
public class LoginConstants {
	//app是否需要更新的常量
	public static final int MESSAGE_APP_UPDATE = 101;
	//登陆过程中修改密码成功
	public static final int MESSAGE_PASSWORD_UPDATE = 102;
	//登陆过程中操作员取消
	public static final int MMESSAGE_OPERATOR_CANCLE = 103;
	//账号不存在
	public static final int MESSAGE_ACCOUNT_NOT_EXIST = 104;
	//账号错误
	public static final int MESSAGE_ACCOUNT_ERROR = 105;
	//密码错误
	public static final int MESSAGE_PASSWORD_ERROR = 106;
	//图片验证码错误
	public static final int MESSAGE_CAPTCHA_ERROR = 107;
	//跳转到首页
	public static final int MESSAGE_TURN_TO_HOME_PAGE = 108;
	//请求数据不存在
	public static final int MESSAGE_REQUEST_DATA_INEXISTENCE = 109;
	//阅读协议
	public static final int MESSAGE_READ_AGREEMENT = 110;
	//验证码校验成功
	public static final int MESSAGE_CAPTCHA_IS_SUCCESS = 111;
	//验证码校验失败
	public static final int MESSAGE_CAPTCHA_IS_FAILED = 112;
	//检测更新后，退出登陆
	public static  final  int CHECK_UPDATE_FINISHED=113;
	//取消更新
	public static  final  int UPDATE_CANCEL=114;
	
	
	/**
	 * 无需更新
	 */
	public static final int APP_NONEED_UPDATE = 0;
    /**
     * 需要更新、非强制
     */
    public static final int APP_NEED_UPDATE = 1;
    /**
     * 需要强制更新
     */
    public static final int APP_MUST_UPDATE = 2;

	
}
