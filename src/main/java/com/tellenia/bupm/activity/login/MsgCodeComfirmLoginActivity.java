/*
 * Runs the SMS-code screen that either logs in or registers a phone number, depending on the
 * "type" extra. When the screen is created, a runnable posted to a view requests the first code. A
 * successful send disables the resend button and starts a TimeCount that re-enables it after about
 * a minute. Entering the full code, or pressing submit, posts the code to the login or
 * registration endpoint. A returned access token is saved and passed to onAccessTokenGeted, which
 * loads login info through LoginBizHelper. Back navigation always passes through a confirmation
 * dialog before LoginBiz.doLoginCallback(-1) is reported.
 */
package com.tellenia.bupm.activity.login;

import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.tellenia.bupm.R;
import com.tellenia.bupm.activity.BaseActivity;
import com.tellenia.bupm.biz.LoginBiz;
import com.tellenia.bupm.biz.OpenWebPageBiz;
import com.tellenia.bupm.common.http.CommonRequest;
import com.tellenia.bupm.common.http.HttpCallback2;
import com.tellenia.bupm.common.utils.JsonUtils;
import com.tellenia.bupm.common.utils.TextUtil;
import com.tellenia.bupm.constants.AppConstants;
import com.tellenia.bupm.entity.CubeAndroidOption;
import com.tellenia.bupm.entity.InvokeResult;
import com.tellenia.bupm.utils.SoftKeyboardUtils;
import com.tellenia.bupm.view.VerifyCodeView;
import com.m.cenarius.Cenarius;
import com.m.cenarius.utils.OpenApi;
import com.m.cenarius.utils.ToastUtils;
import com.m.cenarius.widget.LoginWidget;

import java.lang.ref.WeakReference;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.common.util.LogUtil;
import org.xutils.ex.HttpException;
import org.xutils.http.RequestParams;
import org.xutils.x;

/**
 *  短信验证码登录
 */
public class MsgCodeComfirmLoginActivity extends BaseActivity {

    /**
     * Phone number from the launching intent. It is shown masked, sent as the username for login,
     * and used as the target of each code request.
     */
    String phone = "";
    /**
     * Only the value "register" puts the screen into registration mode. Null or any other value
     * means login.
     */
    String type = "";
    /**
     * Only "web" makes the listener's isLoginFromWeb return true to LoginBizHelper.
     */
    String from = "";
    String relatedNo = ""; //关联号
    TextView getPhoneCheckTv;
    TextView btn_submit;
    /**
     * Current resend countdown. After the old timer is cancelled, it is replaced each time a code
     * is sent successfully.
     */
    TimeCount checkTimeCount;
    /**
     * True for login and false for registration. It decides the title, which send endpoint
     * sendSmsMessage calls, and which submit path runs.
     */
    boolean isPhoneNumRegisted = false;
    /**
     * Created only after a token has been saved, so before that it is null and onActivityResult
     * forwards nothing.
     */
    LoginBizHelper loginBizHelper;
    private VerifyCodeView verifyCodeView;
    /**
     * Read from the intent and passed unchanged to the registration request.
     */
    private String error_random_code = "";
    /**
     * Cleared when the one-key flow reports a failure, and destroyed and cleared when it reports
     * success.
     */
    OneKeyLoginHelper oneKeyLoginHelper;
    /**
     * Time of the last accepted one-key tap in milliseconds, used as a 2-second debounce.
     */
    long lastOneKeyClick = 0;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Extras are read before initView runs because isPhoneNumRegisted must already be set when
        // the title and listeners are configured.
        phone = getIntent().getStringExtra("phone");
        type = getIntent().getStringExtra("type");
        error_random_code = getIntent().getStringExtra("error_random_code");
        relatedNo = getIntent().getStringExtra("relatedNo");
        from = getIntent().getStringExtra("from");
        if ("register".equals(type)) {
            isPhoneNumRegisted = false;
        }else {
            isPhoneNumRegisted = true;
        }
        setContentView(R.layout.act_login_verify_sms);
        getPhoneCheckTv = (TextView) findViewById(R.id.btn_send_code);
        btn_submit = (TextView) findViewById(R.id.btn_submit);
        TextView tx_content = (TextView) findViewById(R.id.tx_content);
        // Shows the masked number; for example 13812345678 is displayed as "+86 138****5678".
        tx_content.setText("+86 "+getHideNumPhoneString(phone));

        initView();
        // Submit starts disabled. The code view's completion listener can still submit without it.
        btn_submit.setEnabled(false);
        //执行验证码发送操作
        btn_submit.post(new Runnable() {
            @Override
            public void run() {
                sendSmsMessage();
            }
        });
    }

    /**
     * Keeps the first three characters and everything from index 7 on, with four asterisks between
     * them. Null, empty or strings of eight characters or fewer are returned unchanged.
     */
    private String getHideNumPhoneString(String phone) {
        if (!TextUtils.isEmpty(phone)&&phone.length()>8) {
            // 只隐藏第 4 到第 7 位
            return ToDBC(phone.substring(0,3) + "****" + phone.substring(7));
        }
        return phone;
    }

    //全角转换为半角
    public String ToDBC(String input) {
        // Maps full-width characters to half-width ones. Char 12288 becomes an ordinary space, and
        // each char strictly between 65280 and 65375 is shifted down by 65248, so full-width 'Ａ'
        // (65313) becomes 'A' (65). ASCII digits and '*' pass through unchanged.
        char[] c = input.toCharArray();
        for (int i = 0; i < c.length; i++) {
            if (c[i] == 12288) {
                c[i] = (char) 32;
                continue;
            }
            if (c[i] > 65280 && c[i] < 65375) {
                c[i] = (char) (c[i] - 65248);
            }
        }
        return new String(c);
    }

    private void initView() {
        //获取布局控件
        verifyCodeView = (VerifyCodeView) findViewById(R.id.code_view);
        // When the code view reports that the input is complete, the keyboard is hidden and the
        // code is submitted at once, with no need to press submit.
        verifyCodeView.setInputCompleteListener(new VerifyCodeView.InputCompleteListener() {
            @Override
            public void inputComplete() {
                SoftKeyboardUtils.hideSoftInput(MsgCodeComfirmLoginActivity.this);
                String code = verifyCodeView.getEditContent();
                if (isPhoneNumRegisted) {
                    loginBySmsCode(code);
                } else {
                    registerBySmsMessage(code);
                }
            }

            @Override
            public void invalidContent() {
            }
        });

        // The title follows the mode chosen in onCreate: "登录" for login, "注册" for registration.
        if (isPhoneNumRegisted)
            ((TextView) findViewById(R.id.title)).setText("登录");
        else
            ((TextView) findViewById(R.id.title)).setText("注册");

        findViewById(R.id.relate_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackBtn(v);
            }
        });

        // Reads whatever the code view currently holds and takes the same login or registration
        // path as the completion listener.
        findViewById(R.id.btn_submit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isPhoneNumRegisted) {
                    String code = verifyCodeView.getEditContent();
                    loginBySmsCode(code);
                }else {
                    String code = verifyCodeView.getEditContent();
                    // 使用短信注册手机号
                    registerBySmsMessage(code);
                }
            }
        });
        // A manual resend shows the loading indicator first. Each sendSmsMessage callback
        // dismisses it again.
        getPhoneCheckTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showLoading();
                sendSmsMessage();
            }
        });
        // Starts the one-key flow and then finishes this screen straight away.
        findViewById(R.id.tx_login_by_my_phone).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onMyPhoneOneKeyShare();
                finish();
            }
        });
    }
    /**
     * Ignores taps that come less than 2000 ms after the last accepted one; for example, a second
     * tap 1500 ms later returns early. Each accepted tap builds a fresh OneKeyLoginHelper in
     * "login" mode.
     */
    private void onMyPhoneOneKeyShare() {
        // 避免连续点击
        if (System.currentTimeMillis() - lastOneKeyClick < 2 * 1000) {
            return;
        }
        lastOneKeyClick = System.currentTimeMillis();
        oneKeyLoginHelper = new OneKeyLoginHelper(this,false);
        oneKeyLoginHelper.startLoginProcess(this, "login",false, new OneKeyLoginHelper.OneKeyLoginListener() {
            @Override
            public boolean shouldContinueWhenTokenGetFailed() {
                // Returning true tells the helper to carry on after this failure. The reference to
                // it is dropped here.
                oneKeyLoginHelper = null;
                return true;
            }

            @Override
            public boolean shouldContinueWhenPhoneNotSurpportOneKeyShare() {
                oneKeyLoginHelper = null;
                return true;
            }

            @Override
            public void onLoginSuccess(String log) {
                // Null check, because one of the failure callbacks may already have cleared the
                // helper.
                if (oneKeyLoginHelper!=null) {
                    oneKeyLoginHelper.onDestroy();
                    oneKeyLoginHelper = null;
                }
                finish();
            }

            @Override
            public void onTokenGetFailed() {

            }
        });
    }


    /**
     * 短信验证码登录
     */
    private void loginBySmsCode(String code) {
        // Login by SMS code posts to the one-key endpoint, sending the code as the password with
        // loginType "sms".
        String URL_LOGIN_TOUCH = AppConstants.URL_LOGIN_ONEKEY_TOUCH;  // 短信验证码登录统一使用一键登录的接口
        String LoginAppKey = Cenarius.LoginAppKey;
        String LoginAppSecret = Cenarius.LoginAppSecret;
        Map<String, String> params = new HashMap<>();
        params.put("app_key", LoginAppKey);
        // Current time in milliseconds. It is part of the signed content.
        params.put("timestamp", Long.toString(new Date().getTime()));
        params.put("username", phone);
        params.put("loginType","sms");
        params.put("password", code);   // 短信验证码作为此处的 password
        params.put("terminalType", "MOBILE");
        params.put("rememberMe", "true");
        params.put("captchaId", "");         // 图形验证码id
        params.put("captcha", "");           // 图形验证码值
        params.put("locale", "zh_CN");
        // The MD5 signature is computed with the app secret over the map as filled so far. Any new
        // parameter must be put before this line, or it is left out of the signature.
        params.put("sign", OpenApi.md5Signature(params, LoginAppSecret));
        RequestParams requestParams = new RequestParams(URL_LOGIN_TOUCH);
        // 5-second connect timeout and zero retries, so a failed attempt reaches onError at once
        // instead of repeating.
        requestParams.setConnectTimeout(5 * 1000);
        requestParams.setMaxRetryCount(0);
        // Every entry, including the sign, is sent as a query-string parameter, although the
        // request is a POST.
        for (String key : params.keySet()) {
            requestParams.addQueryStringParameter(key, String.valueOf(params.get(key)));
        }
        x.http().post(requestParams, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                LogUtil.e("登录:requestLoginInfo onSuccess======" + result);
                // The body is parsed into a plain Map. A non-empty access_token takes priority;
                // otherwise a valid error_msg is shown and the code boxes are cleared for another
                // attempt.
                Map map = JSON.parseObject(result, Map.class);
                String access_token = (String) map.get("access_token");
                String error_msg = (String) map.get("error_msg");
                if (access_token != null && access_token.length() > 0) {
                    LoginWidget.saveAccessToken(access_token);
                    onAccessTokenGeted();
                } else if (TextUtil.isValidate(error_msg)) {
                    ToastUtils.showToast(MsgCodeComfirmLoginActivity.this, error_msg);
                    // 清空短信验证码输入框的内容
                    if (verifyCodeView != null) {
                        verifyCodeView.clearEditContent();
                    }
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                // HTTP 503 and 504 each get a "busy, try later" message and return. Any other
                // error shows "登录失败：" followed by the exception message.
                if (ex!=null && ex instanceof HttpException) {
                    HttpException exception = (HttpException) ex;
                    int code = exception.getCode();
                    if (code==503) {
                        ToastUtils.showToast(MsgCodeComfirmLoginActivity.this, "好火爆！好火爆！亲等下再试试，不着急哦！");
                        return;
                    }else if (code==504) {
                        ToastUtils.showToast(MsgCodeComfirmLoginActivity.this, "好火爆！好火爆！亲等下再试试，不着急哦。");
                        return;
                    }
                }
                ToastUtils.showToast(MsgCodeComfirmLoginActivity.this, "登录失败：" + ex.getMessage());
            }

            @Override
            public void onCancelled(Callback.CancelledException cex) {
            }

            @Override
            public void onFinished() {
            }
        });
    }

    /**
     * 使用短信注册手机号
     */
    private void registerBySmsMessage(String authsmsMessage) {
        // Shows loading, then sends phone, relatedNo, the entered code and error_random_code in
        // one request. Success needs both success=true and a non-empty returnObject, which is
        // taken as the access token.
        showLoading();
        CommonRequest.registerByRelatedNoAndValidCode(this, phone, relatedNo, authsmsMessage, error_random_code, new HttpCallback2() {
            @Override
            public void onSuccess(String result) {
                dismissLoading();
                try {
                    JSONObject jb = new JSONObject(result);
                    String access_token = jb.optString("returnObject");
                    boolean success = jb.optBoolean("success",false);
                    if (success && !TextUtils.isEmpty(access_token)) {
                        LoginWidget.saveAccessToken(access_token);
                        onAccessTokenGeted();
                    } else {
                        // optString gives an empty string when the key is absent, so the toast may
                        // be empty, but no exception is thrown.
                        String exceptionMessage = jb.optString("exceptionMessage");
                        ToastUtils.showToast(MsgCodeComfirmLoginActivity.this, exceptionMessage);
                        // 清空短信验证码输入框的内容
                        if (verifyCodeView != null) {
                            verifyCodeView.clearEditContent();
                        }
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                // The superclass handler runs first, then the indicator is hidden and a fixed
                // failure toast is shown.
                super.onError(ex, isOnCallback);
                dismissLoading();
                ToastUtils.showToast(MsgCodeComfirmLoginActivity.this, "注册失败，请稍后重试");
            }
        });
    }

    /**
     * Shared tail of login and registration. It builds a LoginBizHelper whose listener finishes
     * this screen on success, then requests the login info for the token just saved.
     */
    private void onAccessTokenGeted() {
        loginBizHelper = new LoginBizHelper(this, new LoginBizHelper.LoginBizListener() {
            @Override
            public void onLoginSuccess() {
                // The message follows the mode: "登录成功" after login, the congratulation text after
                // registration.
                ToastUtils.showToast(MsgCodeComfirmLoginActivity.this,isPhoneNumRegisted?"登录成功":"恭喜您，注册成功！");
                dismissLoading();
                finish();
                // The helper is told the result after the toast, the dismissal and finish() have
                // run.
                loginBizHelper.onLoginResultReturn();
            }

            @Override
            public boolean isLoginFromWeb() {
                if ("web".equals(from)) {
                    return true;
                }
                return false;
            }
        });
        showLoading();
        // The phone and login type 4 are recorded before the request, so LoginRecordUtil already
        // holds them when the info request starts.
        LoginRecordUtil.currentLoginPhone = phone;
        LoginRecordUtil.currentLoginType = 4;
        loginBizHelper.requestLoginInfo(new HttpCallback2() {
            @Override
            public void onSuccess(String result) {
                dismissLoading();
                // On success the flow continues with a password-update check, and finishing is
                // left to the listener's onLoginSuccess.
                loginBizHelper.checkPasswordUpdate();
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                dismissLoading();
                // A failed info request ends in LoginWidget.logout, even though a token was saved
                // just before.
                LoginWidget.logout(MsgCodeComfirmLoginActivity.this);
            }
        });
    }

    @Override
    protected boolean isBindEventBusHere() {
        return false;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results are forwarded to loginBizHelper only after a token has been obtained. Before
        // that, only the superclass sees them.
        if (loginBizHelper!=null) {
            loginBizHelper.onActivityResult(requestCode, resultCode, data);
        }
    }

    private void sendSmsMessage() {
        // Login mode calls requestQuickCheckNum and reads a retCode from returnObject.
        // Registration mode calls requestSendSmsMessage and relies only on the success flag. Both
        // start the countdown on success.
        if (isPhoneNumRegisted) {
            CommonRequest.requestQuickCheckNum(MsgCodeComfirmLoginActivity.this, phone, new HttpCallback2() {
                @Override
                public void onSuccess(String result) {
                    dismissLoading();
                    try {
                        if (!TextUtils.isEmpty(result)) {
                            InvokeResult invokeResult = JsonUtils.jsonToObject(result, InvokeResult.class);
                            if (invokeResult.success) {
                                JSONObject jsonObject = new JSONObject(invokeResult.returnObject.toString());
                                // retCode 0 starts the countdown, and 1, 2 and 3 each show the
                                // server message or a fallback text, then return. Any other code,
                                // success=false, an empty body or a parse error falls through to
                                // the generic failure toast below.
                                int retCode =  jsonObject.optInt("retCode",-1);
                                if (retCode==0) {
                                    getPhoneCheckTv.setEnabled(false);
                                    // The label is cleared because the timer's first onTick fills
                                    // it at once with the seconds left.
                                    getPhoneCheckTv.setText("");
                                    // The earlier timer is cancelled first, so two countdowns
                                    // never write to the same button.
                                    if (checkTimeCount != null) {
                                        checkTimeCount.cancel();
                                        checkTimeCount = null;
                                    }
                                    // Counts down about 60 seconds in 1-second ticks, holding the
                                    // activity only through a weak reference.
                                    checkTimeCount = new TimeCount(60 * 1000, 1 * 1000, MsgCodeComfirmLoginActivity.this);
                                    checkTimeCount.start();
                                    return;
                                }else if (retCode==1) {   // 该手机号为持卡人手机号
                                    String message = jsonObject.optString("message","该手机号为持卡人手机号，请切换登录方式");

                                    ToastUtils.showToast(MsgCodeComfirmLoginActivity.this,message);

                                    return;
                                }else if (retCode==2) {   // 手机号未注册
                                    String message = jsonObject.optString("message","手机号还未注册，请先去注册");
                                    ToastUtils.showToast(MsgCodeComfirmLoginActivity.this,message);
                                    return;
                                }else if (retCode == 3) {
                                    String message = jsonObject.optString("message","你的操作过于频繁，请稍后再试");
                                    ToastUtils.showToast(MsgCodeComfirmLoginActivity.this,message);
                                    return;
                                }

                            }
                        }
                    } catch (Exception e) {
                        LogUtil.e(e.toString());
                    }
                    ToastUtils.showToast(MsgCodeComfirmLoginActivity.this, "发送手机验证码失败,请重试！");
                }

                @Override
                public void onError(Throwable ex, boolean isOnCallback) {
                    // In login mode a transport error only hides the indicator and logs. No toast
                    // is shown.
                    dismissLoading();
                    LogUtil.e("获取手机验证码失败！" + (ex != null ? ex.toString() : ""));
                }
            });
        } else {
            CommonRequest.requestSendSmsMessage(MsgCodeComfirmLoginActivity.this, phone, new HttpCallback2() {
                @Override
                public void onSuccess(final String result) {
                    // Run on the UI thread because the handler changes views and shows toasts.
                    MsgCodeComfirmLoginActivity.this.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            dismissLoading();
                            try {
                                if (!TextUtils.isEmpty(result)) {
                                    InvokeResult invokeResult = JsonUtils.jsonToObject(result, InvokeResult.class);
                                    if (invokeResult.success) {
                                        getPhoneCheckTv.setEnabled(false);
                                        getPhoneCheckTv.setText("");
                                        if (checkTimeCount != null) {
                                            checkTimeCount.cancel();
                                            checkTimeCount = null;
                                        }
                                        checkTimeCount = new TimeCount(60 * 1000, 1 * 1000, MsgCodeComfirmLoginActivity.this);
                                        checkTimeCount.start();
                                        return;
                                    } else {
                                        // Prefers exceptionMessage, then errorMessage, then the
                                        // generic text, so one toast is always shown when success
                                        // is false.
                                        String exceptionMessage = invokeResult.exceptionMessage;
                                        String errorMessage = invokeResult.errorMessage;
                                        if (!TextUtils.isEmpty(exceptionMessage)) {
                                            ToastUtils.showToast(MsgCodeComfirmLoginActivity.this, exceptionMessage);
                                        } else if (!TextUtils.isEmpty(errorMessage)) {
                                            ToastUtils.showToast(MsgCodeComfirmLoginActivity.this, errorMessage);
                                        } else {
                                            ToastUtils.showToast(MsgCodeComfirmLoginActivity.this, "发送手机验证码失败,请重试！");
                                        }
                                    }

                                }
                            } catch (Exception e) {
                                LogUtil.e(e.toString());
                            }
                        }
                    });
                }

                @Override
                public void onError(Throwable ex, boolean isOnCallback) {
                    MsgCodeComfirmLoginActivity.this.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            dismissLoading();
                            ToastUtils.showToast(MsgCodeComfirmLoginActivity.this, "发送手机验证码失败,请重试！");
                        }
                    });
                }
            });
        }
    }

    /**
     * Countdown for the resend button. It holds the activity weakly and skips UI work once the
     * activity has been collected or is finishing. timing is true from the first tick until
     * onFinish, and isTiming reports it.
     */
    static class TimeCount extends CountDownTimer {
        WeakReference<MsgCodeComfirmLoginActivity> weakReference;
        private boolean timing = false;

        public TimeCount(long millisInFuture, long countDownInterval, MsgCodeComfirmLoginActivity weakReference) {
            super(millisInFuture, countDownInterval);
            this.weakReference = new WeakReference<>(weakReference);
        }

        @Override
        public void onFinish() {// 计时完毕时触发
            MsgCodeComfirmLoginActivity mActivity = weakReference.get();
            if (mActivity != null && !mActivity.isFinishing()) {
                // At the end, restores the accent color and the "重新获取验证码" label, and re-enables
                // resend.
                mActivity.getPhoneCheckTv.setTextColor(mActivity.getBaseContext().getResources().getColor(R.color.c_BC2628));
                mActivity.getPhoneCheckTv.setText("重新获取验证码");
                mActivity.getPhoneCheckTv.setEnabled(true);
            }
            timing = false;
        }

        @Override
        public void onTick(long millisUntilFinished) {// 计时过程显示
            MsgCodeComfirmLoginActivity mActivity = weakReference.get();
            if (mActivity != null && !mActivity.isFinishing()) {
                mActivity.getPhoneCheckTv.setTextColor(mActivity.getBaseContext().getResources().getColor(R.color.translucent_white));
                // Shows whole seconds left using integer division; for example, 42300 ms reads
                // "42s后可重新获取验证码".
                mActivity.getPhoneCheckTv.setText(millisUntilFinished / 1000 + "s后可重新获取验证码");
            }
            timing = true;
        }

        public boolean isTiming() {
            return timing;
        }
    }

    // 跳设置页
    private void gotoSettingPage(View v) {
        // Opens the system-settings web page in a container that shows the title "设置".
        OpenWebPageBiz openWebPageBiz = new OpenWebPageBiz(this,new CubeAndroidOption.Builder()
                .setUrl("myaccount/pages/module_myAccount_bupmBf/index.html#/module_myAccount_bupmBf/systemSettings")
                .setShowTitle(true).setTitleContent("设置").build(),false);
        openWebPageBiz.openPage(this,false,0,null);
    }
    /**
     * 返回监听
     */
    private void onBackBtn(View v) {
        // Each back path, whether the on-screen arrow or the hardware key, goes through this
        // dialog. The first listener has an empty body; the second performs the real back.
        LoginBizUtil.showMsgComfirmDialog(this,
                "点击\"返回\"将中断操作，确认返回？", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                    }
                }, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        onRealBack();
                    }
                }).show();

    }
    private void onRealBack() {
        // Calls the superclass handler directly, because this class's onBackPressed would only
        // reopen the dialog. It then reports -1 through LoginBiz.doLoginCallback.
        super.onBackPressed();
        LoginBiz.doLoginCallback(-1);
    }
    /**
     * The hardware back key shows the confirmation dialog instead of leaving at once.
     */
    @Override
    public void onBackPressed() {
        // 重写按下回退键的监听
        onBackBtn(null);
    }
}
