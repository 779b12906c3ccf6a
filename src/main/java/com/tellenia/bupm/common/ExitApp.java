/*
 * Logs the current user out. logout either runs exitLogin at once or only after the exit dialog is
 * confirmed. exitLogin clears WebView storage, asks the server to end the access token when one
 * exists, and clears the LoginWidget session and the application's login flag. It then
 * re-registers push, posts a not-logged-in event, blanks the saved account and refreshes the
 * analytics session id.
 */
package com.tellenia.bupm.common;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.webkit.WebStorage;

import com.tellenia.bupm.BupmApplication;
import com.tellenia.bupm.R;
import com.tellenia.bupm.common.http.CommonRequest;
import com.tellenia.bupm.common.utils.ViewUtil;
import com.tellenia.bupm.event.GbssUserInfoEvent;
import com.tellenia.bupm.interfaces.RequestCallback;
import com.tellenia.bupm.interfaces.listener.DialogListener;
import com.tellenia.bupm.plugins.socket.PushMessageManager;
import com.m.cenarius.widget.LoginWidget;

import io.sugo.android.mpmetrics.SugoAPI;

import org.greenrobot.eventbus.EventBus;
import org.xutils.common.util.LogUtil;

public class ExitApp {
    RequestCallback callback;
    /**
     * The context passed to this ExitApp's constructor.
     */
    private Context context;
    boolean notKill;
    BupmApplication app;
    /**
     * Default for the one-argument logout; false unless the two-argument constructor sets it.
     */
    boolean isHiddenAlert = false;

    public ExitApp(Context context) {
        this.context = context;
        // The application object must be a BupmApplication, or this cast throws
        // ClassCastException.
        app = (BupmApplication) context.getApplicationContext();
    }

    public ExitApp(Context context, boolean isHiddenAlert) {
        this.context = context;
        this.isHiddenAlert = isHiddenAlert;
        app = (BupmApplication) context.getApplicationContext();
    }

    public void logout(ExitListener listener) {
        logout(listener, isHiddenAlert);
    }

    /**
     * With isHiddenAlert true, this logs out at once. Otherwise it logs out only when the dialog
     * is confirmed. WebView storage is cleared by exitLogin. The listener is never called.
     */
    public void logout(ExitListener listener, boolean isHiddenAlert) {
        if (isHiddenAlert) {
            // Uses the application context, not the one passed to the constructor.
            exitLogin(BupmApplication.application);
            return;
        } else {
            // Cancel and the other button only dismiss; nothing is cleared unless OK is pressed.
            ViewUtil.showExitDialog(context, R.string.logout_info, new DialogListener() {
                @Override
                public void okButtonClick(Dialog dialog) {
                    dialog.dismiss();
                    exitLogin(BupmApplication.application);
                }

                @Override
                public void cancelButtonClick(Dialog dialog) {
                    dialog.dismiss();
                }

                @Override
                public void otherButtonClick(Dialog dialog) {
                    dialog.dismiss();
                }
            });
        }

    }

    /**
     * 退出登陆
     */
    public void exitLogin(Context context) {
        WebStorage localStorage = WebStorage.getInstance();
        if (localStorage != null) {
            // Removes Web Storage data held for the app's WebViews.
            localStorage.deleteAllData();
        }
        notKill = true;

        LogUtil.e("exitLoginexitLogin 发送广播通知退出的状态");
        String accessToken = LoginWidget.getAccessToken();
        // The server request is made only when a token is present, with a null callback, so its
        // result is not handled and local logout goes ahead either way.
        if (!TextUtils.isEmpty(accessToken)) {
            CommonRequest.requestLogout(context, accessToken, null);
        }
        LoginWidget.logout(context);
        BupmApplication.application.islogined = false;

        //重新注册推送
        PushMessageManager.getInstance(context).reRegisterPush();
        // Subscribers to GbssUserInfoEvent receive the LOGIN_NOING state.
        EventBus.getDefault().post(new GbssUserInfoEvent(GbssUserInfoEvent.LOGIN_NOING));
        // Overwrites the saved account with an empty string.
        TelleniaPreferenceManager.instance().saveUserAccount(context, "");
        // Analytics errors are only printed so the logout still completes.
        try {
            SugoAPI.getInstance(context).updateSessionId();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public interface ExitListener {
        void onExit();
    }
}
