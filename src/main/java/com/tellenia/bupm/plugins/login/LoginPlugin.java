/*
 * Cordova plugin that lets web pages ask for a login and confirm the business password. For
 * "login" or "showView", a logged-in user gets 1 at once. Otherwise the page's callback is stored
 * in the callbackContext field inherited from BasePlugin, and LoginBiz opens the login screen.
 * That stored callback is answered later by LoginBiz's callback or by onActivityResult.
 * "confirmBusinessPwd" either accepts the password outright, answers from the saved timeout state,
 * or shows the ConfirmGBSSPwdUtil dialog and answers when it finishes.
 */
package com.tellenia.bupm.plugins.login;

import android.content.Intent;

import com.tellenia.bupm.BupmApplication;
import com.tellenia.bupm.activity.LoginActivity;
import com.tellenia.bupm.activity.login.LoginResultEvent;
import com.tellenia.bupm.activity.login.OneKeyLoginHelper;
import com.tellenia.bupm.biz.LoginBiz;
import com.tellenia.bupm.common.TelleniaPreferenceManager;
import com.tellenia.bupm.common.utils.ConfirmGBSSPwdUtil;
import com.tellenia.bupm.interfaces.RequestCallback;
import com.tellenia.bupm.plugins.BasePlugin;

import org.apache.cordova.CallbackContext;
import org.json.JSONArray;
import org.json.JSONException;
import org.xutils.common.util.LogUtil;

/**
 * 登录插件，对接登录相关h5
 */
public class LoginPlugin extends BasePlugin {

	private OneKeyLoginHelper oneKeyLoginHelper;

	@Override
	public boolean execute(String action, JSONArray args,
                           CallbackContext callbackContext) throws JSONException {
		LogUtil.v("Action  >>>   " + action);
		// Both actions pass a non-null context, so login always takes the web branch here.
		if ("login".equals(action) || "showView".equals(action)) {
			this.login(callbackContext, true);
		} else if("confirmBusinessPwd".equals(action)) {
			// optInt gives 0 when the first argument is missing or not numeric.
			int msgType = args.optInt(0, 0);
			// msgType 3 takes the password as confirmed without any dialog: it resets the error
			// count, marks it passed, sets authType and saves the current time, so later timeout
			// checks count from now.
			if(msgType == 3){
                ((BupmApplication) cordova.getActivity().getApplication()).gbssPwdErrorTimes = 0;
                ((BupmApplication) cordova.getActivity().getApplication()).hasPassGBSSpwd = true;
                ((BupmApplication) cordova.getActivity().getApplication()).authType = "password";
                TelleniaPreferenceManager.instance().setIsTelleniaPwdLogin(cordova.getActivity(), true);
                TelleniaPreferenceManager.instance().saveVerifygbsspwdTime(cordova.getActivity(),System.currentTimeMillis());
                successJSONObj(callbackContext, getResultJson(1, 0, ""));
                return true;
            }

			// 是否弹出确认框，默认弹出
			boolean showConfirmDialog = true;
			if(args.length() >1){
				// The second argument is optional; if it is not an object, optJSONObject returns
				// null, the resulting exception is caught and the dialog stays on.
				try {
					showConfirmDialog = args.optJSONObject(1).optBoolean("isShowConfirmDialog",true);
				}catch (Exception e){
					showConfirmDialog = true;
				}
			}
			// With the dialog turned off, the answer comes from stored state alone: 1 if the
			// password has not timed out, 0 if it has.
			if(!showConfirmDialog){
				if(!ConfirmGBSSPwdUtil.isBusinessPwdTimeout(cordova.getActivity())){
					successJSONObj(callbackContext, getResultJson(1, 0, ""));
				}else{
					successJSONObj(callbackContext, getResultJson(0, 0, ""));
				}
				return true;
			}

            // The answer arrives asynchronously. Code 1 gives 1 and any other code is passed
            // through unchanged, with obj cast to String as the message.
            new ConfirmGBSSPwdUtil(cordova.getActivity(), msgType).confirmBusinessPwd(new RequestCallback() {
                @Override
                public void done(int code, Object obj) {
                    if(code == 1){
                        successJSONObj(callbackContext, getResultJson(1, 0, (String)obj));
                    }else{
                        successJSONObj(callbackContext, getResultJson(code, 0, (String)obj));
                    }
                }
            });
		}
		// True is returned for every action, including unknown ones, so Cordova never reports an
		// invalid action.
		return true;
	}
	
	
	/**
	 * 登录
	 */
	public void login(CallbackContext callbackContext, boolean progress) {
		if (callbackContext != null) {
			if (BupmApplication.application.islogined) {
                callbackContext.success(1);
            } else {
				// Kept so the later login result can answer this same page request.
				this.callbackContext = callbackContext;
				onLoginRequest(LoginResultEvent.login_from_web);
			}
		} else {
			// A null context means there is no page waiting, so the login screen opens with
			// nothing to answer.
			onLoginRequest(LoginResultEvent.login_home_else);
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		if(this.oneKeyLoginHelper != null){
			oneKeyLoginHelper.onDestroy();
			oneKeyLoginHelper = null;
		}
	}

	/**
	 * 登陆请求
	 * @param event
	 */
	private void onLoginRequest(String event) {
		// A result code of 0 answers 1 (logged in), and any other code answers 0.
		LoginBiz.gotoLoginActivity(cordova.getActivity(), false, new RequestCallback() {
			@Override
			public void done(int code, Object obj) {
				if (code == 0) {
					if(callbackContext != null)
						callbackContext.success(1);
				} else {
					if(callbackContext != null)
						callbackContext.success(0);
				}
			}
		});
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent intent) {
		LogUtil.d("onActivityResult======resultCode="+resultCode+"   requestCode="+requestCode);
		// Only request code 4 is handled, and only while a page callback is still stored.
		if (requestCode == 4) {
			if(callbackContext == null)
				return;
			if(resultCode == LoginActivity.LOGIN_FOR_WEB_SUCCESS_CODE) {
				if(callbackContext != null)
					callbackContext.success(1); // 已登录
			}
			else {
				if(callbackContext != null)
					callbackContext.success(0);  //未登录
			}

			// Cleared so the same page request cannot be answered twice.
			callbackContext = null;
		}

	}

}
