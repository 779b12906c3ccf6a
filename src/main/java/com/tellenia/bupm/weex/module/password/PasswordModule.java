/*
 * Exposes a password-confirmation method to Weex script callers and always answers through the
 * callback with a result from getResultJson. It reads iType and isShowConfirmDialog from the param
 * map and then takes one of three paths. If iType is 3, it marks verification on the shared
 * application object and reports 1. If isShowConfirmDialog is false, it only checks whether the
 * earlier verification has timed out. Otherwise it runs the PasswordComponent confirmation flow
 * and passes that flow's code and message back.
 */
package com.tellenia.bupm.weex.module.password;

import com.tellenia.bupm.BupmApplication;
import com.tellenia.bupm.common.TelleniaPreferenceManager;
import com.tellenia.bupm.component.password.PasswordComponent;
import com.tellenia.bupm.weex.module.BaseModule;
import com.tellenia.bupm.weex.module.common.BaseComponent;
import com.taobao.weex.annotation.JSMethod;
import com.taobao.weex.bridge.JSCallback;

import java.util.Map;

import org.json.JSONObject;

public class PasswordModule extends BaseModule {

    @JSMethod
    public void confirmBusinessPwd(Map<String, Object> param, final JSCallback jsCallback) {
        // When param is null or empty these defaults hold: iType is 0 and the dialog is shown, so
        // the call goes straight to the PasswordComponent path.
        boolean isShowConfirmDialog = true;
        int iType = 0;
        if (param != null && param.size() > 0) {
            JSONObject jsonObject = new JSONObject(param);
            // optInt returns 0 for a missing or non-numeric key, so such input keeps the default
            // type.
            iType = jsonObject.optInt("iType");
            isShowConfirmDialog = jsonObject.optBoolean("isShowConfirmDialog", true);
        }

        //iType为3时直接视为gbss密码已验证
        if (iType == 3) {
            //将用户可输入的错误次数置0
            BupmApplication.application.gbssPwdErrorTimes = 0 ;
            // Sets the shared verification flags and saves the current time as the verification
            // time before reporting success.
            BupmApplication.application.hasPassGBSSpwd = true;
            BupmApplication.application.authType = "password";
            TelleniaPreferenceManager.instance().saveVerifygbsspwdTime(getContext(),
                    System.currentTimeMillis());
            successInvoke(jsCallback,
                    getResultJson(1,
                            0,
                            ""));
            return;
        }

        if (!isShowConfirmDialog) {//isShowConfirmDialog为false时，仅判断密码验证是否超时，不弹密码验证框
            // No dialog appears and no state changes here: the callback gets 1 while the earlier
            // verification is still valid and 0 once it has timed out.
            if (!PasswordComponent.isBusinessPwdTimeout(getActivity())) {
                successInvoke(jsCallback, getResultJson(1, 0, ""));
            } else {
                successInvoke(jsCallback, getResultJson(0, 0, ""));
            }
            return;
        }
        PasswordComponent.getInstance().confirmBusinessPwd(getActivity(), iType, new BaseComponent.ComponentCallback() {
            @Override
            public void done(int code, Object result) {
                // The component's result is cast to String, so a result of any other type would
                // throw ClassCastException here.
                String msg = (String) result;

                if (code == 1) {
                    successInvoke(jsCallback, getResultJson(1, 0, msg));
                } else {
                    // Any code other than 1 is passed to the script unchanged, together with the
                    // message.
                    successInvoke(jsCallback, getResultJson(code, 0, msg));
                }
            }
        });
    }
}
