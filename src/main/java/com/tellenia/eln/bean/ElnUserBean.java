/*
 * Holds the current user's id and resource center data. getUserId fills an empty id from the saved
 * user account on first use and normalizes what it returns.
 */
package com.tellenia.eln.bean;

import android.text.TextUtils;

import com.tellenia.bupm.BupmApplication;
import com.tellenia.bupm.common.TelleniaPreferenceManager;

import java.io.Serializable;

/**
 * 用户信息
 */
public class ElnUserBean implements Serializable {
	public String userId;
    public ElnResourceCenterBean resourceCenterBean;

	public String getUserId() {
		// Only an empty id triggers the lookup; a stored "null" string is kept in the field but
		// returned as "".
		if(TextUtils.isEmpty(userId)){
            userId = TelleniaPreferenceManager.instance().getUserAccount(BupmApplication.mContext);
		}
		return isNull(userId);
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}


	/**
	 * Returns "" for null, empty or the literal text "null", so callers of getUserId never get
	 * null.
	 */
	private String isNull(String str) {
		return TextUtils.isEmpty(str) || "null".equals(str) ? "" : str;
	}

	public ElnResourceCenterBean getResourceCenterBean() {
		return resourceCenterBean;
	}

	public void setResourceCenterBean(ElnResourceCenterBean resourceCenterBean) {
		this.resourceCenterBean = resourceCenterBean;
	}
}
