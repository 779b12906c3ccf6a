/*
 * Exposes values to page script through methods callable from both the system WebView and
 * Crosswalk, each returning a string ready to use in script. JSON results fall back to "{}" when
 * empty, and the token and secret come back as single-quoted literals. Host URLs and common
 * parameters are built once and cached in static fields shared by all instances. Login info, app
 * and business config, token and secret are read fresh on every call.
 */
package com.tellenia.bupm.common.utils;

import android.content.Context;
import android.text.TextUtils;
import android.webkit.JavascriptInterface;

import com.tellenia.bupm.common.TelleniaPreferenceManager;
import com.tellenia.bupm.constants.AppConstants;
import com.m.cenarius.Cenarius;
import com.m.cenarius.widget.LoginWidget;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * <p>通用常量注入类</p>
 *
 *      <p><b>常量调用方：</b>调用相应的js方法取得即可</p>
 *          <p>如：{@code localnative.constGetCommonParam();}</p>
 */
public class WebConstantsInjectObj {

    /**
     * Once non-empty it is never rebuilt, so later changes to login state do not reach this cached
     * value.
     */
    private static String commonParamValue = "";
    private static String evaluatingValue = "";
    /**
     * Built on the first constGetHost call and shared by all instances afterwards.
     */
    private static JSONObject hostValue;

    private Context context;

    public WebConstantsInjectObj(Context context) {
        this.context = context;
    }

    /**
     * 登录信息常量
     */
    @JavascriptInterface
    @org.xwalk.core.JavascriptInterface
    public String constLoginInfo() {
        return TelleniaPreferenceManager.instance().getLoginInfo(context);
    }

    /**
     * 域名信息常量
     */
    @JavascriptInterface
    @org.xwalk.core.JavascriptInterface
    public String constGetHost() {
    	// On a JSONException the partly filled object is replaced by an empty one, so script
    	// receives "{}" rather than a partial host list.
    	if (hostValue == null) {
            hostValue = new JSONObject();
            try {
                hostValue.put("uim", AppConstants.URL_UIM);
                hostValue.put("emcs", AppConstants.URL_DOMAIN_EMCS);
                hostValue.put("gbss", AppConstants.URL_DOMAIN_GBSS);
                hostValue.put("root", AppConstants.URL_DOMAIN_ROOT);
                hostValue.put("cdn", AppConstants.URL_DOMAIN_CDN);
            } catch (JSONException e) {
                e.printStackTrace();
                hostValue = new JSONObject();
            }
        }
        return hostValue.toString();
    }

    /**
     * 通用参数常量
     */
    @JavascriptInterface
    @org.xwalk.core.JavascriptInterface
    public String constGetCommonParam() {
    	if (TextUtils.isEmpty(commonParamValue)) {
 			// The common parameters are serialized to JSON; if that yields an empty string,
 			// nothing is cached and the next call tries again.
 			commonParamValue = JsonUtils.objectToJson(UECCommonUtils.buildCommonParam(context, !TextUtils.isEmpty(constGetAccessToken())));
 		}
    	// Falls back to an empty JSON object so the script always gets parseable text.
    	return TextUtils.isEmpty(commonParamValue) ? "{}" : commonParamValue;
    }

    /**
     * 登录accessToken常量
     */
    @JavascriptInterface
    @org.xwalk.core.JavascriptInterface
    public String constGetAccessToken() {
        String token = LoginWidget.getAccessToken();
        // Quoting makes the result a JavaScript string literal: a token abc becomes 'abc', and no
        // token becomes ''.
        return TextUtils.isEmpty(token) ? "''" : "'" + token + "'";
    }

    /**
     * 登录secret常量
     */
    @JavascriptInterface
    @org.xwalk.core.JavascriptInterface
    public String constGetSecret() {
        String secret = Cenarius.LoginAppSecret;
        return TextUtils.isEmpty(secret) ? "''" : "'" + secret + "'";
    }

    /**
     * 评测值常量
     */
    @JavascriptInterface
    @org.xwalk.core.JavascriptInterface
    public String constEvaluating() {

        // Always returns '3', overwriting the static field on each call.
        evaluatingValue = "3";
        return "'" + evaluatingValue + "'";
    }

    /**
     * 应用配置常量JSON
     */
    @JavascriptInterface
    @org.xwalk.core.JavascriptInterface
    public String constGetAppConfig() {
        String appConfig = TelleniaPreferenceManager.instance().getAppConfig(context);
        // A missing or empty stored config becomes "{}" so script can parse it.
        return TextUtils.isEmpty(appConfig) ? "{}" : appConfig;
    }
    
    @JavascriptInterface
    @org.xwalk.core.JavascriptInterface
    public String constGetBizConfig(){
		String constGetBizConfig=TelleniaPreferenceManager.instance().getBizConfig(context);
		return TextUtils.isEmpty(constGetBizConfig)? "{}" : constGetBizConfig;
	}

    /**
     * local native对象接口名称
     */
    public static String getInterfaceName() {
        // Script refers to this object by this name, as in localnative.constGetHost().
        return "localnative";
    }

}
