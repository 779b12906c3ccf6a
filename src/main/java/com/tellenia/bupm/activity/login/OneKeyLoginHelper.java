/*
 * Runs a one-tap phone-number login on the gateway auth SDK's PhoneNumberAuthHelper, with
 * fallbacks to the phone-code, password, register and two third-party app routes.
 * startLoginProcess either routes by the last login record, or it loads the key, configures the
 * SDK through init and initLoginTokenActivityUI, and calls getLoginToken, which arms a 5-second
 * timeout. SDK results reach loginTokenResultListener, which sends a token through uimLoginByToken
 * and then LoginBizHelper, or falls back on failure. getVerifyToken reuses the same listener in a
 * mode that only returns a token. Shared fields such as isFirst, protocalPageShowedUp and
 * lastRequestAliSdkTime link these callbacks.
 */
package com.tellenia.bupm.activity.login;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.tellenia.bupm.BupmApplication;
import com.tellenia.bupm.R;
import com.tellenia.bupm.activity.BaseActivity;
import com.tellenia.bupm.activity.BaseNativeActivity;
import com.tellenia.bupm.biz.LoginBiz;
import com.tellenia.bupm.biz.OpenWebPageBiz;
import com.tellenia.bupm.common.TelleniaPreferenceManager;
import com.tellenia.bupm.common.cat.CatTool;
import com.tellenia.bupm.common.http.HttpCallback2;
import com.tellenia.bupm.common.utils.TextUtil;
import com.tellenia.bupm.constants.AppConstants;
import com.tellenia.bupm.entity.CubeAndroidOption;
import com.tellenia.bupm.entity.LoginRecord;
import com.tellenia.bupm.event.GbssUserInfoEvent;
import com.tellenia.bupm.utils.DisplayUtils;
import com.m.cenarius.Cenarius;
import com.m.cenarius.utils.OpenApi;
import com.m.cenarius.utils.ToastUtils;
import com.m.cenarius.utils.Utils;
import com.m.cenarius.widget.LoginWidget;
import com.mobile.auth.gatewayauth.AuthRegisterXmlConfig;
import com.mobile.auth.gatewayauth.AuthUIConfig;
import com.mobile.auth.gatewayauth.AuthUIControlClickListener;
import com.mobile.auth.gatewayauth.PhoneNumberAuthHelper;
import com.mobile.auth.gatewayauth.PreLoginResultListener;
import com.mobile.auth.gatewayauth.TokenResultListener;
import com.mobile.auth.gatewayauth.model.TokenRet;
import com.mobile.auth.gatewayauth.ui.AbstractPnsViewDelegate;

import java.lang.ref.WeakReference;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.xutils.common.Callback;
import org.xutils.common.util.LogUtil;
import org.xutils.ex.HttpException;
import org.xutils.http.RequestParams;
import org.xutils.x;

/**
 * Holds one host activity's login state; the same instance carries both the one-tap flow and the
 * verify-token flow, and isRequestingVerifyToken selects between them.
 */
public class OneKeyLoginHelper {
    /**
     * Set only by the three-argument loginWithToken, so onActivityResult and onDestroy reach the
     * helper from the one-tap path but not the one created for third-party logins.
     */
    LoginBizHelper loginBizHelper;
    /**
     * Fetched in init and initLoginTokenActivityUI; it is null after onDestroy or when setup
     * threw, which isPhoneAvailable, getLoginToken and several callbacks check.
     */
    PhoneNumberAuthHelper phoneNumberAuthHelper;
    private OneKeyLoginListener oneKeyLoginListener;
    /**
     * Single-delivery guard for verify results: getVerifyToken and startLoginProcess set it to
     * true, and verifyTokenResultListener clears it on its first success or failure so later SDK
     * callbacks are ignored.
     */
    boolean isFirst = false;
    /**
     * checkWx and checkWWx come from LoginBizUtil.checkAPP in initLoginTokenActivityUI and decide
     * whether ll_wx_login and ll_wwx_login are visible on the mask layout.
     */
    boolean checkWx = false;
    boolean checkWWx = false;
    /**
     * Non-null only while a receiver is registered; the click handlers register one only when this
     * is null, and unregisterBroadcast clears it, so at most one receiver is live.
     */
    private WXLoginBroadcast wxLoginBroadcast = null;

    /**
     * Passed as the "from" extra to the login activities started here and handed back through
     * onLoginSuccess; set by startLoginProcess.
     */
    private String from;
    //isRequestingVerifyToken， 是否只获取检查手机号的token
    public OneKeyLoginHelper(Activity activity, boolean isRequestingVerifyToken) {
        // Configures the SDK at once; appKey is loaded only by prepareAppkey, so getVerifyToken
        // and startLoginProcess load it and run init again before asking for a token.
        init(activity, isRequestingVerifyToken);
    }

    private VerifyTokenListener verifyTokenListener;

    /**
     * 获取到检测手机号的token
     */
    public void getVerifyToken(Activity activity, VerifyTokenListener verifyTokenListener) {
        // verifyTokenResultListener clears this listener after its first result, so each call
        // delivers at most one onSuccess or onFailed.
        this.verifyTokenListener = verifyTokenListener;
        isFirst = true;
        // The key is loaded before init so setAuthSDKInfo receives it; with no valid key the
        // listener fails at once and the SDK is never asked.
        prepareAppkey(activity);
        if (!TextUtil.isValidate(appKey)) {
            verifyTokenListener.onFailed("sdk初始化错误");
            return;
        }
        //获取只包含检查手机号的token
        init(activity, true);
        // The init call just above runs in verify mode, which makes loginTokenResultListener
        // forward every result to verifyTokenResultListener; a helper left null by a failed init
        // ends the request here.
        if (phoneNumberAuthHelper == null) {
            verifyTokenListener.onFailed("sdk初始化错误");
            return;
        }
        // Results pass through loginTokenResultListener rather than going to
        // verifyTokenResultListener directly, so the timeout bookkeeping and the 600001 filter run
        // first.
        phoneNumberAuthHelper.setAuthListener(loginTokenResultListener);

        phoneNumberAuthHelper.getVerifyToken(0);
    }

    /**
     * Set by the register button on the auth page; showRegisterDialog reads and clears it to
     * choose PhoneLoginActivity with from "register" over RegisterLoginActivity.
     */
    private boolean isRegister = false;

    /**
     * Chooses between the login flow and the verify flow inside loginTokenResultListener; each
     * init call overwrites it.
     */
    private boolean isRequestingVerifyToken = false;

    private String appKey = "";

    /**
     * Reads the stored key only while the field is not yet valid, so once a valid key has been
     * read the preference is not consulted again.
     */
    private void prepareAppkey(Context context) {
        if (!TextUtil.isValidate(appKey)) {
            appKey = TelleniaPreferenceManager.instance().getAliyunAppKey(context);
        }
    }

    /**
     * 结果回调
     */
    TokenResultListener verifyTokenResultListener = new TokenResultListener() {
        // Success handler of the verify flow, reached only through loginTokenResultListener while
        // isRequestingVerifyToken is true; it hands the token to verifyTokenListener once.
        @Override
        public void onTokenSuccess(String ret) {
            dismissLoading();
            // Results containing 600001 carry no token and are dropped; loginTokenResultListener
            // already filters them out before forwarding.
            if (ret.contains("600001")) {
                return;
            }
            // A false isFirst means a result was already delivered, so repeats are dropped.
            if (!isFirst) {
                return;
            }
            TokenRet tokenRet = JSON.parseObject(ret, TokenRet.class);
            // Only a result containing 600000 counts as success; any other text goes to
            // onTokenFailed, which delivers the whole string as the failure message.
            if (ret.contains("600000")) {
                isFirst = false;
                if (tokenRet != null) {
                    String accessToken = tokenRet.getToken();
                    if (verifyTokenListener != null) {
                        verifyTokenListener.onSuccess(accessToken);
                        verifyTokenListener = null;
                    }
                }
            } else {
                onTokenFailed(ret);
            }
        }

        @Override
        public void onTokenFailed(String ret) {
            // Uses the same single-delivery guard as the success handler; after it, the loading
            // indicator and the auth page are closed before the listener receives the raw result
            // string.
            if (!isFirst) {
                return;
            }
            isFirst = false;
            dismissLoading();
            phoneNumberAuthHelper.hideLoginLoading();
            phoneNumberAuthHelper.quitLoginPage();
            if (verifyTokenListener != null) {
                verifyTokenListener.onFailed(ret);
                verifyTokenListener = null;
            }
        }
    };

    /**
     * Set when a token result contains 600001, and reset by getLoginToken and the other-number
     * button; while it is true, onTokenFailed keeps the auth page open for the listed codes
     * instead of falling back.
     */
    boolean protocalPageShowedUp = false;//登录页面是否显示

    /**
     * Main SDK listener, registered in init; it clears the timeout, forwards verify-mode results
     * to verifyTokenResultListener, and otherwise turns a token into a server login or a failure
     * into a fallback.
     */
    TokenResultListener loginTokenResultListener = new TokenResultListener() {
        @Override
        public void onTokenSuccess(String ret) {
            // Zeroing the request time and cancelling the timer means that a timer which still
            // fires finds no matching request time and does nothing.
            lastRequestAliSdkTime = 0L;
            cancelOverTimeCount();
            dismissLoading();
            // A 600001 result carries no token, so only the page flag is recorded and nothing else
            // happens.
            if (ret.contains("600001")) {
                protocalPageShowedUp = true;
                return;
            }
            // Verify mode short-circuits here, after the timeout has already been cleared.
            if (isRequestingVerifyToken) {
                verifyTokenResultListener.onTokenSuccess(ret);
                return;
            }
            TokenRet tokenRet = JSON.parseObject(ret, TokenRet.class);
            if (ret.contains("600000")) {
                if (tokenRet != null) {
                    //唤醒授权页成功。 获取到token
                    String accessToken = tokenRet.getToken();
                    // Hands the SDK token to the server through onOnekeyLoginTokenGetted; the auth
                    // page stays open until the server login succeeds or fails.
                    onOnekeyLoginTokenGetted(accessToken);
                }

            } else {
                // Any result without 600000 or 600001 takes the failure path with the same text.
                onTokenFailed(ret);

            }
        }

        // Also reached from onCountDownOver with a synthetic {"code":404} body, which matches none
        // of the codes below, so the page is closed and the fallback runs.
        @Override
        public void onTokenFailed(String code) {
            lastRequestAliSdkTime = 0L;
            cancelOverTimeCount();
            if (isRequestingVerifyToken) {
                verifyTokenResultListener.onTokenFailed(code);
                return;
            }
            Log.e("alibaba", "onTokenFailed " + code);
            dismissLoading();
            // Parses the code out of the JSON body; the checks below compare it as a string.
            TokenRet tokenRet = JSON.parseObject(code, TokenRet.class);
            if ("700000".equals(tokenRet.getCode())) {
                //用户点击了左上角或者返回键
                onBackBtn(null);
            } else {
                phoneNumberAuthHelper.hideLoginLoading();
                // Once the page has been shown, the listed codes leave it open with a toast so the
                // user can retry or choose another method, and 600015 leaves it open silently. If
                // the page has not been shown, every code except 700000 reaches the
                // quit-and-fallback step.
                if (protocalPageShowedUp) {
                    if ("600004".equals(tokenRet.getCode()) || "600005".equals(tokenRet.getCode())
                            || "600007".equals(tokenRet.getCode()) || "600008".equals(tokenRet.getCode())
                            || "600009".equals(tokenRet.getCode()) || "600010".equals(tokenRet.getCode())
                            || "600011".equals(tokenRet.getCode()) || "600012".equals(tokenRet.getCode())
                            || "600013".equals(tokenRet.getCode()) || "600014".equals(tokenRet.getCode())
                            || "600017".equals(tokenRet.getCode()) || "600021".equals(tokenRet.getCode())
                            || "600016".equals(tokenRet.getCode())) {
                        ToastUtils.showToast(BupmApplication.application, "登录失败，请稍后再试或尝试其他登录方式");
                        return;
                    } else if ("600015".equals(tokenRet.getCode())) {
                        return;
                    }
                }

                // Fallback: the page is closed. If the listener wants to continue, the SDK
                // listener is detached so no later SDK result reaches this one, and the phone-code
                // page opens before the listener is told the token failed.
                phoneNumberAuthHelper.quitLoginPage();
                if (oneKeyLoginListener != null) {
                    if (oneKeyLoginListener.shouldContinueWhenTokenGetFailed()) {
                        phoneNumberAuthHelper.setAuthListener(null);
                        startLoginWithPhone(null);
                    }
                    oneKeyLoginListener.onTokenGetFailed();
                }
            }
        }
    };

    /**
     * Completes the third-party logins sent from WXLoginBroadcast. The reply is parsed as a map; a
     * non-empty access_token is saved and used by the no-argument loginWithToken, and otherwise
     * exception_msg is shown, or error_msg when exception_msg is empty.
     */
    Callback.CommonCallback<String> commonCallback = new Callback.CommonCallback<String>() {
        @Override
        public void onSuccess(String s) {
            Map map = JSON.parseObject(s, Map.class);
            String access_token = (String) map.get("access_token");
            String error_msg = (String) map.get("error_msg");
            String error_mobile_no = (String) map.get("error_mobile_no");
            String exception_msg = (String) map.get("exception_msg");

            if (access_token != null && access_token.length() > 0) {
                LoginWidget.saveAccessToken(access_token);
                loginWithToken();
            } else {
                if (TextUtils.isEmpty(exception_msg)) {
                    ToastUtils.showToast(BupmApplication.application, error_msg);
                } else {
                    ToastUtils.showToast(BupmApplication.application, exception_msg);
                }
            }
        }

        @Override
        public void onError(Throwable throwable, boolean b) {

        }

        @Override
        public void onCancelled(CancelledException e) {

        }

        @Override
        public void onFinished() {

        }
    };


    /**
     * Start time of the pending token request, or 0 when none is pending; AliOverTimeCount
     * compares its own stored time with this to tell whether it is still current.
     */
    private long lastRequestAliSdkTime = 0l;
    /**
     * Token request timeout in milliseconds, used as both the duration and the tick interval of
     * AliOverTimeCount.
     */
    private long aliSdkOverTime = 5 * 1000l;

    /**
     * Stores the activity and the mode, fetches the shared SDK instance with
     * loginTokenResultListener, passes it the key, requests page acceleration with empty result
     * handlers, and builds the auth page UI.
     */
    public void init(Activity act, boolean isRequestingVerifyToken) {
        this.activity = act;
        this.isRequestingVerifyToken = isRequestingVerifyToken;
        try {
            phoneNumberAuthHelper = PhoneNumberAuthHelper.getInstance(BupmApplication.application, loginTokenResultListener);
            phoneNumberAuthHelper.setAuthSDKInfo(appKey);
            phoneNumberAuthHelper.setLoggerEnable(true);
            phoneNumberAuthHelper.accelerateLoginPage(0, new PreLoginResultListener() {
                @Override
                public void onTokenFailed(String s, String s1) {

                }

                @Override
                public void onTokenSuccess(String s) {

                }
            });
            initLoginTokenActivityUI(act);
        } catch (NullPointerException e) {
            // A NullPointerException anywhere in setup is only logged, so phoneNumberAuthHelper
            // may afterwards be null or only partly configured; callers check it for null before
            // use.
            e.printStackTrace();
        }

    }

    /**
     * The field is cleared after unregistering, so a repeated call does nothing.
     */
    public void unregisterBroadcast() {
        if (wxLoginBroadcast != null) {
            LocalBroadcastManager.getInstance(activity).unregisterReceiver(wxLoginBroadcast);
            wxLoginBroadcast = null;
        }
    }

    /**
     * Receives one third-party login result and then unregisters itself; both actions arrive on
     * the same receiver, which the ll_wx_login and ll_wwx_login handlers register.
     */
    class WXLoginBroadcast extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            boolean isSuc = intent.getBooleanExtra("isSuccess", false);
            // Because unregistering comes before the success check, a failed result also ends
            // listening, and the user must tap again to register a new receiver.
            unregisterBroadcast();
            if (!isSuc) return;
            if ("BROADCAST_FILTER_WXLOGIN".equals(intent.getAction())) {
                String code = intent.getStringExtra("code");
                LoginBizUtil.loginByWx(code, commonCallback);
            } else if ("BROADCAST_FILTER_WWXLOGIN".equals(intent.getAction())) {
                String code = intent.getStringExtra("code");
                // Records this third-party route as login type 6 before the request is sent.
                LoginRecordUtil.currentLoginType = 6;
                String config = TelleniaPreferenceManager.instance().getThirdLoginConfig(activity);
                String agentId = "";
                try {
                    org.json.JSONObject object = new org.json.JSONObject(config);
                    // If the config is missing or malformed, agentId stays empty and the request
                    // is still sent as code + "##". For example, "abc##". A missing
                    // aOSQyWxLogin object is handled the same way.
                    agentId = object.optJSONObject("aOSQyWxLogin").getString("agentId");
                } catch (JSONException | NullPointerException e) {
                    e.printStackTrace();
                    dismissLoading();
                }
                // The agent id is appended to the code after "##" and sent with the same
                // commonCallback as the other route.
                LoginBizUtil.loginByWWx(code + "##" + agentId, commonCallback);
            }
        }
    }

    /**
     * Login step for the third-party routes. It builds a local LoginBizHelper that the field does
     * not keep, fetches login info, and on success runs the password-update check; when the helper
     * reports success, the auth page is closed and a LOGIN_YES event is posted on the default
     * EventBus.
     */
    private void loginWithToken() {
        LoginBizHelper loginBizHelper = new LoginBizHelper(activity, new LoginBizHelper.LoginBizListener() {
            @Override
            public boolean isLoginFromWeb() {
                return false;
            }

            @Override
            public void onLoginSuccess() {
                if (phoneNumberAuthHelper != null) {
                    phoneNumberAuthHelper.hideLoginLoading();
                    phoneNumberAuthHelper.quitLoginPage();
                }
                EventBus.getDefault().post(new GbssUserInfoEvent(GbssUserInfoEvent.LOGIN_YES));
            }
        });

        loginBizHelper.requestLoginInfo(new HttpCallback2() {
            @Override
            public void onError(Throwable throwable, boolean b) {
            }

            @Override
            public void onSuccess(String s) {
                loginBizHelper.checkPasswordUpdate();
            }
        });
    }

    /**
     * Builds the auth page UI on the SDK: a custom mask layout whose buttons open the other login
     * routes, a click hook for the unchecked agreement box, and the page configuration with its
     * agreement links.
     */
    private void initLoginTokenActivityUI(Activity activity) {
        checkWWx = LoginBizUtil.checkAPP(activity, "com.tencent.wework");
        checkWx = LoginBizUtil.checkAPP(activity, "com.tencent.mm");
        if (phoneNumberAuthHelper == null) {
            phoneNumberAuthHelper = PhoneNumberAuthHelper.getInstance(BupmApplication.application, loginTokenResultListener);
        }
        // Earlier custom views and layouts are removed before the mask is added, because init can
        // run several times on the shared instance.
        phoneNumberAuthHelper.removeAuthRegisterViewConfig();
        phoneNumberAuthHelper.removeAuthRegisterXmlConfig();
        phoneNumberAuthHelper.addAuthRegisterXmlConfig(new AuthRegisterXmlConfig.Builder()
                .setLayout(R.layout.act_login_ali_mask, new AbstractPnsViewDelegate() {
                    @Override
                    public void onViewCreated(View view) {
                        ImageView imageView = (ImageView) view.findViewById(R.id.iv_ohter_btn);
                        imageView.setImageResource(R.drawable.ic_login_phone);
                        ((TextView) view.findViewById(R.id.tx_ohter)).setText("其他手机号");
                        TextView tv_register = (TextView) view.findViewById(R.id.registerBtn);
                        RelativeLayout.LayoutParams relativeParams = (RelativeLayout.LayoutParams) tv_register.getLayoutParams();
                        // Margins are given in dp and converted to pixels: 280 dp from the top and
                        // 12 dp from the right.
                        relativeParams.setMargins(0, DisplayUtils.dp2px(280.0F), DisplayUtils.dp2px(12.0F), 0);
                        tv_register.setLayoutParams(relativeParams);
                        tv_register.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                // Marks the register path, so the dialog's agree button opens
                                // PhoneLoginActivity in register mode.
                                isRegister = true;
                                showRegisterDialog("", "", "1");
                            }
                        });

                        view.findViewById(R.id.btn_ohter_login).setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Clears the page flag and drops the listener, so failure results
                                // that arrive later skip the listener-driven fallback; then the
                                // phone-code page opens.
                                phoneNumberAuthHelper.hideLoginLoading();
                                phoneNumberAuthHelper.quitLoginPage();
                                protocalPageShowedUp = false;
                                OneKeyLoginHelper.this.oneKeyLoginListener = null;
                                startLoginWithPhone(null);
                            }
                        });

                        view.findViewById(R.id.btn_ohter_login2).setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Password route. startLoginWithPass closes the page itself only
                                // when the host already is PasswordLoginActivity, so the page is
                                // closed here first.
                                phoneNumberAuthHelper.hideLoginLoading();
                                phoneNumberAuthHelper.quitLoginPage();
                                startLoginWithPass(null);
                            }
                        });

                        view.findViewById(R.id.relate_back).setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                onBackBtn(v);
                            }
                        });
                        ((TextView) view.findViewById(R.id.option)).setText("帮助与设置");
                        ((TextView) view.findViewById(R.id.option)).setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                gotoSettingPage(activity);
                            }
                        });
                        ((TextView) view.findViewById(R.id.title)).setText("登录");
                        // Both third-party buttons register the same receiver for both actions; if
                        // the launch helper returns false, a toast is shown and nothing is
                        // registered.
                        view.findViewById(R.id.ll_wwx_login).setOnClickListener(v -> {
                            if (LoginBizUtil.startWWx(activity)) {
                                if (wxLoginBroadcast == null) {
                                    IntentFilter intentFilter = new IntentFilter("BROADCAST_FILTER_WXLOGIN");
                                    intentFilter.addAction("BROADCAST_FILTER_WWXLOGIN");
                                    wxLoginBroadcast = new WXLoginBroadcast();
                                    LocalBroadcastManager.getInstance(activity).registerReceiver(wxLoginBroadcast, intentFilter);
                                }
                            } else {
                                ToastUtils.showToast(BupmApplication.application, "第三方登录初始化失效，请稍后再试！");
                            }
                        });
                        view.findViewById(R.id.ll_wx_login).setOnClickListener(v -> {
                            if (LoginBizUtil.startWx(activity)) {
                                if (wxLoginBroadcast == null) {
                                    IntentFilter intentFilter = new IntentFilter("BROADCAST_FILTER_WXLOGIN");
                                    intentFilter.addAction("BROADCAST_FILTER_WWXLOGIN");
                                    wxLoginBroadcast = new WXLoginBroadcast();
                                    LocalBroadcastManager.getInstance(activity).registerReceiver(wxLoginBroadcast, intentFilter);
                                }
                            } else {
                                ToastUtils.showToast(BupmApplication.application, "第三方登录初始化失效，请稍后再试！");
                            }
                        });
                        // A third-party button is hidden unless checkAPP returned true for that
                        // app's package.
                        if (checkWWx) {
                            view.findViewById(R.id.ll_wwx_login).setVisibility(View.VISIBLE);
                        } else {
                            view.findViewById(R.id.ll_wwx_login).setVisibility(View.GONE);
                        }
                        if (checkWx) {
                            view.findViewById(R.id.ll_wx_login).setVisibility(View.VISIBLE);
                        } else {
                            view.findViewById(R.id.ll_wx_login).setVisibility(View.GONE);
                        }
                    }
                }).build());

        // 屏幕宽度小于800像素时使用较小的logo
        boolean isPortraite = activity.getResources().getDisplayMetrics().widthPixels < 800 ? true : false;

        // Example: a 720-pixel-wide screen is below 800 and gets a logo size of 64; a
        // 1080-pixel-wide screen gets 72.
        int logoSze = isPortraite ? 64 : 72;
        if (phoneNumberAuthHelper != null) {
            // Shows a toast only when code 700002 reports the agreement box unchecked; all other
            // codes are ignored.
            phoneNumberAuthHelper.setUIClickListener(new AuthUIControlClickListener() {
                @Override
                public void onClick(String code, Context context, JSONObject json) {
                    if ("700002".equalsIgnoreCase(code)) {
                        boolean isChecked = json.getBoolean("isChecked");
                        if (!isChecked) {
                            // 未勾选协议直接点击登录按钮
                            ToastUtils.showToast(BupmApplication.application.topActivity, "请先勾选同意相关协议、条款和个人信息保护政策!", 1);
                        }
                    }
                }
            });

            // The three agreement links come from getAgreeMentUrl, so a missing or unreadable
            // business config leaves them empty; the box starts unchecked and the page is fixed to
            // portrait.
            phoneNumberAuthHelper.setAuthUIConfig(new AuthUIConfig.Builder()
                    .setPrivacyBefore("同意")
                    .setAppPrivacyOne("《用户协议》", getAgreeMentUrl(activity, "userAgreementUrl"))
                    .setAppPrivacyTwo("《个人信息保护政策》", getAgreeMentUrl(activity, "privacyPolicyUrl"))
                    .setAppPrivacyThree("《线上会议/直播承诺书》", getAgreeMentUrl(activity, "LivePolicyUrl"))
                    .setAppPrivacyColor(Color.parseColor("#333333"), Color.parseColor("#BC2826"))
                    .setPrivacyState(false)
                    .setLogBtnOffsetY(227)
                    .setPrivacyOffsetY(299)
                    .setProtocolGravity(0)
                    .setNumFieldOffsetY(170)
                    .setUncheckedImgPath("icon_nor")
                    .setCheckedImgPath("icon_select")
                    .setLogBtnText("本机号码一键登录")
                    .setLogBtnTextColor(Color.WHITE)
                    .setLogBtnHeight(44)
                    .setLogBtnMarginLeftAndRight(24)
                    .setLogBtnBackgroundPath("btn_radius_red_s")
                    .setLogBtnToastHidden(true)
                    .setPageBackgroundPath("shap_bg_gray")
                    .setSwitchAccText("--- 或 ---")
                    .setSwitchAccHidden(true)
                    .setNavText("登录")
                    .setNavColor(Color.WHITE)
                    .setWebNavColor(Color.WHITE)
                    .setNavHidden(true)
                    .setWebNavReturnImgPath("ic_back_text")
                    .setNavReturnImgWidth(46)
                    .setNavReturnImgHeight(44)
                    .setNavReturnScaleType(ImageView.ScaleType.FIT_XY)
                    .setNavTextSize(16)
                    .setWebNavTextSize(16)
                    .setNavTextColor(Color.parseColor("#333333"))
                    .setWebNavTextColor(Color.parseColor("#333333"))
                    .setSloganHidden(true)
                    .setLightColor(true)
                    .setAuthPageActIn("in_activity", "out_activity")
                    .setAuthPageActOut("in_activity", "out_activity")
                    .setVendorPrivacyPrefix("《")
                    .setVendorPrivacySuffix("》")
                    .setLogoImgPath("logo_onekey_login")
                    .setLogoWidth(logoSze)
                    .setLogoHeight(logoSze)
                    .setScreenOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT)
                    .create());
        }
    }

    /**
     * Debounce time shared by startLoginWithPhone and startLoginWithPass, so a call to either
     * route also blocks the other for 2 seconds.
     */
    private long lastStartPhoneLoginActivity = 0L;

    /**
     * Host activity; set by init and startLoginProcess and cleared by onDestroy, after which the
     * navigation methods return without acting.
     */
    Activity activity = null;

    /**
     * Example: a call at 10000 ms stores that time; a second call at 11500 ms is ignored because
     * 1500 < 2000; a call at 12100 ms goes through. The auth page is closed before
     * PhoneLoginActivity starts, and record, when given, is passed as an extra.
     */
    private void startLoginWithPhone(LoginRecord record) {
        if (activity == null) return;
        if ((System.currentTimeMillis() - lastStartPhoneLoginActivity) < 2000L) {
            return;
        }
        lastStartPhoneLoginActivity = System.currentTimeMillis();
        Intent intent = new Intent(activity, PhoneLoginActivity.class);
        intent.putExtra("from", from);
        if (record != null) {
            intent.putExtra("record", record);
        }
        phoneNumberAuthHelper.hideLoginLoading();
        phoneNumberAuthHelper.quitLoginPage();
        activity.startActivity(intent);
        if (activity instanceof PasswordLoginActivity) {
            //从账号密码登录界面过来的，需要结束自己
            activity.finish();
        }
    }

    /**
     * Uses the same 2-second debounce; when the host already is PasswordLoginActivity, only the
     * auth page is closed, since the password page is already on screen.
     */
    private void startLoginWithPass(LoginRecord record) {
        if (activity == null) return;
        if ((System.currentTimeMillis() - lastStartPhoneLoginActivity) < 2000L) {
            return;
        }
        lastStartPhoneLoginActivity = System.currentTimeMillis();
        if (activity instanceof PasswordLoginActivity) {
            phoneNumberAuthHelper.hideLoginLoading();
            phoneNumberAuthHelper.quitLoginPage();
            return;
        }
        Intent intent = new Intent(activity, PasswordLoginActivity.class);
        intent.putExtra("from", from);
        if (record != null) {
            intent.putExtra("record", record);
        }
        activity.startActivity(intent);
    }

    /**
     * Looks up key in the business config JSON. Values that do not start with "http", for example
     * "agreement/index.html", are passed through Utils.cnrsHtmlURL. Any exception, such as an
     * unparsable config, returns an empty string.
     */
    private String getAgreeMentUrl(Activity activity, String key) {
        try {
            String bussinessConfig = TelleniaPreferenceManager.instance().getBussinessConfig(BupmApplication.application);
            org.json.JSONObject object = new org.json.JSONObject(bussinessConfig);
            String str = object.optString(key);
            if (!str.startsWith("http")) {
                str = Utils.cnrsHtmlURL(activity, str, null);
            }
            return str;
        } catch (Exception e) {
            LogUtil.e(e.toString());
            return "";
        }
    }

    /**
     * Back handling for the mask's back button and for result code 700000: it closes the page and
     * reports -1 through LoginBiz.doLoginCallback.
     */
    private void onBackBtn(View v) {
        if (phoneNumberAuthHelper != null) {
            phoneNumberAuthHelper.hideLoginLoading();
            phoneNumberAuthHelper.quitLoginPage();
        }
        LoginBiz.doLoginCallback(-1);
    }

    /**
     * Opens the account system-settings web page with a titled header through OpenWebPageBiz.
     */
    private void gotoSettingPage(Activity activity) {
        CubeAndroidOption cubeAndroidOption =
                new CubeAndroidOption.Builder()
                        .setUrl("myaccount/pages/module_myAccount_bupmBf/index.html#/module_myAccount_bupmBf/systemSettings")
                        .setShowTitle(true)
                        .setTitleContent("设置")
                        .build();
        OpenWebPageBiz openWebPageBiz = new OpenWebPageBiz(activity, cubeAndroidOption, false);
        openWebPageBiz.openPage(activity, false, 0, null);
    }

    /**
     * Shows the agreement dialog on the application's top activity; only the agree button acts.
     * error_mobile_no and error_random_code are forwarded to RegisterLoginActivity when isRegister
     * is false.
     */
    private void showRegisterDialog(String error_mobile_no, String error_random_code, String isPhoneMyPhone) {
        LoginBizUtil.showAgreementRegisterDialog(BupmApplication.application.topActivity, new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        }, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CatTool.onSugoEvent("用户协议", "点击", "已阅并同意", "", "");
                if (isRegister) {
                    isRegister = false;
                    Intent intent = new Intent(activity, PhoneLoginActivity.class);
                    intent.putExtra("from", "register");
                    activity.startActivity(intent);
                } else {
                    Intent intent = new Intent(activity, RegisterLoginActivity.class);
                    intent.putExtra("from", from);
                    intent.putExtra("isPhoneMyPhone", isPhoneMyPhone);
                    intent.putExtra("phone", error_mobile_no);
                    intent.putExtra("error_random_code", error_random_code);

                    activity.startActivity(intent);
                }
                // The auth page is closed only after the next activity has been started.
                if (phoneNumberAuthHelper != null)
                    phoneNumberAuthHelper.quitLoginPage();
                if (activity instanceof PasswordLoginActivity) {
                    //从账号密码登录界面过来的，需要结束自己
                    activity.finish();
                }

            }
        }).show();
    }

    /**
     * Exchanges the SDK token for a server login and sorts the reply into three outcomes: an
     * access token starts loginWithToken; a reply with both error_mobile_no and error_random_code
     * opens the register dialog; anything else shows error_msg or a default message.
     */
    private void onOnekeyLoginTokenGetted(String accessToken) {
        uimLoginByToken(accessToken, new UIMLoginCallback() {
            // Shadows the outer isFirst; this per-request flag lets only the first success or
            // failure through.
            boolean isFirst = true;

            @Override
            public void onSuccess(String s) {
                if (!isFirst) {
                    return;
                }
                isFirst = false;

                Map map = JSON.parseObject(s, Map.class);
                String access_token = (String) map.get("access_token");
                String error_msg = (String) map.get("error_msg");
                String error_mobile_no = (String) map.get("error_mobile_no");
                String error_random_code = (String) map.get("error_random_code");
                if (access_token != null && access_token.length() > 0) {
                    loginWithToken(access_token, error_mobile_no, error_random_code);
                } else {
                    // The register dialog opens only when both values are present; if either is
                    // empty, a toast is shown instead.
                    if (TextUtils.isEmpty(error_mobile_no) || TextUtils.isEmpty(error_random_code)) {
                        if (phoneNumberAuthHelper != null) {
                            phoneNumberAuthHelper.hideLoginLoading();
                        }
                        if (TextUtil.isValidate(error_msg)) {
                            ToastUtils.showToast(BupmApplication.application, error_msg);
                        } else {
                            ToastUtils.showToast(BupmApplication.application, "登录失败，请稍后再试或尝试其他登录方式");
                        }
                    } else {
                        if (phoneNumberAuthHelper != null) {
                            phoneNumberAuthHelper.hideLoginLoading();
                        }
                        showRegisterDialog(error_mobile_no, error_random_code, "1");
                    }
                }
            }

            @Override
            public void onFail(String error) {
                if (!isFirst) {
                    return;
                }
                isFirst = false;
                if (phoneNumberAuthHelper != null) {
                    phoneNumberAuthHelper.hideLoginLoading();
                }
                // Messages containing "好火爆" come from uimLoginByToken's 503 and 504 handling and
                // are shown unchanged; every other error gets the generic message.
                if (error.contains("好火爆")) {
                    ToastUtils.showToast(BupmApplication.application, error);
                } else {
                    ToastUtils.showToast(BupmApplication.application, "登录失败，请稍后再试或尝试其他登录方式");
                }
            }
        });
    }

    /**
     * Saves the token, keeps the LoginBizHelper in the field, records login type 1 and the phone
     * for LoginRecordUtil, then fetches login info. A failure hides loading and logs out; a
     * success runs the password-update check.
     */
    private void loginWithToken(String accessToken, String currentLoginPhone, String error_random_code) {
        LoginWidget.saveAccessToken(accessToken);
        loginBizHelper = new LoginBizHelper(activity, new LoginBizHelper.LoginBizListener() {
            @Override
            public boolean isLoginFromWeb() {
                // Whether the login came from the web is decided by comparing from with
                // LoginResultEvent.login_from_web.
                return LoginResultEvent.login_from_web.equals(from);
            }

            @Override
            public void onLoginSuccess() {
                if (phoneNumberAuthHelper != null)
                    phoneNumberAuthHelper.quitLoginPage();
                if (activity != null)
                    ToastUtils.showToast(BupmApplication.application, "登录成功");
                if (oneKeyLoginListener != null) {
                    oneKeyLoginListener.onLoginSuccess(from);
                }
            }
        });
        LoginRecordUtil.currentLoginType = 1;
        LoginRecordUtil.currentLoginPhone = currentLoginPhone;
        loginBizHelper.requestLoginInfo(new HttpCallback2() {
            @Override
            public void onError(Throwable throwable, boolean b) {
                if (phoneNumberAuthHelper != null) {
                    phoneNumberAuthHelper.hideLoginLoading();
                }
                // Logs out when the token saved above does not lead to login info.
                LoginWidget.logout(activity);
            }

            @Override
            public void onSuccess(String s) {
                if (phoneNumberAuthHelper != null) {
                    phoneNumberAuthHelper.hideLoginLoading();
                }

                loginBizHelper.checkPasswordUpdate();
            }
        });
    }

    /**
     * Forwards results only to the helper created by the one-tap path; the third-party path's
     * helper is local and never receives them.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (loginBizHelper != null) {
            loginBizHelper.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * Lets the helper report its result, then drops the helper, SDK and activity references;
     * afterwards showLoading shows a toast instead of a spinner, and runOnUI drops its work.
     */
    public void onDestroy() {
        if (loginBizHelper != null) {
            loginBizHelper.onLoginResultReturn();
            loginBizHelper = null;
        }
        phoneNumberAuthHelper = null;
        activity = null;

    }


    /**
     * Result of the signed server calls: onSuccess gets the raw response body, and onFail gets a
     * message string.
     */
    public interface UIMLoginCallback {
        void onSuccess(String s);

        void onFail(String error);
    }

    /**
     * Every parameter except sign goes into OpenApi.md5Signature with the secret, and sign is
     * added last. All parameters are sent as query parameters of a POST with a 5-second connect
     * timeout and no retries. If the URL, key or secret is null, the callback fails at once.
     */
    private void uimLoginByToken(String loginToken, UIMLoginCallback callback) {
        String url = AppConstants.URL_LOGIN_ONEKEY_TOUCH;
        String appKey = Cenarius.LoginAppKey;
        String appSecret = Cenarius.LoginAppSecret;
        if (url != null && appKey != null && appSecret != null) {
            Map<String, String> map = new HashMap<>();
            map.put("app_key", appKey);
            // The timestamp is part of the signed data, so each request signs a fresh value.
            map.put("timestamp", Long.toString(new Date().getTime()));
            map.put("username", loginToken);
            map.put("loginType", "mobile_phone_one_touch");
            map.put("password", "");
            map.put("terminalType", "MOBILE");
            map.put("rememberMe", "true");
            map.put("captchaId", "");
            map.put("captcha", "");
            map.put("locale", "zh_CN");
            String sign = OpenApi.md5Signature(map, appSecret);
            map.put("sign", sign);

            RequestParams params = new RequestParams(url);
            params.setConnectTimeout(5 * 1000);
            params.setMaxRetryCount(0);
            for (String key : map.keySet()) {
                params.addQueryStringParameter(key, String.valueOf(map.get(key)));
            }

            x.http().post(params, new Callback.CommonCallback<String>() {
                @Override
                public void onSuccess(String result) {
                    callback.onSuccess(result);
                }

                @Override
                public void onError(Throwable ex, boolean isOnCallback) {
                    // 503 and 504 get fixed messages containing "好火爆"; other errors pass on their
                    // own message, or "未知错误" when there is no exception.
                    if (ex != null && ex instanceof HttpException) {
                        int errorCode = ((HttpException) ex).getCode();
                        if (errorCode == 503) {
                            callback.onFail("好火爆！好火爆！亲等下再试试，不着急哦！");
                            return;
                        } else if (errorCode == 504) {
                            callback.onFail("好火爆！好火爆！亲等下再试试，不着急哦。");
                            return;
                        }
                    }
                    callback.onFail(ex == null ? "未知错误" : ex.getMessage());
                }

                @Override
                public void onCancelled(Callback.CancelledException cex) {
                }

                @Override
                public void onFinished() {
                }
            });
        } else {
            if (callback != null) callback.onFail("先设置 service appKey appSecret");
        }
    }

    /**
     * Results of getVerifyToken; onFailed receives either "sdk初始化错误" or the SDK's raw result
     * string.
     */
    public interface VerifyTokenListener {
        void onSuccess(String token);

        void onFailed(String errMsg);
    }

    /**
     * Callbacks for the one-tap flow, set by startLoginProcess.
     */
    public interface OneKeyLoginListener {
        /**
         * @return 是否要继续使用普通方式登录
         */
        boolean shouldContinueWhenTokenGetFailed();
        /**
         * Asked by onSdknotWork when one-tap cannot run; returning true opens the phone-code page.
         */
        boolean shouldContinueWhenPhoneNotSurpportOneKeyShare();
        /**
         * 获取Token的过程中出现不可预料的失败，
         */
        void onTokenGetFailed();


        void onLoginSuccess(String from);
    }


    public interface CheckMobileCanRegisterListener {
        void onSuccess(boolean canRegister);

        void onError(Throwable e);
    }

    /**
     * Uses the same signing and transport as uimLoginByToken, sending the SDK token with a phone
     * number to a check endpoint; the body is logged after the callback runs.
     */
    public void uimCheckMyPhoneNum(String alitoken, String mobileNo, OneKeyLoginHelper.UIMLoginCallback callback) {
        String url = AppConstants.URL_CHECK_MY_PHONE_BY_ALI_TOKEN;
        String appKey = Cenarius.LoginAppKey;
        String appSecret = Cenarius.LoginAppSecret;
        if (url != null && appKey != null && appSecret != null) {
            Map<String, String> map = new HashMap<>();
            map.put("app_key", appKey);
            map.put("timestamp", Long.toString(new Date().getTime()));
            map.put("mobileNo", mobileNo);
            map.put("aliToken", alitoken);
            map.put("locale", "zh_CN");
            String sign = OpenApi.md5Signature(map, appSecret);
            map.put("sign", sign);
            RequestParams params = new RequestParams(url);
            params.setConnectTimeout(5 * 1000);
            params.setMaxRetryCount(0);
            for (String key : map.keySet()) {
                params.addQueryStringParameter(key, String.valueOf(map.get(key)));
            }

            x.http().post(params, new Callback.CommonCallback<String>() {
                @Override
                public void onSuccess(String result) {
                    callback.onSuccess(result);
                    Log.e("alibaba", "alitoken_check_phone_no" + result);
                }

                @Override
                public void onError(Throwable ex, boolean isOnCallback) {
                    if (ex != null && ex instanceof HttpException) {
                        int errorCode = ((HttpException) ex).getCode();
                        if (errorCode == 503) {
                            callback.onFail("好火爆！好火爆！亲等下再试试，不着急哦！");
                            return;
                        } else if (errorCode == 504) {
                            callback.onFail("好火爆！好火爆！亲等下再试试，不着急哦。");
                            return;
                        }
                    }
                    callback.onFail(ex == null ? "未知错误" : ex.getMessage());
                }

                @Override
                public void onCancelled(Callback.CancelledException cex) {
                }

                @Override
                public void onFinished() {
                }
            });
        } else {
            if (callback != null) callback.onFail("先设置 service appKey appSecret");
        }
    }

    public PhoneNumberAuthHelper getPhoneNumberAuthHelper() {
        return phoneNumberAuthHelper;
    }


    /**
     * Returns false when the SDK helper is missing; otherwise the SDK's own environment check
     * decides.
     */
    public boolean isPhoneAvailable() {
        if (phoneNumberAuthHelper != null) {
            return phoneNumberAuthHelper.checkEnvAvailable();
        } else {
            return false;
        }
    }

    /**
     * Without an SDK helper this falls back at once. Otherwise it shows loading, resets the page
     * flag, asks the SDK for a token and arms the timeout; the result reaches
     * loginTokenResultListener.
     */
    public void getLoginToken() {
        if (phoneNumberAuthHelper == null) {
            onSdknotWork();
            return;
        }
        showLoading();
        protocalPageShowedUp = false;
        phoneNumberAuthHelper.getLoginToken(BupmApplication.application, 0);
        startOverTimeCount();
    }

    /**
     * Fallback when one-tap cannot run: it opens the phone-code page only if a listener exists and
     * agrees.
     */
    private void onSdknotWork() {
        if (oneKeyLoginListener != null && oneKeyLoginListener.shouldContinueWhenPhoneNotSurpportOneKeyShare()) {
            startLoginWithPhone(null);
        }
    }

    /**
     * Only BaseActivity and BaseNativeActivity hosts get a spinner; other activity types get
     * nothing, and a null activity produces a toast.
     */
    private void showLoading() {
        if (activity != null) {
            if (activity instanceof BaseActivity) {
                ((BaseActivity) activity).showLoading();
            } else if (activity instanceof BaseNativeActivity) {
                ((BaseNativeActivity) activity).showLoading();
            }
        } else {
            ToastUtils.showToast(BupmApplication.application, "activity= null");
        }
    }

    private void dismissLoading() {
        if (activity != null) {
            if (activity instanceof BaseActivity) {
                ((BaseActivity) activity).dismissLoading();
            } else if (activity instanceof BaseNativeActivity) {
                ((BaseNativeActivity) activity).dismissLoading();
            }
        }
    }

    /**
     * Posts r to the activity's UI thread; after onDestroy the runnable is dropped.
     */
    private void runOnUI(Runnable r) {
        if (activity != null) {
            activity.runOnUiThread(r);
        }
    }

    /**
     * Defaults isUseLogin to true, so the last login record can redirect before one-tap starts.
     */
    public void startLoginProcess(Activity activity, String from, OneKeyLoginListener oneKeyLoginListener) {
        startLoginProcess(activity, from, true, oneKeyLoginListener);
    }

    /**
     * With isUseLogin, a last record of type 2 or 3 opens the password page and type 4 opens the
     * phone-code page. Type 1 (the value loginWithToken records for this flow), any other type, or
     * no record continues to one-tap.
     */
    public void startLoginProcess(Activity activity, String from, boolean isUseLogin, OneKeyLoginListener oneKeyLoginListener) {
        this.from = from;
        if (isUseLogin) {
            LoginRecord record = LoginRecordUtil.getLastLoginRecord();
            if (record != null && record.getLoginType() != 1) {
                if (record.getLoginType() == 3) {
                    startLoginWithPass(record);
                    return;
                } else if (record.getLoginType() == 4) {
                    startLoginWithPhone(record);
                    return;
                } else if (record.getLoginType() == 2) {
                    startLoginWithPass(record);
                    return;
                }
            }

        }
        isFirst = true;
        // The listener is stored before any early exit, so onSdknotWork can consult it.
        this.oneKeyLoginListener = oneKeyLoginListener;
        prepareAppkey(activity);
        if (!TextUtil.isValidate(appKey)) {
            // init has not run on this path, so the activity is set here for dismissLoading and
            // the fallback navigation, which do nothing without it.
            this.activity = activity;
            dismissLoading();
            //sdk未初始化，不能用一键登录
            onSdknotWork();
            return;
        }
        // Rebuilds the SDK in login mode with the key that is now loaded.
        init(activity, false);
        if (phoneNumberAuthHelper != null) {
            // The listener is detached for the availability check and attached again only on the
            // path that requests a token.
            phoneNumberAuthHelper.setAuthListener(null);
        }
        if (isPhoneAvailable()) {
            this.activity = activity;
            if (phoneNumberAuthHelper != null) {
                phoneNumberAuthHelper.setAuthListener(loginTokenResultListener);
            }
            try {
                getLoginToken();
            } catch (Exception e) {
                // A failure in getLoginToken hides loading and then falls back to the other
                // routes.
                e.printStackTrace();
                this.activity = activity;
                dismissLoading();
                //不能用一键登录
                onSdknotWork();
            }
        } else {
            //不能用一键登录
            onSdknotWork();
        }
    }

    /**
     * Timeout path: feeds a synthetic failure body to loginTokenResultListener on the UI thread,
     * which closes the auth page and falls back as it does for any unlisted failure code.
     */
    public void onCountDownOver() {
        runOnUI(new Runnable() {
            @Override
            public void run() {
                loginTokenResultListener.onTokenFailed("{\"code\":404}");
            }
        });
    }

    /**
     * Static class holding a weak reference, so a pending timer does not keep the helper alive; it
     * acts once, when the timeout ends.
     */
    static class AliOverTimeCount extends CountDownTimer {
        WeakReference<OneKeyLoginHelper> oneKeyLoginHelperWeakReference;
        private long requestTime = -1l;

        public AliOverTimeCount(long millisInFuture, long countDownInterval, OneKeyLoginHelper oneKeyLoginHelper) {
            super(millisInFuture, countDownInterval);
            this.oneKeyLoginHelperWeakReference = new WeakReference<>(oneKeyLoginHelper);
            Log.d("onekeyLogin", "AliOverTimeCount start");
        }

        public void setRequestTime(long requestTime) {
            this.requestTime = requestTime;
        }

        @Override
        public void onTick(long millisUntilFinished) {
        }

        @Override
        public void onFinish() {
            OneKeyLoginHelper oneKeyLoginHelper = oneKeyLoginHelperWeakReference.get();
            if (oneKeyLoginHelper != null) {
                // Fires only for the request it was started for. Example: a request at time 1000
                // stores 1000 in both places; a token result at 3000 zeroes lastRequestAliSdkTime,
                // so this check fails. A new request at 4000 stores 4000, so a leftover timer
                // holding 1000 also fails.
                if (requestTime == oneKeyLoginHelper.lastRequestAliSdkTime) {
                    oneKeyLoginHelper.onCountDownOver();
                }
            }
            Log.d("onekeyLogin", "AliOverTimeCount onFinish");
        }
    }

    AliOverTimeCount aliOverTimeCount;

    /**
     * Any earlier timer is cancelled first, so only one is pending, and the new one is tied to the
     * current request time.
     */
    private void startOverTimeCount() {
        cancelOverTimeCount();
        lastRequestAliSdkTime = System.currentTimeMillis();
        aliOverTimeCount = new AliOverTimeCount(aliSdkOverTime, aliSdkOverTime, this);
        aliOverTimeCount.setRequestTime(lastRequestAliSdkTime);
        aliOverTimeCount.start();
    }

    /**
     * Called on every SDK result and before each new timer starts.
     */
    private void cancelOverTimeCount() {
        if (aliOverTimeCount != null) {
            aliOverTimeCount.cancel();
            aliOverTimeCount = null;
        }
    }
}
