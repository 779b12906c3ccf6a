/*
 * Serializable root of the push requests; each subclass inherits the shared app info field.
 */
package com.tellenia.bupm.plugins.socket.entity;

import java.io.Serializable;

/**
 * 
 * 推消息Pull模式所有接口的基类
 * 
 */
public class PushBaseParam implements Serializable
{
	private static final long serialVersionUID = 1L;

	public PushAppInfo appInfoDto;
}
