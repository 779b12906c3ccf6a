/*
 * Supplies the fixed report settings that CrashReportHelper reads through BaseCrashReportData:
 * type "3", debug always off, no schema history, and user info holding the stored account id.
 */
package org.renrerel.cat.utils;

import com.tellenia.bupm.BupmApplication;
import com.tellenia.bupm.common.TelleniaPreferenceManager;

import org.json.JSONObject;
import org.renrerel.crashreport.init.BaseCrashReportData;

public class CrashReportData implements BaseCrashReportData {

    @Override
    public String getType() {
        return "3";
    }

    @Override
    public JSONObject getUserInfo() {
        try {
            JSONObject userInfo = new JSONObject();
            boolean loginFlag = BupmApplication.application.islogined;
            String id = TelleniaPreferenceManager.instance().getUserAccount(BupmApplication.application);
            // A logged-out user still gets the unionId key, but with an empty value instead of the
            // stored account.
            userInfo.put("unionId", loginFlag ? id : "");
            return userInfo;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    @Override
    public boolean getIsDebug() {
        return false;
    }

    @Override
    public String getSchemas() {
        return null;
    }
}
