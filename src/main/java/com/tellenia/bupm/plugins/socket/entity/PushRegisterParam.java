/*
 * Registration request for this device. The device ID is read at construction, and the user name
 * defaults to the application's value unless setUserName replaces it. Default push settings and an
 * empty, non-null tag array are sent.
 */
package com.tellenia.bupm.plugins.socket.entity;

import android.content.Context;

import com.tellenia.bupm.BupmApplication;
import com.tellenia.bupm.common.utils.DeviceUtils;

public class PushRegisterParam extends PushBaseParam
{
	private static final long serialVersionUID = 1L;

	public String deviceId;

	public String platform = "AndroidPhone";

	public String userName = BupmApplication.application.pUserName;
	public int isForce;
	public PushSetting pushSettingDto = new PushSetting();

	public String[] tagNames = {};

	public PushRegisterParam(Context context)
	{
		super();
		this.deviceId = DeviceUtils.getUniqueID(context);
	}

	public void setUserName(String userName) {
        this.userName = userName;
	    }
}
