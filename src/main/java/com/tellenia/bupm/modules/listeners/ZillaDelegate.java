package com.tellenia.bupm.modules.listeners;

/**
 * bupm的请求监听接口
 * 
 */
public interface ZillaDelegate {

	/**
	 * 请求开始
	 */
	public void requestStart();

	/**
	 * 请求成功
	 * 
	 * @param result
	 *            返回结果
	 */
	public void requestSuccess(String result);

	/**
	 * 请求失败
	 * 
	 * @param errorMsg
	 *            错误结果
	 */
	public void requestFailed(String errorMsg);

}
