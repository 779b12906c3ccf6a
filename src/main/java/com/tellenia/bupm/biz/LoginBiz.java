/*
 * Starts the one-key login flow when the application is not logged in, parking the caller's
 * callback on the application object. On success the flow calls doLoginCallback with type 0, which
 * runs the parked callback and clears it, then destroys the helper.
 */
package com.tellenia.bupm.biz;

import android.app.Activity;

import com.tellenia.bupm.BupmApplication;
import com.tellenia.bupm.activity.login.LoginResultEvent;
import com.tellenia.bupm.activity.login.OneKeyLoginHelper;
import com.tellenia.bupm.interfaces.RequestCallback;
import com.m.cenarius.utils.ToastUtils;

public class LoginBiz {

    public static void gotoLoginActivity(final Activity activity, boolean isToast, RequestCallback commonCallback) {
        if (!BupmApplication.application.islogined) {
            if (isToast) {
                ToastUtils.showToast(activity, "请先登录!");
            }
            // Stored on the application rather than passed to the helper, so a later call replaces
            // any callback still waiting.
            BupmApplication.application.loginCommonCallback = commonCallback;

            final OneKeyLoginHelper oneKeyLoginHelper = new OneKeyLoginHelper(activity, false);
            oneKeyLoginHelper.startLoginProcess(activity, LoginResultEvent.login_home_else, new OneKeyLoginHelper.OneKeyLoginListener() {
                @Override
                public void onLoginSuccess(String s) {
                    doLoginCallback(0);
                    if (oneKeyLoginHelper != null)
                        oneKeyLoginHelper.onDestroy();
                }

                @Override
                public void onTokenGetFailed() {

                }

                // Both hooks return true, telling the helper to continue when no token is obtained
                // or one-key login is unsupported.
                @Override
                public boolean shouldContinueWhenTokenGetFailed() {
                    return true;
                }

                @Override
                public boolean shouldContinueWhenPhoneNotSurpportOneKeyShare() {
                    return true;
                }
            });
        }
    }

    public static void doLoginCallback(int type) {
        if (BupmApplication.application.loginCommonCallback != null) {
            BupmApplication.application.loginCommonCallback.done(type, null);
            // Cleared after running so a stored callback fires at most once.
            BupmApplication.application.loginCommonCallback = null;
        }
    }
}
