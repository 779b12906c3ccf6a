package com.tellenia.bupm.entity;

/**
 * 
 * 修改密码 请求参数
 * 
 * 
 */
public class ModifyPasswordEncodeRequestParam extends NetEntity {

	private static final long serialVersionUID = 1L;

	/**
	 * 用户名
	 */
	public String userName;
	/**
	 * 旧密码
	 */
	public String oldPwd;
	/**
	 * 新密码
	 */
	public String newPwd;
	/**
	 * 旧服务密码
	 */
	public String oldServicePwd;
	/**
	 * 新服务密码
	 */
	public String newServicePwd;

	/**
	 * 密码类型 old:原密码 new:新密码
	 */
	public String type = "old";

	/**
	 * 通过旧密码校验 新密码是否一样
	 */
	public String checkNewByOld = "";
}
