/*
 * Cordova plugin that carries out logout requests from web pages. "logout" ends the session
 * through ExitApp, with an optional silent flag taken from the first argument.
 * "logoutByUserInvalid" shows the kick-out dialog, and "quietLogout" posts a GbssUserInfoEvent on
 * EventBus when a user is logged in. None of the branches answers the page's callback.
 */
package com.tellenia.bupm.plugins.login;

import android.content.Intent;

import com.tellenia.bupm.BupmApplication;
import com.tellenia.bupm.common.ExitApp;
import com.tellenia.bupm.dialog.AuthenticationDialog;
import com.tellenia.bupm.event.GbssUserInfoEvent;
import com.tellenia.bupm.plugins.BasePlugin;

import org.apache.cordova.CallbackContext;
import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONException;
import org.xutils.common.util.LogUtil;

/**
 * 退出登录
 */
public class LogoutPlugin extends BasePlugin {

	@Override
	public boolean execute(String action, JSONArray args,
                           CallbackContext callbackContext) throws JSONException {
		LogUtil.v("Action  >>>   " + action);
		if ("logout".equals(action) || "logout".equals(action)) {
			boolean isSilent = false;
			try {
				// getBoolean throws when the argument is missing or not a boolean; the exception
				// is logged and isSilent stays false.
				isSilent = args.getBoolean(0);
			}catch (Exception e){
				LogUtil.e("错误：",e);
			}
			logout(isSilent);
		}else if("logoutByUserInvalid".equals(action)){
			//在其他设备登录   踢号
            AuthenticationDialog.getInstance().showKickOutDialog(cordova.getActivity());
        }else if("quietLogout".equals(action)){
            if(BupmApplication.application.islogined)
                EventBus.getDefault().post(new GbssUserInfoEvent(GbssUserInfoEvent.LOGIN_NOING,true));
        }
        // True is returned for every action, even an unmatched one.
        return true;
	}
	
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent intent) {
		LogUtil.d("onActivityResult======resultCode="+resultCode+"   requestCode="+requestCode);
		super.onActivityResult(requestCode, resultCode, intent);
	}

	/**
	 * 退出登录
	 */
	public void logout(boolean isSilent) {
		// When no user is logged in, only a toast is shown and nothing else changes.
		if (BupmApplication.application.islogined) {
            new ExitApp(cordova.getActivity(),isSilent).logout(null);
		} else {
			showToast("未登陆");
		}
	}
}
