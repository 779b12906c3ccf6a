/*
 * Handles an authentication failure by logging the user out and resetting related app state, and
 * can also tell from a web view that a page has landed on the login portal. The class is a
 * singleton, created lazily and obtained through getInstance. showKickOutDialogInWebView checks
 * the view's page title and the URL and, on a match, calls showKickOutDialog, which logs out,
 * closes any open capture activity, re-registers push and posts a kick-out event.
 */
package com.tellenia.bupm.dialog;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import com.tellenia.bupm.BupmApplication;
import com.tellenia.bupm.event.GbssUserInfoEvent;
import com.tellenia.bupm.plugins.socket.PushMessageManager;
import com.m.cenarius.widget.LoginWidget;

import org.apache.cordova.engine.SystemWebView;
import org.crosswalk.engine.XWalkCordovaView;
import org.greenrobot.eventbus.EventBus;

public class AuthenticationDialog {


    private boolean isShowing = false;
    private boolean regeditBoardcast = false;
    private CommonDialog mReloginDialog = null;

    private static AuthenticationDialog authentication;

    private AuthenticationDialog(){
    }

    /**
     * The instance is created on the first call and reused after that.
     */
    public static AuthenticationDialog getInstance(){
        if(authentication==null){
            authentication = new AuthenticationDialog();
        }
        return authentication;
    }

    /**
     * Returns true only when the view is one of the two supported web view types, its title is
     * non-empty and contains the expected text, and originUrl contains the login path. Any other
     * view leaves the title null, so the method returns false.
     */
    public boolean showKickOutDialogInWebView(View view,String originUrl){
        String title = null;
        if(view instanceof SystemWebView){
             title = ((SystemWebView) view).getTitle();
        }else if(view instanceof XWalkCordovaView){
            title = ((XWalkCordovaView) view).getTitle();
        }
        if(!TextUtils.isEmpty(title)&&title.contains("统一认证中心")&&originUrl.contains("portal.example/login")){
            showKickOutDialog(view.getContext());
            return true;
        }
        return false;
    }


    /**
     * 鉴权失败，退出登录
     */
    public void showKickOutDialog(final Context mContext) {
        LoginWidget.logout(mContext);
        Log.d("xxD", "receive authentication failed boardcast.ShowFlag="+isShowing);
        // Finishes the capture activity with RESULT_CANCELED and clears the shared reference.
        if(BupmApplication.application.captureActivity!=null){
            BupmApplication.application.captureActivity.setResult(Activity.RESULT_CANCELED);
            BupmApplication.application.captureActivity.finish();
            BupmApplication.application.captureActivity = null;
        }
        PushMessageManager mPushMessageManager = PushMessageManager.getInstance(mContext);
        mPushMessageManager.reRegisterPush();
        // Subscribers to this event carry out the UI response to the kick-out.
        EventBus.getDefault().post(new GbssUserInfoEvent(GbssUserInfoEvent.ON_KICK_OUT_CLICKED));
    }
}
