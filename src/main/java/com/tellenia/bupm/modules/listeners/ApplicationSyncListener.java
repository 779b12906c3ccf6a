package com.tellenia.bupm.modules.listeners;

/**
 * 同步状态监听
 * 
 */
public interface ApplicationSyncListener {
	/**
	 * 同步开始
	 */
	public void syncStart();

	/**
	 * 同步结束
	 */
	public void syncFinish();

	/**
	 * 同步结束，带提示
	 * 
	 * @param infoMessage
	 *            提示信息
	 */
	public void syncFinish(String infoMessage);

	/**
	 * 同步失败
	 */
	public void syncFail();
}
