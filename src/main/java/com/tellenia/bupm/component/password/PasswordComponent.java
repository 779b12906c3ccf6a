/*
 * Re-checks the login password before sensitive actions and tells the caller the outcome through a
 * ComponentCallback result code. confirmBusinessPwd first asks isBusinessPwdTimeout whether the
 * last successful check is still within the configured window; if it is not, it shows a password
 * dialog, encrypts the input and hands it to runThread, which posts it to the server on a pool
 * thread. Results come back through the UI thread, where failures are counted in the
 * application-wide gbssPwdErrorTimes until the user is locked out. The singleton keeps the current
 * Activity and dialogs in fields, so confirmBusinessPwd must run before the helpers that use
 * mActivity.
 */
package com.tellenia.bupm.component.password;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import com.tellenia.bupm.BupmApplication;
import com.tellenia.bupm.R;
import com.tellenia.bupm.activity.GetPswActivity;
import com.tellenia.bupm.biz.UpdatePwdBiz;
import com.tellenia.bupm.common.AsyncTaskMgr;
import com.tellenia.bupm.common.TelleniaPreferenceManager;
import com.tellenia.bupm.common.http.CommonRequest;
import com.tellenia.bupm.common.utils.ECBUtil;
import com.tellenia.bupm.common.utils.NetworkUtils;
import com.tellenia.bupm.constants.AppConstants;
import com.tellenia.bupm.dialog.AuthenticationDialog;
import com.tellenia.bupm.dialog.CommonDialog;
import com.tellenia.bupm.dialog.LoadingDialog;
import com.tellenia.bupm.entity.InvokeResult;
import com.tellenia.bupm.interfaces.listener.DialogListener;
import com.tellenia.bupm.weex.module.common.BaseComponent;
import com.m.cenarius.widget.LoginWidget;

import java.util.Map;
import java.util.TreeMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Lazily created singleton; every caller shares the same mActivity, passwordCheckDialog and
 * progressDialog, so a second screen calling confirmBusinessPwd replaces the first screen's
 * references.
 */
public class PasswordComponent extends BaseComponent {
    /**
     * Type passed by the caller: 0 makes the forgot-password link open the recovery screen
     * directly, while any other value first shows the exit-payment confirmation from
     * pwdForgetDialog with that type.
     */
    private int mIType = 0;// 为0时忘记密码直接跳转找回密码页面
    /**
     * Set once by getInstance and never cleared.
     */
    private static PasswordComponent instance = null;

    /**
     * Activity that every dialog, toast, intent and preference call in this class is built on; it
     * is null until confirmBusinessPwd has run.
     */
    private Activity mActivity;
    /**
     * Holds whichever dialog was built last, either the password prompt or the forgot-password
     * confirmation, since both methods assign it.
     */
    private CommonDialog passwordCheckDialog;
   /**
    * Created on the first showLoading call and reused afterwards, so it stays bound to the
    * Activity that was current at that time.
    */
   public  LoadingDialog progressDialog;

    private PasswordComponent() {
    }

    /**
     * Double-checked locking: the outer null test skips the lock once the instance exists, and the
     * inner test stops two threads that both passed the first test from each building an instance.
     */
    public static PasswordComponent getInstance() {
        if (PasswordComponent.instance == null) {
            synchronized (PasswordComponent.class) {
                if (PasswordComponent.instance == null) {
                    PasswordComponent.instance = new PasswordComponent();
                }
            }
        }
        return PasswordComponent.instance;
    }

    //验证密码通过后 记录的验证类型标识
    public final static String AUTHTYPE = "password";

    /**
     * 用户登录后 如果 验证空闲时间过期 则走此验证
     *
     * @param pActivity
     */
    public void confirmBusinessPwd(final Activity pActivity, int pType,
                                   final ComponentCallback callback) {

        // These fields are stored before anything else because the dialog listeners, the
        // forgot-password link and showToast all read them later rather than the parameters.
        mActivity = pActivity;
        mIType = pType;
        // Result code 1 is reported straight away when the last verification is still inside the
        // window, so no dialog is created in that case.
        if (!isBusinessPwdTimeout(mActivity)) {
            // 距上次验证未超过配置的验证时长 不提示密码框
            callback.done(1, "验证密码成功");
            return;
        }


        try {

            /***************************开始创建登录密码验证*******************************/
            passwordCheckDialog = new CommonDialog(mActivity, R.style.dialog,
                    new DialogListener() {
                        @Override
                        public void okButtonClick(final Dialog dialog) {

                            // A connection type of 0 is treated as offline; the dialog stays open
                            // and no request is sent.
                            if (NetworkUtils.getConnectedType(mActivity) == 0) {
                                showToast("网络连接异常，请稍后再试！");
                            } else {
                                // An empty field only shows a toast, so the dialog can be
                                // confirmed again without losing its state.
                                if (!TextUtils.isEmpty(passwordCheckDialog.edittext.getText())) {
                                    String enripbtyPwd = ECBUtil
                                            .enCodeECBByKey(passwordCheckDialog.edittext.getText().toString());
                                    // The loading dialog is shown as not cancelable so the user
                                    // cannot dismiss it while the request is running; it is closed
                                    // again in the result handler below.
                                    showLoading(false);
                                    // runThread calls back on a pool thread, so the handler below
                                    // moves all dialog and callback work onto the UI thread.
                                    runThread(mActivity, enripbtyPwd,
                                            new ComponentCallback() {
                                                @Override
                                                public void done(final int iResult, Object obj) {
                                                    // 更新UI
                                                    // 处理部分
                                                    mActivity.runOnUiThread(new Runnable() {
                                                        @Override
                                                        public void run() {

                                                            // The loading dialog is dismissed before any branch
                                                            // so it never stays up, whatever the result.
                                                            dismissLoading();
                                                            // On success the counter is reset and the
                                                            // verification time is saved. That time is what
                                                            // isBusinessPwdTimeout reads, which is why the next
                                                            // call inside the window skips the prompt.
                                                            if (iResult == 1) {// 验证通过
                                                                // 通知界面验证通过
                                                                dialog.dismiss();
                                                                callback.done(1, "验证密码成功");

                                                                BupmApplication.application.gbssPwdErrorTimes = 0;
                                                                BupmApplication.application.hasPassGBSSpwd = true;
                                                               // 标识重新登录 验证类型
                                                                BupmApplication.application.authType = AUTHTYPE;
                                                                TelleniaPreferenceManager.instance()
                                                                        .saveVerifygbsspwdTime(
                                                                                mActivity,
                                                                                System.currentTimeMillis());
                                                            } else if (iResult != -2 && BupmApplication.application.gbssPwdErrorTimes < 5) {
                                                                // Reached when the result is not -2 (a network,
                                                                // parse or unknown failure) while fewer than 5
                                                                // errors are recorded; only a generic tip is shown
                                                                // and the counter is left unchanged, so such
                                                                // failures do not use up attempts.
                                                                passwordCheckDialog.setErrorTips("验证失败，请稍后再试！");
                                                            } else {// 未通过
                                                                // Reached for -2 (the server rejected the password)
                                                                // or once the counter is already at 5 or more, for
                                                                // example after runThread set it to 5 on a 302
                                                                // response.
                                                                BupmApplication.application.gbssPwdErrorTimes++;
                                                                if (BupmApplication.application.gbssPwdErrorTimes < 5) {
                                                                    // Attempts left are 5 minus the new count; after the
                                                                    // third wrong password the count is 3 and the tip
                                                                    // says 2 tries remain.
                                                                    int errorNum = 5
                                                                            - BupmApplication.application.gbssPwdErrorTimes;
                                                                    passwordCheckDialog
                                                                            .setErrorTips("密码错误，您还可以输入"
                                                                                    + errorNum
                                                                                    + "次。输入5次后，需要重新登录！");
                                                                } else {
                                                                    // 错误次数达到上限 通知界面走踢人流程
                                                                    callback.done(-1,
                                                                            "验证密码输入5次，重新登录");
                                                                    // At the limit the caller gets -1 first, then the
                                                                    // prompt is closed; the kick-out dialog is shown
                                                                    // only when LoginWidget still reports a non-empty
                                                                    // access token.
                                                                    if (passwordCheckDialog != null) {
                                                                        passwordCheckDialog.dismiss();
                                                                    }
                                                                    if (!TextUtils.isEmpty(LoginWidget.getAccessToken())) {
                                                                        showAuthenticationDialog();
                                                                    }

                                                                }

                                                            }
                                                        }
                                                    });
                                                }
                                            });
                                } else {
                                    showToast("请输入登录密码");
                                }
                            }
                        }

                        @Override
                        public void cancelButtonClick(Dialog dialog) {
                            // Cancelling reports 0 to the caller and leaves the error counter and
                            // the saved time as they were.
                            dialog.cancel();
                            callback.done(0, "取消验证");
                        }

                        @Override
                        public void otherButtonClick(Dialog dialog) {
                        }
                    });

            passwordCheckDialog.setTitle("安全验证");
            passwordCheckDialog.isShowPsd(true);
            // The forgot-password link closes the prompt either way; for type 0 it opens
            // GetPswActivity with pwdType 1, otherwise pwdForgetDialog decides what happens next.
            passwordCheckDialog.setForgetpwdClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (mIType == 0) {
                        passwordCheckDialog.dismiss();
                        Intent intent = new Intent(mActivity, GetPswActivity.class);
                        intent.putExtra("pwdType", 1);
                        intent.putExtra("title", "忘记登录密码");
                        mActivity.startActivity(intent);
                    } else {
                        passwordCheckDialog.dismiss();
                        pwdForgetDialog(callback, mIType);

                    }
                }

            });
            //弹框按钮处理
            JSONArray btnArray1;
            try {
                // The button labels are parsed from a fixed two-element JSON literal, so the
                // two-button branch runs: the first label goes on the OK button and the second on
                // cancel.
                btnArray1 = new JSONArray("['确认','取消']");
                if (btnArray1.length() <= 0) {
                    showToast("参数存在错误");
                    return;
                }
                String[] buttonArr1 = new String[btnArray1.length()];
                for (int i = 0; i < btnArray1.length(); i++) {

                    buttonArr1[i] = btnArray1.getString(i);
                }

                // A single label would produce a one-button dialog; an empty array returns early
                // and the dialog is never shown.
                if (btnArray1.length() > 1) {

                    passwordCheckDialog.setAlertBtnCount(true);
                    passwordCheckDialog.setOkBtnText(buttonArr1[0]);
                    passwordCheckDialog.setCancelBtnText(buttonArr1[1]);
                } else {
                    passwordCheckDialog.setAlertBtnCount(false);
                    passwordCheckDialog.setSingleBtnText(buttonArr1[0]);
                }
            } catch (JSONException e2) {
                showToast("参数存在错误");
                e2.printStackTrace();
            }
            passwordCheckDialog.setAlertMsg("");
            // The prompt cannot be closed with Back or by touching outside it, so it is left only
            // through the OK or cancel buttons or the forgot-password link.
            passwordCheckDialog.setCancelable(false);
            passwordCheckDialog.setCanceledOnTouchOutside(false);
            passwordCheckDialog.show();
            // The focus listener attached here has an empty body and changes nothing.
            if (passwordCheckDialog.edittext != null) {
                passwordCheckDialog.edittext
                        .setOnFocusChangeListener(new View.OnFocusChangeListener() {
                            @Override
                            public void onFocusChange(View arg0, boolean arg1) {

                            }
                        });
            }
        } catch (Exception e) {
            e.printStackTrace();

        }

    }

    /**
     * Asks the user to confirm leaving the current payment before password recovery. Confirming
     * reports 2 when iType is 1, otherwise 3, and opens GetPswActivity; cancelling returns to the
     * password prompt through confirmBusinessPwd.
     */
    public void pwdForgetDialog(final ComponentCallback callback, final int iType) {
        mActivity.runOnUiThread(new Runnable() {

            @Override
            public void run() {
                try {
                    // Overwrites passwordCheckDialog, so later setErrorTips and dismiss calls
                    // reach this confirmation dialog until confirmBusinessPwd builds a new prompt.
                    passwordCheckDialog = new CommonDialog(mActivity, R.style.dialog,
                            new DialogListener() {

                                @Override
                                public void okButtonClick(Dialog dialog) {
                                    dialog.dismiss();
                                    // The caller is told before the recovery screen starts, so it
                                    // can leave the payment flow first.
                                    if (iType == 1) {
                                        callback.done(2, "确认订单确认忘记密码");
                                    } else {
                                        callback.done(3, "支付中确认忘记密码");
                                    }

                                    Intent intent = new Intent(mActivity, GetPswActivity.class);
                                    intent.putExtra("pwdType", 1);
                                    intent.putExtra("title", "忘记登录密码");
                                    mActivity.startActivity(intent);
                                }

                                @Override
                                public void cancelButtonClick(Dialog dialog) {
                                    dialog.cancel();
                                    // Reuses the stored mIType; if the window has not expired by
                                    // now, confirmBusinessPwd reports 1 without showing the prompt
                                    // again.
                                    confirmBusinessPwd(mActivity, mIType, callback);
                                }

                                @Override
                                public void otherButtonClick(Dialog dialog) {

                                }
                            });
                    // Hides the password field so the dialog shows only the message and the two
                    // buttons.
                    passwordCheckDialog.isShowPsd(false);
                    String alertMsg = "";
                    // Type 1 gets the short message; other types also tell the user where the
                    // unpaid order can be found again.
                    if (iType == 1) {
                        alertMsg = "选择确定后，您将退出本次支付。";
                        passwordCheckDialog.setAlertMsg(alertMsg);
                    } else {
                        alertMsg = "选择确定后，您将退出本次支付。您可以在【购货】或【我】里面的【待支付】中找回该订单进行支付。";
                        passwordCheckDialog.setAlertMsg(alertMsg);
                    }
                    //弹框按钮处理
                    JSONArray btnArray1;
                    try {
                        // Same fixed two-label setup as the password prompt: OK confirms leaving,
                        // cancel goes back.
                        btnArray1 = new JSONArray("['确认','取消']");
                        if (btnArray1.length() <= 0) {
                            showToast("参数存在错误");
                            return;
                        }
                        String[] buttonArr1 = new String[btnArray1.length()];
                        for (int i = 0; i < btnArray1.length(); i++) {

                            buttonArr1[i] = btnArray1.getString(i);
                        }

                        if (btnArray1.length() > 1) {

                            passwordCheckDialog.setAlertBtnCount(true);
                            passwordCheckDialog.setOkBtnText(buttonArr1[0]);
                            passwordCheckDialog.setCancelBtnText(buttonArr1[1]);
                        } else {
                            passwordCheckDialog.setAlertBtnCount(false);
                            passwordCheckDialog.setSingleBtnText(buttonArr1[0]);
                        }
                    } catch (JSONException e2) {
                        showToast("参数存在错误");
                        e2.printStackTrace();
                    }
                    passwordCheckDialog.setCancelable(false);
                    passwordCheckDialog.setCanceledOnTouchOutside(false);
                    passwordCheckDialog.show();

                } catch (Exception e) {
                    e.printStackTrace();

                }

            }
        });

    }

    /**
     * Sends the encrypted password to the verification URL on the shared thread pool and maps the
     * response to codes: 1 when the JSON "success" flag is true, -2 when it is false, and -1 for a
     * null result, unparsable JSON or a non-OK status. The message is the raw response text when
     * it is non-empty, otherwise a fixed fallback.
     */
    public void runThread(final Activity pActivity, final String pwd,
                          final ComponentCallback requestCallback) {

        AsyncTaskMgr.getInstance().runOnThreadPool(new Runnable() {
            @Override
            public void run() {
                String url = AppConstants.URL_verifyGbssPwd;
                // TreeMap keeps request parameters ordered by key; only "pwd" is sent here.
                Map<String, String> map = new TreeMap<String, String>();
                map.put("pwd", pwd);

                // requestSync blocks, which is why this runs off the UI thread.
                InvokeResult invokeResult = CommonRequest.requestSync(
                        pActivity, url, null, map, true, false);
                // A null result is reported as -1 and never reaches the counter checks below.
                if (invokeResult == null) {
                    requestCallback.done(-1, "未知错误");
                    return;
                }
                if (invokeResult.status == InvokeResult.RESULT_OK) {
                    try {
                        JSONObject respJson = new JSONObject(
                                invokeResult.returnObject.toString());
                        // The time is saved here on the worker thread, and again by the UI handler
                        // in confirmBusinessPwd.
                        if (respJson.getBoolean("success")) {// 成功
                            TelleniaPreferenceManager.instance()
                                    .saveVerifygbsspwdTime(mActivity,
                                            System.currentTimeMillis());
                            requestCallback
                                    .done(1,
                                            invokeResult.returnObject != null
                                                    && !TextUtils
                                                    .isEmpty(invokeResult.returnObject
                                                            .toString()) ? invokeResult.returnObject
                                                    .toString() : "验证成功");
                        } else {// 失败
                            // -2 is the only code that makes the UI handler count a wrong
                            // password.
                            requestCallback
                                    .done(-2,
                                            invokeResult.returnObject != null
                                                    && !TextUtils
                                                    .isEmpty(invokeResult.returnObject
                                                            .toString()) ? invokeResult.returnObject
                                                    .toString() : "验证失败");
                        }
                    } catch (JSONException e) {
                        // A body that is not a JSON object, or has no boolean "success", ends here
                        // as -1, the same as a transport failure.
                        requestCallback
                                .done(-1,
                                        invokeResult.returnObject != null
                                                && !TextUtils
                                                .isEmpty(invokeResult.returnObject
                                                        .toString()) ? invokeResult.returnObject
                                                .toString() : "未知错误");
                    }
                } else {// 验证出错

                    // A 302 real code sets the counter straight to 5, so the UI handler takes the
                    // lockout branch even though -1 is not a counted failure.
                    if (invokeResult.realcode == 302) {// 验证次数到达上限

                        BupmApplication.application.gbssPwdErrorTimes = 5;

                    }

                    // Every non-OK status, including 302, reports -1 with the response text when
                    // there is one.
                    requestCallback
                            .done(-1,
                                    invokeResult.returnObject != null
                                            && !TextUtils
                                            .isEmpty(invokeResult.returnObject
                                                    .toString()) ? invokeResult.returnObject
                                            .toString() : "未知错误");

                }
            }

        });
    }

    /**
     * 达到验证次数上限 弹框
     */
    public void showAuthenticationDialog() {
        // Uses the Activity saved by the last confirmBusinessPwd call.
        AuthenticationDialog.getInstance().showKickOutDialog(mActivity);
    }

    /**
     * 关闭密码验证框 并将错误次数置为上限
     */
    public void kickOutdismissDialog() {
        // Clearing the field means a new confirmBusinessPwd call builds a fresh prompt.
        if (passwordCheckDialog != null) {
            passwordCheckDialog.dismiss();
            passwordCheckDialog = null;
        }
        // Setting 5 means that, if a response still arrives for this prompt, the UI handler finds
        // the count at the limit and reports -1 instead of offering another try.
        BupmApplication.application.gbssPwdErrorTimes = 5;
    }

    /**
     * Posts to the UI thread, so it can be called from pool threads as well; it needs mActivity to
     * be set.
     */
    public void showToast(final String txt) {
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(mActivity, txt, Toast.LENGTH_SHORT).show();
            }
        });
    }


    /**
     * Both overloads pass an empty tip, which the three-argument version does not use.
     */
    public void showLoading() {

        showLoading("", true);
    }

    public void showLoading(boolean isCancelable) {

        showLoading("", isCancelable);
    }

    /**
     * Cancelability is applied only when the dialog is first built, so later calls with a
     * different flag do not change it; the isShowing check keeps repeated calls from stacking.
     */
    public void showLoading(String pTips, boolean isCancelable) {
        try {
            if (progressDialog == null) {
                progressDialog = new LoadingDialog(mActivity);
                progressDialog.setCanceledOnTouchOutside(false);
                progressDialog.setCancelable(isCancelable);
            }
            if (!progressDialog.isShowing()) {
                progressDialog.show();
            }
        } catch (Exception e) {
        }
    }

    /**
     * Safe to call when nothing is showing; exceptions from dismissing are swallowed.
     */
    public void dismissLoading() {
        try {
            if (progressDialog != null && progressDialog.isShowing()) {

                progressDialog.dismiss();
            }
        } catch (Exception e) {

        }
    }

    /**
     * Returns true when the gap since the last saved verification time exceeds the configured
     * minutes. With 5 minutes the limit is 300000 ms, so a check saved 240000 ms ago returns false
     * and one saved 360000 ms ago returns true.
     */
    public static boolean isBusinessPwdTimeout(Activity pActivity) {
        long lastTime = TelleniaPreferenceManager.instance()
                .getVerifygbsspwdTime(pActivity);
        long currentTime = System.currentTimeMillis();
        int pwdAuthTime = TelleniaPreferenceManager.instance()
                .getPasswordAuthTime(pActivity);
        // Math.abs also treats a saved time in the future (such as after a clock change) as
        // elapsed time, so it is measured against the same limit.
        if (Math.abs(lastTime - currentTime) > pwdAuthTime * 60 * 1000) { // 超过配置的验证时长(分钟)
            return true;
        }
        return false;
    }




    /**
     *  跳转更改密码页面
     * @param activity
     */
    public void updatePsw(Activity activity,int bundle,int titleId,int bg,String num,int backImageId,String handleType) {
         // Passes every argument straight to UpdatePwdBiz and starts its check; this class keeps
         // no state for it.
         new UpdatePwdBiz(activity, bundle,titleId,bg,num,backImageId,handleType).checkUpdate();
    }

}
