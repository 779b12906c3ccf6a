/*
 * Decides whether to prompt the user to change a login or business password and, if so, shows a
 * dialog whose OK button opens the matching password screen. In offline mode the long constructor
 * supplies the flags and checkUpdate shows the dialog at once. In online mode the flags are
 * fetched through DealerInfoBiz, and the dialog appears only after a successful response while the
 * user is logged in. Both paths assign updatePwdLisener before showUpdatePswDialog reads it. The
 * int flags are compared with 1, and authType "password" selects the login-password path while any
 * other value selects the business-password path.
 */
package com.tellenia.bupm.biz;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;

import com.tellenia.bupm.BupmApplication;
import com.tellenia.bupm.R;
import com.tellenia.bupm.activity.GetPswActivity;
import com.tellenia.bupm.activity.ReSetEPswActivity;
import com.tellenia.bupm.common.http.HttpCallback2;
import com.tellenia.bupm.common.utils.JsonUtils;
import com.tellenia.bupm.dialog.CommonDialog;
import com.tellenia.bupm.entity.InvokeResult;
import com.tellenia.bupm.interfaces.listener.DialogListener;

import org.json.JSONObject;

/**
 * 修改密码提示弹框
 */
public class UpdatePwdBiz {

    /**
     * These flags come either from the long constructor or from the online response. There optInt
     * gives 0 for a missing key, and showUpdatePswDialog treats 0 as "no".
     */
    private int mNeedPassword;//是否需要修改密码
    private int isServicePwd;//是否服务密码
    private int delayChangePsw;//是否可以延迟修改密码
    private String authType;//认证类型
    private Activity mActivity;
    private int firstLogin;//为1表示首次登陆，需强制修改密码
    private String passwordMsg;//密码提示弹框文案
    /**
     * Selects the mode in checkUpdate: true for the single-argument constructor, false for the
     * long one.
     */
    private boolean isOnline;//是否在线获取密码信息

    public UpdatePwdBiz(Activity activity){
        this.mActivity = activity;
        isOnline = true;
    }

    public UpdatePwdBiz(Activity activity,int mNeedPassword, int delayChangePassword, int isServicePwd, String type,int firstLogin,String passwordMsg){
        this.delayChangePsw = delayChangePassword;
        this.isServicePwd = isServicePwd;
        this.firstLogin = firstLogin;
        this.mNeedPassword = mNeedPassword;
        this.passwordMsg = passwordMsg;
        this.authType = type;
        this.mActivity = activity;
        isOnline = false;

        // Must be assigned here, because showUpdatePswDialog and the dialog listeners call it
        // without a null check.
        updatePwdLisener = new UpdatePwdLisener() {
            @Override
            public void onUpdatePwd(String authType) {
                if ("password".equals(authType)) {
                    Intent intent = new Intent();
                    intent.setClass(activity, ReSetEPswActivity.class);
                    intent.putExtra("title", "修改登录密码");
                    // Request codes 9004 and 9005 let the activity tell the two password screens
                    // apart when their results come back.
                    activity.startActivityForResult(intent, 9004);
                } else {
                    Intent intent = new Intent();
                    intent.setClass(activity, GetPswActivity.class);
                    intent.putExtra("pwdType", 0);
                    intent.putExtra("title", "修改业务密码");
                    activity.startActivityForResult(intent, 9005);
                }
            }
            @Override
            public void onNoNeed() {}
            @Override
            public void onCanceled() {}
        };

    }

    public interface UpdatePwdLisener{
        void onUpdatePwd(String authType);
        void onNoNeed();//没有密码修改提示
        void onCanceled();//取消提示框
    }

    /**
     * In online mode this stays null until a successful response. No dialog can be shown before
     * then, so the listeners never see it as null.
     */
    private UpdatePwdLisener updatePwdLisener;

    public void checkUpdate(){
        if(!isOnline){
            showUpdatePswDialog();
            return;
        }
        // The request is asynchronous, so checkUpdate returns before any dialog appears. Nothing
        // is shown if the request fails, the user is not logged in, or the response is not
        // successful.
        DealerInfoBiz.getInstance(mActivity).getDealerInfoAsnyc(new HttpCallback2() {
            @Override
            public void onSuccess(String result) {
                try {
                    InvokeResult investigateBean = JsonUtils.jsonToObject(result, InvokeResult.class);
                    if(BupmApplication.application.islogined && null!=investigateBean && DealerInfoBiz.isRequestSuccess(investigateBean.returnObject)) {
                        // For example, a response without authType gives an empty string, which is
                        // not "password", so the force listener and the business-password screen
                        // are used.
                        JSONObject jsonObject = new JSONObject(investigateBean.returnObject.toString());
                        mNeedPassword = jsonObject.optInt("isNeedChangePassword");
                        delayChangePsw = jsonObject.optInt("isDelayChangePassword");
                        isServicePwd = jsonObject.optInt("isServicePwd");
                        authType = jsonObject.optString("authType");
                        firstLogin = jsonObject.optInt("firstLogin");
                        passwordMsg = jsonObject.optString("changePasswordWarningTip");
                        // Rebuilt on each successful response, using the mActivity field instead
                        // of a constructor parameter.
                        updatePwdLisener = new UpdatePwdLisener() {
                            @Override
                            public void onUpdatePwd(String authType) {
                                if ("password".equals(authType)) {
                                    Intent intent = new Intent();
                                    intent.setClass(mActivity, ReSetEPswActivity.class);
                                    intent.putExtra("title", "修改登录密码");
                                    mActivity.startActivityForResult(intent, 9004);
                                } else {
                                    Intent intent = new Intent();
                                    intent.setClass(mActivity, GetPswActivity.class);
                                    intent.putExtra("pwdType", 0);
                                    intent.putExtra("title", "修改业务密码");
                                    mActivity.startActivityForResult(intent, 9005);
                                }
                            }
                            @Override
                            public void onNoNeed() {}
                            @Override
                            public void onCanceled() {}
                        };
                        showUpdatePswDialog();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                super.onError(ex, isOnCallback);
            }
        });
    }

    private void showUpdatePswDialog() {
        CommonDialog updatePswDialog;
        // Both listeners send OK to onUpdatePwd and the other buttons to onCanceled; authType only
        // decides which instance is attached.
        if ("password".equals(authType)) {
            updatePswDialog = new CommonDialog(mActivity, R.style.dialog, selectUpdatePswListener);
        } else {
            updatePswDialog = new CommonDialog(mActivity, R.style.dialog, forceUpdatePswListener);
        }

        updatePswDialog.setAlertMsg(passwordMsg);
        updatePswDialog.setCancelBtnText(getString(R.string.dialog_delay));
        updatePswDialog.setOkBtnText(getString(R.string.dialog_ok));
        updatePswDialog.setSingleBtnText(getString(R.string.dialog_ok));
        // A first login always gets a single, non-cancelable OK button. It is checked before
        // mNeedPassword, so the dialog shows even when no change is flagged.
        if (1 == firstLogin) {
            updatePswDialog.setAlertBtnCount(false);
            updatePswDialog.setSingleBtnText(getString(R.string.dialog_ok));
            updatePswDialog.setCancelable(false);
            updatePswDialog.show();
            return ;
        }

        //提示修改密码
        if(1 == mNeedPassword) {
            //可以延迟提醒
            if (1 == delayChangePsw) {
                updatePswDialog.setAlertBtnCount(true);
                updatePswDialog.setCancelable(false);
            }
            //不可延迟修改密码
            else {
                updatePswDialog.setAlertBtnCount(false);
                updatePswDialog.setSingleBtnText(getString(R.string.dialog_ok));
                updatePswDialog.setCancelable(false);
            }
            updatePswDialog.show();
        } else {
            //其它情况不提示修改密码
            updatePwdLisener.onNoNeed();
        }
    }

    private String getString(int id){
        return mActivity.getString(id);
    }

    private DialogListener selectUpdatePswListener = new DialogListener() {
        @Override
        public void okButtonClick(Dialog dialog) {
            dialog.cancel();
            // Passes the current authType field, which chooses between the two password screens.
            updatePwdLisener.onUpdatePwd(authType);
        }

        @Override
        public void cancelButtonClick(Dialog dialog) {
            dialog.cancel();
            // Delay and the other buttons only close the dialog and report cancellation; the
            // prompt appears again only on a later checkUpdate.
            updatePwdLisener.onCanceled();
        }

        @Override
        public void otherButtonClick(Dialog dialog) {
            dialog.cancel();
            updatePwdLisener.onCanceled();
        }
    };

    private DialogListener forceUpdatePswListener = new DialogListener() {

        @Override
        public void okButtonClick(Dialog dialog) {
            dialog.cancel();
            updatePwdLisener.onUpdatePwd(authType);
        }

        public void cancelButtonClick(Dialog dialog) {
            dialog.cancel();
            updatePwdLisener.onCanceled();
        }

        public void otherButtonClick(Dialog dialog) {
            dialog.cancel();
            updatePwdLisener.onCanceled();
        }
    };
}
