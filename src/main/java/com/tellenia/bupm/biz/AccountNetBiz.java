/*
 * Wraps the account-related server calls: sending a verification code, changing the account or
 * service password, recovering a password and fetching policy text. Each public method fills a
 * request entity with the common parameters built from the stored context, turns it into JSON with
 * JsonUtils and hands it to CommonRequest.requestByJsonParam with the "get" method and both flags
 * true. It returns that call's InvokeResult unchanged. The methods share only the context given to
 * the constructor and need no call order.
 */
package com.tellenia.bupm.biz;

import android.content.Context;

import com.tellenia.bupm.common.TelleniaPreferenceManager;
import com.tellenia.bupm.common.http.CommonRequest;
import com.tellenia.bupm.common.utils.ECBUtil;
import com.tellenia.bupm.common.utils.JsonUtils;
import com.tellenia.bupm.common.utils.UECCommonUtils;
import com.tellenia.bupm.constants.AppConstants;
import com.tellenia.bupm.entity.GetPswRequestParam;
import com.tellenia.bupm.entity.GetPswRequestParam2;
import com.tellenia.bupm.entity.InvokeResult;
import com.tellenia.bupm.entity.ModifyPasswordEncodeRequestParam;
import com.tellenia.bupm.entity.NetEntity;
import com.tellenia.bupm.entity.SendIdentifyingCodeRequestParam2;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 账户模块网络请求biz类
 */
public class AccountNetBiz {

    private final String TAG = AccountNetBiz.class.getSimpleName();
    private Context context;

    public AccountNetBiz(Context context) {
        this.context = context;
    }

    /**
     * 发送验证码请求
     */
    public InvokeResult sendIdentifyingCode(String userName, String phone, String idCard, String fromWhere) {
        String url;
        // Only the exact string "0" selects the first URL; any other value, null included, selects
        // the second. The body carries only the common parameters, the user name and the ID
        // number.
        if ("0".equals(fromWhere)) {
            url = AppConstants.URL_SENDIDENTIFYINGCODE;
        } else {
            url = AppConstants.URL_SENDIDENTIFYINGCODE2;
        }
        SendIdentifyingCodeRequestParam2 param = new SendIdentifyingCodeRequestParam2();
        param.commonParam = UECCommonUtils.buildCommonParam(context);
        param.userName = userName;
        param.certificateNo = idCard;

        String jsonParam = JsonUtils.objectToJson(param);
        return CommonRequest.requestByJsonParam(context, "get", url, jsonParam, true, true);
    }

    /**
     * 重新设置账户密码
     */
    public InvokeResult resSetEPwd(String oldPassword, String newPassword) {
        String url = AppConstants.URL_modifyPasswordEncode;
        ModifyPasswordEncodeRequestParam param = new ModifyPasswordEncodeRequestParam();
        param.commonParam = UECCommonUtils.buildCommonParam(context);
        // Both passwords go through ECBUtil.enCodeECBByKey before being sent, and the user name
        // comes from the account saved in TelleniaPreferenceManager rather than from a parameter.
        param.oldPwd = ECBUtil.enCodeECBByKey(oldPassword);
        param.newPwd = ECBUtil.enCodeECBByKey(newPassword);
        param.userName = TelleniaPreferenceManager.instance().getUserAccount(context);
        String jsonParam = JsonUtils.objectToJson(param);
        return CommonRequest.requestByJsonParam(context, "get", url, jsonParam, true, true);
    }

    /**
     * 重新设置服务密码
     */
    public InvokeResult resSetServicePwd(String oldServicePassword, String newServicePassword) {
        String url = AppConstants.URL_modifyServicePasswordEncode;
        ModifyPasswordEncodeRequestParam param = new ModifyPasswordEncodeRequestParam();
        param.commonParam = UECCommonUtils.buildCommonParam(context);
        // Same flow as resSetEPwd, but the encoded values fill the service-password fields of the
        // shared request entity and the request goes to the service-password URL.
        param.oldServicePwd = ECBUtil.enCodeECBByKey(oldServicePassword);
        param.newServicePwd = ECBUtil.enCodeECBByKey(newServicePassword);
        param.userName = TelleniaPreferenceManager.instance().getUserAccount(context);
        String jsonParam = JsonUtils.objectToJson(param);
        return CommonRequest.requestByJsonParam(context, "get", url, jsonParam, true, true);
    }

    /**
     * 游客提示信息
     */
    public InvokeResult getGuestTipsTask() {
        // Uses the same URL as getPolicy, but this request carries the common parameters while
        // getPolicy sends an empty body.
        String url = AppConstants.URL_POLICY;
        NetEntity entity = new NetEntity();
        entity.commonParam = UECCommonUtils.buildCommonParam(context);
        String jsonParam = JsonUtils.objectToJson(entity);
        return CommonRequest.requestByJsonParam(context, "get", url, jsonParam, true, true);
    }

    /**
     * 找回密码
     */
    public InvokeResult getPassword(Object... params) {
        String userName = null;
        /**
         * identify为短信验证码，newServicePassword为新密码，iDCardNum为证件号码
         */
        String identify = null, newServicePassword = null, iDCardNum = null;

        int pwType = 0;

        String jsonParam;
        String url;

        JSONObject jsonObject = new JSONObject();
        try {
            // params[0] must be a JSONObject holding account, password, idCard, phone,
            // mIdentifyEditText and pwType. A missing key throws JSONException, which is only
            // printed, so every field read after it keeps its default: for example, without
            // "phone" identify stays null and pwType stays 0, and the first branch runs.
            jsonObject = (JSONObject) params[0];
            userName = jsonObject.getString("account");
            newServicePassword = jsonObject.getString("password");
            iDCardNum = jsonObject.getString("idCard");
            jsonObject.getString("phone");
            identify = jsonObject.getString("mIdentifyEditText");
            pwType = jsonObject.getInt("pwType");

        } catch (JSONException e) {
            e.printStackTrace();
        }

        // pwType 0 sends the encoded new password inside the body as newServicePwd; any other
        // value appends it to the URL after "newPwd=" and leaves it out of the body.
        if (pwType == 0) {
            url = AppConstants.URL_ACCOUNT_FORGETPWD;
            GetPswRequestParam param = new GetPswRequestParam();
            param.commonParam = UECCommonUtils.buildCommonParam(context);
            param.userName = userName;
            param.identifyingCode = identify;
            param.certificateNo = iDCardNum;
            param.newServicePwd = ECBUtil.enCodeECBByKey(newServicePassword);
            jsonParam = JsonUtils.objectToJson(param);
        } else {
            url = AppConstants.URL_ACCOUNT_FORGETPWDE + "newPwd=" + ECBUtil.enCodeECBByKey(newServicePassword);
            GetPswRequestParam2 param = new GetPswRequestParam2();
            param.commonParam = UECCommonUtils.buildCommonParam(context);
            param.userName = userName;
            param.certificateNo = iDCardNum;
            param.identifyingCode = identify;
            jsonParam = JsonUtils.objectToJson(param);
        }


        return CommonRequest.requestByJsonParam(context, "get", url, jsonParam, true, true);
    }


    /**
     * 获取用户协议文件
     */
    public InvokeResult getPolicy() {
        // The empty string is sent as the parameter, so no common parameters go with this request.
        String jsonParam = "";
        return CommonRequest.requestByJsonParam(context, "get", AppConstants.URL_POLICY, jsonParam, true, true);
    }

}
