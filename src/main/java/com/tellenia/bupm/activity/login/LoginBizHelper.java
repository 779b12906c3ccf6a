/*
 * Runs the steps after authentication for one activity. requestLoginInfo calls the pwdlock
 * endpoint, saves returnObject, and parses the password-change flags, the contract-sign data and
 * the dealer or customer identity into fields. It may show a user-agreement dialog before it hands
 * the raw result to the caller's callback. checkPasswordUpdate reads those fields, so it depends
 * on an earlier successful parse. It either shows a password dialog or goes on to
 * requestDealerInfo, which loads dealer info from the stored result, re-registers push, may open
 * contract signing, and ends in onLoginSuccess. onActivityResult resumes the flow when the
 * password, contract or agreement screens return.
 */
package com.tellenia.bupm.activity.login;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import com.tellenia.bupm.BupmApplication;
import com.tellenia.bupm.R;
import com.tellenia.bupm.activity.BaseActivity;
import com.tellenia.bupm.activity.BaseNativeActivity;
import com.tellenia.bupm.activity.GetPswActivity;
import com.tellenia.bupm.activity.ReSetEPswActivity;
import com.tellenia.bupm.biz.ContractSignBiz;
import com.tellenia.bupm.biz.DealerInfoBiz;
import com.tellenia.bupm.biz.LoginBiz;
import com.tellenia.bupm.common.TelleniaPreferenceManager;
import com.tellenia.bupm.common.cat.CatTool;
import com.tellenia.bupm.common.http.CommonRequest;
import com.tellenia.bupm.common.http.HttpCallback2;
import com.tellenia.bupm.dialog.AgreementDialog;
import com.tellenia.bupm.dialog.AuthenticationDialog;
import com.tellenia.bupm.dialog.CommonDialog;
import com.tellenia.bupm.entity.ContractSignEntity;
import com.tellenia.bupm.event.GbssUserInfoEvent;
import com.tellenia.bupm.interfaces.listener.DialogListener;
import com.tellenia.bupm.plugins.socket.PushMessageManager;

import com.m.cenarius.utils.ToastUtils;
import com.m.cenarius.widget.LoginWidget;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.util.LogUtil;

public class LoginBizHelper {

    /**
     * Set only by onLoginSuccess; onLoginResultReturn checks it before it saves the password
     * verification time and posts LOGIN_YES.
     */
    private boolean isLoginSuccess = false;

    /**
     * The value "password" picks the optional login-password dialog in checkPasswordUpdate and
     * makes onLoginResultReturn save the verification time; any other value picks the
     * business-password dialog.
     */
    public String authType;

    Activity activity;

    /**
     * Result code set on the activity in onLoginSuccess when the listener reports that the login
     * came from the web.
     */
    public static final int LOGIN_FOR_WEB_SUCCESS_CODE = 9003;

    /**
     * Request code used when the change-login-password screen is started, matched again in
     * onActivityResult.
     */
    public static final int MODIFY_PASSWORD_CODE = 9004;

    /**
     * Request code for the change-business-password screen, handled with MODIFY_PASSWORD_CODE in
     * onActivityResult.
     */
    public static final int MODIFY_BUSSINESS_PASSWORD_CODE = 9005;

    /**
     * Matched in onActivityResult: RESULT_OK continues with requestDealerInfo, any other result
     * shows the kick-out dialog.
     */
    public static final int SHOW_AGREEMENT_CODE = 9006;
    private LoginBizListener loginBizListener;

    /**
     * Holds the dealer number, or the customerNo for a customer account; it is saved as the user
     * account.
     */
    public String dealerNo;

    /**
     * Parsed with optInt, so a missing key gives 0.
     */
    public int isServicePwd;

    public boolean isShowUserAgreement;

    public int mNeedPassword;// 是否需要强制修改密码，1:需要

    public int delayChangePsw;// 是否允许延迟修改密码，1:允许

    public int firstLogin;// 是否首次登录，1:需要修改密码

    public String passwordMsg;// 是否需要修改密码时显示的提示信息

    /**
     * Raw pwdlock response, kept so requestDealerInfo can pass it to DealerInfoBiz.getDealerInfo;
     * it is set only when no agreement is needed or after the agreement is accepted.
     */
    String requestPwdLockResult;

    /**
     * Reset to null on every parse and built only when the response has a contractSign object.
     */
    private ContractSignEntity contractSignEntity;

    public LoginBizHelper(Activity activity, LoginBizListener loginBizListener) {
        this.activity = activity;
        this.loginBizListener = loginBizListener;
    }

    /**
     * Only the two base activity types can show the indicator; other activities and a null
     * activity get no loading UI.
     */
    private void showLoading(String message) {
        if (activity == null) {
            return;
        }
        if (activity instanceof BaseActivity) {
            ((BaseActivity) activity).showLoading(message);
        } else if (activity instanceof BaseNativeActivity) {
            ((BaseNativeActivity) activity).showLoading(message);
        }
    }

    final void dismissLoading() {
        if (activity == null) {
            return;
        }
        if (activity instanceof BaseActivity) {
            ((BaseActivity) activity).dismissLoading();
        } else if (activity instanceof BaseNativeActivity) {
            ((BaseNativeActivity) activity).dismissLoading();
        }
    }

    /**
     * Shows loading and requests the pwdlock login info; the callback gets onSuccess with the raw
     * result, or onError on a network error or a declined agreement.
     */
    public void requestLoginInfo(HttpCallback2 callback) {
        showLoading("登录中...");
        CommonRequest.requestPwdlock(activity, new HttpCallback2() {
            @Override
            public void onSuccess(String result) {
                LogUtil.e("登录:requestLoginInfo onSucces" +
                        "s======" + result);
                // Dismissed before parsing, so the indicator closes whatever happens below.
                LoginBizHelper.this.dismissLoading();
                // A response DealerInfoBiz does not accept only logs the widget out; the caller's
                // callback is not called on this branch.
                if (DealerInfoBiz.isRequestSuccess(result)) {
                    try {
                        // getJSONObject throws if returnObject is missing; the catch below
                        // swallows it, so nothing is parsed, but the agreement check still runs
                        // with isShowUserAgreement's previous value.
                        JSONObject json = new JSONObject(result).getJSONObject("returnObject");
                        if (json != null) {
                            TelleniaPreferenceManager.instance().saveLoginInfo(activity, json.toString());
                        }
                        // If the stored business config is not valid JSON, getContractSignInfo
                        // throws and getLoginedUserInfo below is skipped, so the identity is not
                        // recorded.
                        getPasswordUpdateInfo(json);
                        isShowUserAgreement = json.optBoolean("isShowUserAgreement");
                        String appCardFree = json.optString("appCardFree", "");
                        // A missing key gives "" through the default, so a card title is saved on
                        // both branches.
                        if (TextUtils.isEmpty(appCardFree)) {
                            TelleniaPreferenceManager.instance().saveCardTitle(activity, "");
                        } else {
                            TelleniaPreferenceManager.instance()
                                    .saveCardTitle(activity, appCardFree);
                        }
                        JSONObject dealerInfo = json.optJSONObject("dealerInfo");
                        JSONObject contractSign = json.optJSONObject("contractSign");
                        getContractSignInfo(json, contractSign);
                        getLoginedUserInfo(json, dealerInfo);
                        TelleniaPreferenceManager.instance().saveCmsToken(BupmApplication.mContext,
                                "");
                    } catch (Exception exception) {
                        LogUtil.e(exception.getMessage());
                    }
                    if (isShowUserAgreement) {
                        // The access token is taken out while the dialog is open; it is put back
                        // only when the user accepts, and a decline logs out instead.
                        String mdpToken = LoginWidget.getAccessToken();
                        LoginWidget.saveAccessToken(null);
                        // The dialog is built on the application's top activity, not on this
                        // helper's activity.
                        showAgreementLoginDialog(BupmApplication.application.topActivity,
                                v -> {
                                    dismissLoading();
                                    LoginWidget.logout(BupmApplication.mContext);
                                    BupmApplication.application.islogined = false;
                                    // A decline reaches the caller as onError with a null
                                    // exception and isOnCallback false.
                                    callback.onError(null, false);
                                }, v -> {
                                    CatTool.onSugoEvent("用户协议", "点击", "已阅并同意", "", "");
                                    // The agree request is not awaited; the login continues
                                    // straight away, whatever it returns.
                                    CommonRequest.requestAgreeAgreementInfo(BupmApplication.mContext,
                                            new HttpCallback2() {
                                                @Override
                                                public void onSuccess(String result) {
                                                    super.onSuccess(result);
                                                }

                                                @Override
                                                public void onError(Throwable ex,
                                                                    boolean isOnCallback) {
                                                    super.onError(ex, isOnCallback);
                                                }

                                                @Override
                                                public void onFinished() {
                                                    super.onFinished();
                                                }
                                            });
                                    // The result is stored before the token is restored and before
                                    // the callback runs, so any step that follows
                                    // callback.onSuccess has requestPwdLockResult available.
                                    requestPwdLockResult = result;
                                    LoginWidget.saveAccessToken(mdpToken);
                                    // 登录回调
                                    callback.onSuccess(result);
                                }).show();
                    } else {
                        requestPwdLockResult = result;
                        // 登录回调
                        callback.onSuccess(result);
                    }
                } else {
                    // Failure branch: the session is dropped, and the loading indicator has
                    // already been dismissed above.
                    LoginWidget.logout(activity);
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                LogUtil.e("登录:requestLoginInfo onError");
                // Any failure counts as a network error unless the exception text contains 302,
                // 401, 503 or 504 anywhere; for example, a 401 skips the toast but still logs out
                // and reports onError.
                boolean isNetWorkErr = true;
                if (ex != null) {
                    Log.e("loginerror", ex.toString());
                    if (ex.toString().contains("302") || ex.toString().contains("401")
                            || ex.toString().contains("503")
                            || ex.toString().contains("504")) {
                        isNetWorkErr = false;
                    }
                }
                if (isNetWorkErr) {
                    ToastUtils.showToast(activity, "登录失败，请稍后再试或尝试其他登录方式");
                }
                dismissLoading();
                LoginWidget.logout(activity);
                callback.onError(ex, isOnCallback);
            }
        });

    }

    /**
     * Each button dismisses the dialog and then forwards to its listener; a back-press cancel
     * calls cancel with a null view, so that listener must not use its argument. The returned
     * dialog is not shown yet.
     */
    public Dialog showAgreementLoginDialog(Context context,
                                           View.OnClickListener cancel,
                                           View.OnClickListener register) {
        AgreementDialog dialog = new AgreementDialog(context, R.style.dialog);
        dialog.setClickCancel(v -> {
            dialog.dismiss();
            cancel.onClick(v);
        });
        dialog.setClickRegister(v -> {
            dialog.dismiss();
            register.onClick(v);
        });
        dialog.setOnCancelListener(dialogInterface -> {
            dialog.dismiss();
            cancel.onClick(null);

        });
        return dialog;
    }

    /**
     * Picks a customer or dealer identity, and on both paths saves dealerNo as the user account
     * and marks the application as logged in.
     */
    final void getLoginedUserInfo(JSONObject json, JSONObject dealerInfo) {
        // The customer path is taken only when dealerInfo is missing or empty and customerInfo
        // exists. A missing dealerInfo otherwise leaves dealerNo and dealerName empty.
        if ((dealerInfo == null || dealerInfo.length() <= 0) && json.has("customerInfo")) {
            JSONObject customerInfo = json.optJSONObject("customerInfo");
            String customerType = customerInfo.optString("customerType");
            String showName = customerInfo.optString("showName");
            String customerName = customerInfo.optString("customerName");
            String customerNo = customerInfo.optString("customerNo");
            String friendDealerNo = customerInfo.optString("friendDealerNo");
            TelleniaPreferenceManager.instance().saveCustomerFriendDealerNo(activity, friendDealerNo);
            TelleniaPreferenceManager.instance()
                    .saveCustomerShowName(activity, showName);
            // The customer number goes into dealerNo so the shared tail saves it as the account;
            // the login record uses type "0" for a customer and "1" for a dealer.
            this.dealerNo = customerNo;
            BupmApplication.application.accountType = "CUSTOMER";
            TelleniaPreferenceManager.instance().saveAccountType(activity, "CUSTOMER");
            LoginRecordUtil.insertCurrentLoginRecord("0", customerNo, "");
        } else {
            BupmApplication.application.accountType = "DEALER";
            TelleniaPreferenceManager.instance().saveAccountType(activity, "DEALER");
            // A null dealerInfo records "" for both the number and the name.
            dealerNo = dealerInfo == null ? "" : dealerInfo.optString("dealerNo");
            String dealerName = dealerInfo == null ? "" : dealerInfo.optString("dealerName");
            LoginRecordUtil.insertCurrentLoginRecord("1", dealerNo, dealerName);
        }
        TelleniaPreferenceManager.instance().saveUserAccount(activity, dealerNo);
        BupmApplication.application.pUserName = dealerNo;
        BupmApplication.application.islogined = true;
    }

    /**
     * optInt defaults to 0 and optString to "", so missing keys mean no change is required; for
     * example, with no isNeedChangePassword and no firstLogin, checkPasswordUpdate goes straight
     * to requestDealerInfo.
     */
    final void getPasswordUpdateInfo(JSONObject json) {
        mNeedPassword = json.optInt("isNeedChangePassword");
        delayChangePsw = json.optInt("isDelayChangePassword");
        isServicePwd = json.optInt("isServicePwd");
        authType = json.optString("authType");
        firstLogin = json.optInt("firstLogin");
        passwordMsg = json.optString("changePasswordWarningTip");
    }

    final void getContractSignInfo(JSONObject json, JSONObject contractSign)
            throws JSONException {
        //合同电子签章
        contractSignEntity = null;
        // The entrance URL comes from the stored business config; isNeedSpExam is passed only when
        // the key is present, otherwise the two-argument constructor is used.
        if (contractSign != null) {
            boolean isNeedSign = contractSign.optBoolean("isNeedSign", false);
            boolean isAfterTransition = contractSign.optBoolean("isAfterTransition", false);
            String bussinessConfig = TelleniaPreferenceManager.instance().getBussinessConfig(
                    activity);
            String appSignEntranceUrl = new JSONObject(bussinessConfig).optString(
                    "appSignEntranceUrl");
            if (json.has("isNeedSpExam")) {
                boolean isNeedSpExam = json.optBoolean("isNeedSpExam", false);
                contractSignEntity = new ContractSignEntity(isNeedSign,
                        isNeedSpExam, appSignEntranceUrl);
            } else {
                contractSignEntity = new ContractSignEntity(isNeedSign, appSignEntranceUrl);
            }
            contractSignEntity.setAfterTransition(isAfterTransition);
        }
    }

    /**
     * firstLogin 1 shows a single forced button. Otherwise mNeedPassword 1 shows two buttons
     * (delay and ok) when delayChangePsw is 1, else a single button. Any other case continues with
     * requestDealerInfo. Every dialog shown here cannot be cancelled.
     */
    public void checkPasswordUpdate() {
        CommonDialog dialog = null;
        if ("password".equals(authType)) {// 使用GBSS用户名密码登录
            dialog = new CommonDialog(activity, R.style.dialog, selectUpdatePswListener);
        } else {
            dialog = new CommonDialog(activity, R.style.dialog, forceUpdatePswListener);
        }
        dialog.setAlertMsg(passwordMsg);
        dialog.setCancelBtnText(getString(R.string.dialog_delay));
        dialog.setOkBtnText(getString(R.string.dialog_ok));
        dialog.setSingleBtnText(getString(R.string.dialog_ok));
        if (1 == firstLogin) {
            dialog.setAlertBtnCount(false);
            dialog.setSingleBtnText(getString(R.string.dialog_ok));
            dialog.setCancelable(false);
            dialog.show();
        } else if (1 == mNeedPassword) {
            if (1 == delayChangePsw) {
                dialog.setAlertBtnCount(true);
                dialog.setCancelable(false);
            } else {
                dialog.setAlertBtnCount(false);
                dialog.setSingleBtnText(getString(R.string.dialog_ok));
                dialog.setCancelable(false);
            }
            dialog.show();
        } else {
            requestDealerInfo();
        }
    }

    /**
     * Ok opens the login-password reset screen and stops here, and onActivityResult handles what
     * comes back; delay and the other button go on with the login.
     */
    private DialogListener selectUpdatePswListener = new DialogListener() {
        @Override
        public void okButtonClick(Dialog dialog) {
            Intent intent = getModifyLoginPassIntent();
            dialog.cancel();
            activity.startActivityForResult(intent,
                    MODIFY_PASSWORD_CODE);
        }

        @Override
        public void cancelButtonClick(Dialog dialog) {//delay
            dialog.cancel();
            requestDealerInfo();
        }

        @Override
        public void otherButtonClick(Dialog dialog) {
            dialog.cancel();
            requestDealerInfo();
        }

    };

    /**
     * Ok opens the business-password screen under MODIFY_BUSSINESS_PASSWORD_CODE; the other two
     * buttons go on with the login.
     */
    private DialogListener forceUpdatePswListener = new DialogListener() {
        @Override
        public void okButtonClick(Dialog dialog) {
            dialog.cancel();
            Intent intent = getModifyBizPassIntent();
            activity.startActivityForResult(intent,
                    MODIFY_BUSSINESS_PASSWORD_CODE);
        }

        @Override
        public void cancelButtonClick(Dialog dialog) {
            dialog.cancel();
            requestDealerInfo();
        }

        @Override
        public void otherButtonClick(Dialog dialog) {
            dialog.cancel();
            requestDealerInfo();
        }

    };

    /**
     * Uses requestPwdLockResult and contractSignEntity from the last successful parse, so it must
     * run after requestLoginInfo has stored them.
     */
    private void requestDealerInfo() {
        DealerInfoBiz.getDealerInfo(activity, requestPwdLockResult);
        // 重新注册推送
        PushMessageManager.getInstance(BupmApplication.application).reRegisterPush();
        if (contractSignEntity != null) {
            if (contractSignEntity.isNeedSign()) {
                ContractSignBiz contractSignBiz = new ContractSignBiz();
                contractSignBiz.setDialogListener(new DialogListener() {
                    @Override
                    public void okButtonClick(Dialog dialog) {
                        // 合同签章登录成功后进行登录操作
                        onLoginSuccess(true);
                    }

                    @Override
                    public void cancelButtonClick(Dialog dialog) {
                        // 合同签章登录成功后进行登录操作
                        onLoginSuccess(true);
                    }

                    @Override
                    public void otherButtonClick(Dialog dialog) {
                    }
                });
                // sign may return null; then no dialog is shown, but the call below still runs.
                Dialog dialog =
                        contractSignBiz.sign(BupmApplication.application.topActivity, contractSignEntity);
                if (dialog != null) {
                    dialog.show();
                }
                // Runs right away, without waiting for the dialog; the dialog's ok and cancel
                // buttons each call onLoginSuccess(true) when pressed.
                onLoginSuccess(contractSignEntity.isAfterTransition());
            } else {
                onLoginSuccess(true);
            }
        } else {
            onLoginSuccess(true);
        }
    }

    /**
     * Closes loading and, only after onLoginSuccess has run, saves the password verification time
     * for password logins and posts LOGIN_YES.
     */
    public void onLoginResultReturn() {
        dismissLoading();
        if (isLoginSuccess) {
            if (authType != null && "password".equals(authType)) {
                TelleniaPreferenceManager.instance().saveVerifygbsspwdTime(activity,
                        System.currentTimeMillis());
            }
            EventBus.getDefault().post(new GbssUserInfoEvent(GbssUserInfoEvent.LOGIN_YES));
        }
    }

    /**
     * Sets the global login flags on the calling thread, then on the UI thread either calls the
     * listener (when true) or posts LOGIN_YES (when false); with no listener neither happens, but
     * the web callback is always made.
     */
    private void onLoginSuccess(boolean isTransitionButton) {
        isLoginSuccess = true;
        if (loginBizListener != null && loginBizListener.isLoginFromWeb()) {
            // Set before the UI-thread callback runs, so the result is already in place if the
            // listener finishes the activity.
            activity.setResult(LOGIN_FOR_WEB_SUCCESS_CODE);
        }
        BupmApplication.application.gbssPwdErrorTimes = 0;
        BupmApplication.application.hasPassGBSSpwd = false;
        BupmApplication.application.initMenuMust = true;
        BupmApplication.application.islogined = true;
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (loginBizListener != null) {
                    if (isTransitionButton) {
                        loginBizListener.onLoginSuccess();
                    } else {
                        EventBus.getDefault().post(new GbssUserInfoEvent(GbssUserInfoEvent.LOGIN_YES));
                    }
                }
                // 通知WEB端登录成功
                LoginBiz.doLoginCallback(0);
            }
        });
    }

    private String getString(int id) {
        return activity.getString(id);
    }

    /**
     * dealerNo is read from the saved account, so getLoginedUserInfo must have run first.
     */
    public Intent getModifyLoginPassIntent() {
        Intent intent = new Intent();
        intent.setClass(activity, ReSetEPswActivity.class);
        intent.putExtra("dealerNo", TelleniaPreferenceManager.instance().getUserAccount(activity));
        intent.putExtra("title", "修改登录密码");
        intent.putExtra("from", "login");
        return intent;
    }

    /**
     * Must be forwarded from the owning activity. A cancelled password change resets the global
     * session fields and posts LOGIN_NOING; RESULT_OK does nothing here and does not call
     * requestDealerInfo.
     */
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        String userName = TelleniaPreferenceManager.instance()
                .getUserAccount(activity);
        if (MODIFY_PASSWORD_CODE == requestCode || MODIFY_BUSSINESS_PASSWORD_CODE == requestCode) {
            if (Activity.RESULT_OK == resultCode) {
                // 密码修改成功
            } else {
                // 取消修改密码
                BupmApplication.application.islogined = false;
                BupmApplication.application.initMenuMust = true;
                BupmApplication.application.cookie = null;
                BupmApplication.application.gbssPwdErrorTimes = 0;
                BupmApplication.application.hasPassGBSSpwd = false;
                EventBus.getDefault().post(new GbssUserInfoEvent(GbssUserInfoEvent.LOGIN_NOING,
                        "LoginActivity"));
            }
        } else if (ContractSignBiz.CONTRACT_SIGN_CODE == requestCode) {
            if (loginBizListener != null) {
                loginBizListener.onLoginSuccess();
            }
        } else if (SHOW_AGREEMENT_CODE == requestCode) {
            // Cleared first, so a later parse of the old flag cannot bring the agreement back.
            isShowUserAgreement = false;
            if (Activity.RESULT_OK == resultCode) {
                requestDealerInfo();
            } else {
                AuthenticationDialog.getInstance().showKickOutDialog(activity);
            }
        }
    }

    /**
     * pwdType 0 is passed to GetPswActivity together with a fixed title and the "login" origin.
     */
    private Intent getModifyBizPassIntent() {
        Intent intent = new Intent();
        intent.setClass(activity, GetPswActivity.class);
        intent.putExtra("pwdType", 0);
        intent.putExtra("title", "修改业务密码");
        intent.putExtra("from", "login");
        return intent;
    }

    /**
     * onLoginSuccess is called on the UI thread from onLoginSuccess and directly from
     * onActivityResult; isLoginFromWeb decides whether the web result code is set.
     */
    public interface LoginBizListener {
        void onLoginSuccess();

        boolean isLoginFromWeb();
    }
}
