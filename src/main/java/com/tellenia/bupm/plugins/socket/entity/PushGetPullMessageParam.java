/*
 * Carries the parameters for fetching pulled push messages: a user name and a free-form extras
 * map, with app info from the base class.
 */
package com.tellenia.bupm.plugins.socket.entity;

import android.content.Context;

import java.util.HashMap;

public class PushGetPullMessageParam extends PushBaseParam
{
	private static final long serialVersionUID = 1L;

	public String userName;

	public HashMap<String, Object> extrasDto = new HashMap<String, Object>();

	public PushGetPullMessageParam(Context context)
	{
		super();
	}
}
