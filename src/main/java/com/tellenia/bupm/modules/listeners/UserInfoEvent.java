/*
 * Completion callback carrying a success flag and an untyped result value.
 */
package com.tellenia.bupm.modules.listeners;

/**
 * 用户信息事件完成回调
 * 
 */
public interface UserInfoEvent {

	public void finish(boolean success, Object value);
}
