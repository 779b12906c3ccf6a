/*
 * Builds a pre-registration request. The device ID is read at construction, and the user name is
 * taken from the application when the object is created unless setpUserName replaces it later.
 * calculateSignKey copies the current field values into signKey, so call it after the last change
 * to pUserName or pDeviceId.
 */
package com.tellenia.bupm.plugins.socket.entity;

import android.content.Context;

import com.tellenia.bupm.BupmApplication;
import com.tellenia.bupm.common.utils.SHAUtils;
import com.tellenia.bupm.entity.NetEntity;
import com.tellenia.bupm.plugins.socket.atwork.io.workplus.foreverht.im.sdk.utils.DeviceUtil;

import java.util.Iterator;
import java.util.Set;
import java.util.SortedMap;
import java.util.TreeMap;

public class PushPreRegisterParam extends NetEntity
{
	private static final long serialVersionUID = 1L;

	public String serverName = "gbss-bupm";

	public String pUserName = BupmApplication.application.pUserName;// UID

	public String pDeviceId;// Device ID

	public String signKey;

	/**
	 * Signs the sorted, non-empty parameters plus the app key with SHA.
	 */
	public void calculateSignKey()
	{
		String appSignKey = "YOUR_PUSH_SIGN_KEY";

		SortedMap<String, String> packageParams = new TreeMap<String, String>();
		packageParams.put("pUserName", pUserName);
		packageParams.put("serverName", serverName);
		packageParams.put("pDeviceId", pDeviceId);
	
		StringBuffer sb = new StringBuffer();
		Set es = packageParams.keySet();
		Iterator it = es.iterator();
		while (it.hasNext())
		{
			String k = (String) it.next();
			Object v = packageParams.get(k);
			// The TreeMap yields the keys as pDeviceId, pUserName, serverName, and null or empty
			// values are skipped; e.g. d1 and u give
			// &pDeviceId=d1&pUserName=u&serverName=gbss-bupm, then &key=… is appended.
			if (v != null && !"".equals(v))
			{
				sb.append("&" + k + "=" + v);
			}
		}
		// Dropping the first character removes the leading &, and the whole string, values
		// included, is uppercased before hashing.
		String str = sb.append("&key=" + appSignKey).toString().substring(1).toUpperCase();
		signKey = SHAUtils.toSHA(str);

	}

	public PushPreRegisterParam(Context pcontext)
	{
		super();

		this.pDeviceId = DeviceUtil.getUniqueID(pcontext);
	
	}

	public void setpUserName(String pUserName)
	{
		this.pUserName = pUserName;
	}
}
