/*
 * Gives the crash reporter its user data: a JSON object whose unionId is the account of a
 * logged-in user. It also supplies a non-debug flag, no schema history and a fixed type string.
 */
package com.tellenia.bupm.common.cat.utils;

import com.tellenia.bupm.BupmApplication;
import com.tellenia.bupm.common.TelleniaPreferenceManager;

import org.json.JSONObject;
import org.renrerel.crashreport.init.BaseCrashReportData;

public class CrashReportData implements BaseCrashReportData {

	@Override
	public JSONObject getUserInfo() {
        try {
            JSONObject userInfo = new JSONObject();
            // When no user is logged in, unionId is an empty string. Any exception makes this
            // method return null, and CrashReportHelper then uses an empty JSONObject instead.
            boolean isLogined = BupmApplication.application.islogined;
            String userAccount = TelleniaPreferenceManager.instance().getUserAccount(BupmApplication.application);
            String unionId_temp = "";
            if(isLogined){
                unionId_temp = userAccount;
            }
            userInfo.put("unionId", unionId_temp);
            return userInfo;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
	}

	@Override
	public boolean getIsDebug() {
		return false;
	}

	@Override
	public String getSchemas() {
		return null;
	}

    @Override
    public String getType() {
        return "3";
    }

}
