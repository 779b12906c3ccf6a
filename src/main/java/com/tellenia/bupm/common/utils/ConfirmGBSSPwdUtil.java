package com.tellenia.bupm.common.utils;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import com.tellenia.bupm.BupmApplication;
import com.tellenia.bupm.R;
import com.tellenia.bupm.activity.GetPswActivity;
import com.tellenia.bupm.common.AsyncTaskMgr;
import com.tellenia.bupm.common.TelleniaPreferenceManager;
import com.tellenia.bupm.common.cat.CatTool;
import com.tellenia.bupm.common.http.CommonRequest;
import com.tellenia.bupm.constants.AppConstants;
import com.tellenia.bupm.dialog.AuthenticationDialog;
import com.tellenia.bupm.dialog.CommonDialog;
import com.tellenia.bupm.dialog.LoadingDialog;
import com.tellenia.bupm.entity.InvokeResult;
import com.tellenia.bupm.interfaces.RequestCallback;
import com.tellenia.bupm.interfaces.listener.DialogListener;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ConfirmGBSSPwdUtil {
    BupmApplication application;
    int iType=0;
    Activity mActivity;

    public ConfirmGBSSPwdUtil(Activity mActivity, int iType){
        this.mActivity = mActivity;
        BupmApplication mApplication = (BupmApplication)mActivity.getApplication();
        this.application = mApplication;
        this.iType = iType;
        application.confirmGBSSPwdUtil = this;
    }


    public void confirmBusinessPwd(final RequestCallback callback) {
        if (!isBusinessPwdTimeout(mActivity)) {
            callback.done(1, "验证密码成功");
            return;
        }
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    exitReminder = new CommonDialog(mActivity,
                            R.style.dialog, new DialogListener() {

                        public void okButtonClick(final Dialog dialog) {

                            CatTool.onSugoEvent("安全验证", "点击", "确定", "", "");
                            int networkState = NetworkUtils
                                    .getConnectedType(mActivity);
                            if (networkState == 0) {
                                showToast("网络连接异常，请稍后再试！");
                                return;
                            }
                            if (!TextUtils.isEmpty(exitReminder.edittext.getText())) {
                                final String str = exitReminder.edittext.getText().toString();
                                final String pwd = ECBUtil.enCodeECBByKey(str);
                                showLoading(false);
                                runThread(pwd, new RequestCallback() {
                                    @Override
                                    public void done(final int code, Object returnObj) {
                                        mActivity.runOnUiThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                dismissLoading();
                                                if (code==1) {
                                                    dialog.dismiss();
                                                    callback.done(1, "验证密码成功");
                                                    application.gbssPwdErrorTimes = 0;
                                                    application.hasPassGBSSpwd = true;
                                                    application.authType = "password";
                                                    TelleniaPreferenceManager.instance().setIsTelleniaPwdLogin(mActivity, true);
                                                    TelleniaPreferenceManager.instance()
                                                            .saveVerifygbsspwdTime(mActivity, System.currentTimeMillis());
                                                } else if (code != -2 && application.gbssPwdErrorTimes < 5) {
                                                    exitReminder.setErrorTips("验证失败，请稍后再试！");
                                                } else {
                                                    application.gbssPwdErrorTimes++;
                                                    if (application.gbssPwdErrorTimes < 5) {
                                                        int canInputNum = 5-application.gbssPwdErrorTimes;
                                                        exitReminder.setErrorTips("密码错误，您还可以输入"+canInputNum+"次。输错5次后，需要重新登录！");
                                                    } else {
                                                        callback.done(-1, "验证密码输错5次，重新登录");
                                                        if (exitReminder != null){
                                                            exitReminder.dismiss();
                                                        }
                                                        if (application.islogined) {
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

                        public void cancelButtonClick(Dialog dialog) {
                            dialog.cancel();
                            callback.done(0, "取消验证");
                            CatTool.onSugoEvent("安全验证", "点击", "取消", "", "");
                        }

                        public void otherButtonClick(Dialog dialog) {

                        }

                    });
                    exitReminder.setTitle("安全验证");
                    exitReminder.isShowPsd(true);
                    exitReminder.setForgetpwdClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (iType==0){
                                exitReminder.dismiss();
                                Intent intent = new Intent(mActivity,
                                        GetPswActivity.class);
                                intent.putExtra("pwdType", 1);
                                intent.putExtra("title", "忘记登录密码");
                                mActivity.startActivity(intent);
                            }else{
                                exitReminder.dismiss();
                                pwdForgetDialog(callback,iType);
                            }
                            CatTool.onSugoEvent("安全验证", "点击", "忘记密码", "", "");
                        }
                    });
                    try {

                        JSONArray operationList = new JSONArray(
                                "['确认','取消']");
                        if (operationList.length() > 0) {
                            String[] temp = new String[operationList.length()];
                            for (int i = 0; i < operationList.length(); i++) {
                                temp[i] = operationList.getString(i);
                            }
                            if (operationList.length() > 1) {
                                exitReminder.setAlertBtnCount(true);
                                exitReminder.setOkBtnText(temp[0]);
                                exitReminder.setCancelBtnText(temp[1]);

                            } else {
                                exitReminder.setAlertBtnCount(false);
                                exitReminder.setSingleBtnText(temp[0]);

                            }
                        } else {
                            showToast("参数存在错误");
                            return;
                        }
                    } catch (JSONException e1) {
                        showToast("参数存在错误");
                        e1.printStackTrace();
                    }
                    exitReminder.setAlertMsg("");
                    // 点击对话框以外的地方时候dialog是否消失
                    exitReminder.setCancelable(false);
                    exitReminder.setCanceledOnTouchOutside(false);
                    exitReminder.show();
                    if (exitReminder.edittext != null) {
                        exitReminder.edittext
                                .setOnFocusChangeListener(new View.OnFocusChangeListener() {
                                    @Override
                                    public void onFocusChange(View v, boolean hasFocus) {
                                        if (hasFocus) {
                                            CatTool.onSugoEvent("安全验证", "对焦", "登录密码", "", "");
                                        }
                                    }
                                });
                    }
                    CatTool.onSugoEvent("安全验证", "浏览", "浏览", "", "");
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

    }

    public void pwdForgetDialog(final RequestCallback callback,final int iType) {
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {

                    exitReminder = new CommonDialog(mActivity,
                            R.style.dialog, new DialogListener() {

                        public void okButtonClick(final Dialog dialog) {

                            dialog.dismiss();
                            if (iType==1){
                                callback.done(2, "确认订单确认忘记密码");
                            }else{
                                callback.done(3, "支付中确认忘记密码");
                            }

                            Intent intent = new Intent(mActivity,
                                    GetPswActivity.class);
                            intent.putExtra("pwdType", 1);
                            intent.putExtra("title", "忘记登录密码");
                            mActivity.startActivity(intent);

                        }

                        public void cancelButtonClick(Dialog dialog) {
                            dialog.cancel();
                            confirmBusinessPwd(callback);

                        }

                        public void otherButtonClick(Dialog dialog) {

                        }

                    });
                    exitReminder.isShowPsd(false);
                    String alertMsg ="选择确定后，您将退出本次支付。";
                    if (iType!=1){
                        alertMsg="选择确定后，您将退出本次支付。您可以在【购货】或【我】里面的【待支付】中找回该订单进行支付。";
                    }
                    exitReminder.setAlertMsg(alertMsg);

                    try {

                        JSONArray operationList = new JSONArray(
                                "['确认','取消']");
                        if (operationList.length() > 0) {
                            String[] temp = new String[operationList.length()];
                            for (int i = 0; i < operationList.length(); i++) {
                                temp[i] = operationList.getString(i);
                            }
                            if (operationList.length() > 1) {
                                exitReminder.setAlertBtnCount(true);
                                exitReminder.setOkBtnText(temp[0]);
                                exitReminder.setCancelBtnText(temp[1]);

                            } else {
                                exitReminder.setAlertBtnCount(false);
                                exitReminder.setSingleBtnText(temp[0]);

                            }
                        } else {
                            showToast("参数存在错误");
                            return;
                        }
                    } catch (JSONException e1) {
                        showToast("参数存在错误");
                        e1.printStackTrace();
                    }
                    // 点击对话框以外的地方时候dialog是否消失
                    exitReminder.setCancelable(false);
                    exitReminder.setCanceledOnTouchOutside(false);
                    exitReminder.show();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

    }

    public void runThread(final String pwd, final RequestCallback requestCallback) {
        AsyncTaskMgr.getInstance().runOnThreadPool(new Runnable() {
            public void run() {
                String url = AppConstants.URL_verifyGbssPwd;
                Map<String, String> paramsMap = new HashMap<String, String>();
                paramsMap.put("pwd", pwd);
                InvokeResult invokeResult = CommonRequest.requestGet(mActivity, url, paramsMap);
                if (invokeResult.status == InvokeResult.RESULT_OK) {
                    try {
                        JSONObject jsonObject = new JSONObject(invokeResult.returnObject.toString());
                        if (jsonObject.getBoolean("success")){
                            TelleniaPreferenceManager.instance().saveVerifygbsspwdTime(mActivity,
                                    System.currentTimeMillis());
                            requestCallback.done(1, invokeResult.returnObject!=null&& TextUtil.isValidate(invokeResult.returnObject.toString())?
                                    invokeResult.returnObject.toString():"验证成功");
                        }else{
                            requestCallback.done(-2, invokeResult.returnObject!=null&& TextUtil.isValidate(invokeResult.returnObject.toString())?
                                    invokeResult.returnObject.toString():"验证失败");
                        }
                    } catch (JSONException e1) {
                        requestCallback.done(-1, invokeResult.returnObject!=null&& TextUtil.isValidate(invokeResult.returnObject.toString())?
                                invokeResult.returnObject.toString():"未知错误");
                    }
                } else {
                    if (invokeResult.realcode == 302) {
                        application.gbssPwdErrorTimes = 5;
                    }
                    requestCallback.done(-1, invokeResult.returnObject!=null&& TextUtil.isValidate(invokeResult.returnObject.toString())?
                            invokeResult.returnObject.toString():"未知错误");
                }
            }
        });
    }

    public void kickOutdismissDialog() {
        if (exitReminder != null){
            exitReminder.dismiss();
            exitReminder = null;
        }
        application.gbssPwdErrorTimes = 5;
    }

    CommonDialog exitReminder;

    public void showToast(final String txt) {
        mActivity.runOnUiThread(new Runnable() {
            public void run() {
                Toast.makeText(mActivity, txt, Toast.LENGTH_SHORT).show();
            }
        });

    }


    public LoadingDialog progressDialog;

    public void showLoading() {
        showLoading("", true);
    }

    public void showLoading(boolean isLoad) {
        showLoading("", isLoad);
    }

    public void showLoading(String title, boolean isLoad) {
        try {
            if (progressDialog == null) {
                progressDialog = new LoadingDialog(mActivity);
                progressDialog.setCanceledOnTouchOutside(false);
                progressDialog.setCancelable(isLoad);
            }
            if (!progressDialog.isShowing()) {
                progressDialog.show();
            }
        } catch (Exception e) {
        }
    }

    public void dismissLoading() {
        try {
            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
        } catch (Exception e) {
        }
    }

    public void showAuthenticationDialog() {
        AuthenticationDialog.getInstance().showKickOutDialog(mActivity);
    }

    public static boolean isBusinessPwdTimeout(Activity mActivity) {
        long lastVerifyTime = TelleniaPreferenceManager.instance().getVerifygbsspwdTime(mActivity);
        long currentTimeMillis = System.currentTimeMillis();
        int intervalTime = TelleniaPreferenceManager.instance().getPasswordAuthTime(mActivity);
        if (Math.abs(lastVerifyTime - currentTimeMillis) > intervalTime * 60 * 1000) {
            return true;
        } else {
            return false;
        }
    }
    private CommonDialog mReloginDialog=null;

}
