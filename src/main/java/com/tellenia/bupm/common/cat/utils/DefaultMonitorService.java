/*
 * Supplies the monitoring library with this app's id and a user identifier, through one lazily
 * created shared instance.
 */
package com.tellenia.bupm.common.cat.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.tellenia.bupm.common.cat.CatTool;
import com.tellenia.bupm.constants.AppConstants;

import org.renrerel.monitor.impl.BaseMonitorService;

public class DefaultMonitorService extends BaseMonitorService {
	private static DefaultMonitorService s_service;
	private static final int appId = AppConstants.CAT_appid;
	private Context context;
	final SharedPreferences prefs;
	
	/**
	 * Uses double-checked creation under the class lock, so only the first caller's Context is
	 * kept and later Contexts are ignored.
	 */
	public static DefaultMonitorService getIntance(Context context) {
		if (s_service == null) {
			synchronized (DefaultMonitorService.class) {
				if (s_service == null) {
					s_service = new DefaultMonitorService(context);
				}
			}
		}
		return s_service;
	}

	private DefaultMonitorService(Context context) {
		super(context, appId);
		this.context = context;
		prefs = context.getSharedPreferences(context.getPackageName(), 0);
	}

	@Override
	protected String getUnionid() {
		String unionid = CatTool.getDpid();
		// A null or empty id from CatTool is reported as ANONYMOUS.
		return TextUtils.isEmpty(unionid) ? "ANONYMOUS" : unionid;
	}
}
