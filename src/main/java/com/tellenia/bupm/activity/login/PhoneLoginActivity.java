/*
 * Drives a phone-number login and registration screen. Typed numbers are reformatted as 3-4-4
 * groups, and the submit button is enabled only at 11 characters. With the agreement box ticked,
 * submitting first asks whether the number can register, then fetches a one-key verify token and
 * checks whether the number is this device's own SIM number. That result either hands off to the
 * register or SMS-code activity, or logs in directly with the returned random code and loads user
 * info through LoginBizHelper. WX and WWX logins return through a local broadcast receiver that
 * lives from onCreate to onDestroy, and fields such as requestPhoneNum, error_random_code and
 * isRegister carry state between these asynchronous steps.
 */
package com.tellenia.bupm.activity.login;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.alibaba.fastjson.JSON;
import com.tellenia.bupm.BupmApplication;
import com.tellenia.bupm.R;
import com.tellenia.bupm.activity.BaseActivity;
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
import com.tellenia.bupm.utils.SoftKeyboardUtils;
import com.tellenia.bupm.view.LableEdit;
import com.m.cenarius.Cenarius;
import com.m.cenarius.utils.OpenApi;
import com.m.cenarius.utils.ToastUtils;
import com.m.cenarius.widget.LoginWidget;

import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.common.util.LogUtil;
import org.xutils.ex.HttpException;
import org.xutils.http.RequestParams;
import org.xutils.x;

/**
 * 输入手机号登录的Activity
 */
public class PhoneLoginActivity extends BaseActivity {

    /**
     * FROM is the intent extra key naming the caller; the value FROM_REGISTER switches this screen
     * into registration mode.
     */
    private static final String FROM = "from";
    private static final String FROM_REGISTER = "register";

    /**
     * Stays "none" unless the launching intent carries FROM; it is compared with FROM_REGISTER and
     * "web", and forwarded to every activity this screen opens.
     */
    private String from = "none";
    // 微信登录是否存在
    boolean checkWx = false;
    // 企业微信登录是否存在
    boolean checkWWx = false;

    /**
     * Created only in onAccessTokenGeted, after the server returns an access token; until then it
     * is null and onActivityResult skips it.
     */
    LoginBizHelper loginBizHelper;
    OneKeyLoginHelper oneKeyLoginHelper;

    View btn_submit;
    LableEdit label_et_phone;
    EditText et_phone;
    /**
     * Set by isShouldHideInput so that a tap outside the field can clear its focus after the
     * keyboard is hidden.
     */
    EditText focusedEditText = null;
    /**
     * Digits only with spaces removed, captured when submit is clicked and reused by the later
     * verify and register steps.
     */
    String requestPhoneNum = "";
    /**
     * Set by the register button; when the agreement dialog is confirmed, true restarts this
     * screen in register mode, false continues with verification.
     */
    private boolean isRegister = false;

    private boolean isAgreement = false;//协议窗口同意按钮是否被选中
    /**
     * Filled from the randomCode of the SIM check response; a valid value on the device's own
     * number lets login skip the SMS screen.
     */
    private String error_random_code;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_login_phone);

        // 输入法弹出的时候，平移登录界面
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN | WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);

        if (getIntent().hasExtra(FROM)) {
            from = getIntent().getStringExtra(FROM);
        }

        // Both installed-app checks must run before initView, which reads them to show or hide the
        // two third-party login buttons.
        checkWWx = LoginBizUtil.checkAPP(this, "com.tencent.wework");
        checkWx = LoginBizUtil.checkAPP(this, "com.tencent.mm");
        // initView must come first because initRecordView uses et_phone and label_et_phone, which
        // initView assigns.
        initView();
        initRecordView();
        oneKeyLoginHelper = new OneKeyLoginHelper(this, false);

        // 动态注册广播。
        IntentFilter intentFilter = new IntentFilter(
                "BROADCAST_FILTER_WXLOGIN");
        intentFilter.addAction("BROADCAST_FILTER_WWXLOGIN");
        // Kept in a field so onDestroy can unregister the same receiver; both WX and WWX actions
        // share it.
        wxLoginBroadcast = new WXLoginBroadcast();
        LocalBroadcastManager.getInstance(this).registerReceiver(wxLoginBroadcast,
                intentFilter);

        // A LoginRecord from the caller prefills the number; setText runs the formatting and
        // submit-button watchers, so an 11-digit record arrives formatted and ready to submit.
        if (getIntent().hasExtra("record")) {
            LoginRecord record = (LoginRecord) getIntent().getSerializableExtra("record");
            if (record != null) {
                et_phone.setText(record.getPhone());
                // The length is read after setText, so it already includes the spaces the
                // formatting watcher inserted, and the cursor lands at the very end.
                et_phone.setSelection(et_phone.getText().length());

                label_et_phone.hideHintText();
                // 输入法弹出的时候，平移登录界面
                getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN | WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
            }
        }
    }

    @Override
    protected boolean isBindEventBusHere() {
        // This screen does not subscribe to EventBus; loginWithToken only posts to it.
        return false;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregisters the receiver added in onCreate so it stops delivering to this activity after
        // destruction.
        if (wxLoginBroadcast != null) {
            LocalBroadcastManager.getInstance(this).unregisterReceiver(wxLoginBroadcast);
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Only ACTION_DOWN is examined for hiding the keyboard, then dispatched normally; other
        // actions go to the window and fall back to onTouchEvent when nothing consumed them.
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {// 点击editText控件外部
            if (isShouldHideInput(getCurrentFocus(), ev)) {
                // The InputMethodManager is only checked for null here; the actual hiding is done
                // by SoftKeyboardUtils.
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                if (imm != null) { // 强制隐藏键盘
                    SoftKeyboardUtils.hideSoftInput(this);
                    if (focusedEditText != null) {
                        focusedEditText.clearFocus();
                    }
                }
            }
            return super.dispatchTouchEvent(ev);
        }
        return getWindow().superDispatchTouchEvent(ev) ? true : onTouchEvent(ev);
    }

    /**
     * Returns true only when the focused view is an EditText and the tap falls outside both its
     * bounds and the visible record list. Bounds are strict, so a tap exactly on an edge counts as
     * outside. Example: a field at left 40, top 300, size 600x100 gives right 640; a tap at x 700,
     * y 350 returns true.
     */
    public boolean isShouldHideInput(View v, MotionEvent ev) {
        // Taps inside the record list keep the keyboard up so a record can be picked;
        // layout_record stays null when there were no stored records.
        if (layout_record != null && layout_record.getVisibility() == View.VISIBLE) {
            int[] leftTop = {0, 0};
            // 获取登录记录列表当前的location位置
            layout_record.getLocationInWindow(leftTop);
            int left = leftTop[0];
            int top = leftTop[1];
            int bottom = top + layout_record.getHeight();
            int right = left + layout_record.getWidth();
            if (ev.getX() > left && ev.getX() < right
                    && ev.getY() > top && ev.getY() < bottom) {
                // 表示点击的是登录记录列表区域，不隐藏键盘
                return false;
            }
        }
        // The focused EditText is remembered even when the tap is inside it, so the next outside
        // tap can clear its focus.
        if (v != null && v instanceof EditText) {
            focusedEditText = (EditText) v;
            int[] leftTop = {0, 0};
            // 获取输入框当前的location位置
            v.getLocationInWindow(leftTop);
            int left = leftTop[0];
            int top = leftTop[1];
            int bottom = top + v.getHeight();
            int right = left + v.getWidth();
            if (ev.getX() > left && ev.getX() < right
                    && ev.getY() > top && ev.getY() < bottom) {
                // 表示点击的是输入框区域，保留点击EditText的事件
                return false;
            } else {
                return true;
            }

        }

        // No focus, or focus on something other than an EditText, never hides the keyboard.
        return false;
    }

    /**
     * Both are assigned only when stored login records exist; otherwise they stay null, which
     * isShouldHideInput checks for.
     */
    private ListView list_records;
    private View layout_record;

    private void initRecordView() {
        // Asks LoginRecordUtil for up to maxRecord recent records; with none, the record list is
        // never wired up and only the watchers below are added.
        List<LoginRecord> records = LoginRecordUtil.getLastestLoginRecord(LoginRecordUtil.maxRecord, true);
        if (records != null && records.size() > 0) {
            layout_record = findViewById(R.id.layout_record);
            list_records = findViewById(R.id.list_record);

            LoginRecordAdapter recordAdapter = new LoginRecordAdapter(this,
                    records, new LoginRecordAdapter.RecordSelectedListener() {
                @Override
                public void onSelected(LoginRecord record) {
                    // Filling the number runs the formatting watcher; focus is cleared and the
                    // keyboard hidden before the list is closed.
                    et_phone.setText(record.getPhone());
                    // 要顺利切换UI，不能只用清楚焦点。
                    et_phone.clearFocus();
                    SoftKeyboardUtils.hideSoftInput(PhoneLoginActivity.this);
                    layout_record.setVisibility(View.GONE);
                }

                @Override
                public void onAllDeleted() {
                    layout_record.setVisibility(View.GONE);
                }
            });
            list_records.setAdapter(recordAdapter);

            // The record list is visible only while label_et_phone has focus.
            label_et_phone.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View v, boolean hasFocus) {
                    if (hasFocus) {
                        layout_record.setVisibility(View.VISIBLE);
                    } else {
                        layout_record.setVisibility(View.GONE);
                    }
                }
            });
        }

        // Reformats the number into 3-4-4 groups. Example: typing 13812345678 becomes "138 1234
        // 5678". The setText inside re-enters this watcher, and the equality check below ends that
        // second pass.
        et_phone.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                String text = s.toString();

                int end = et_phone.getSelectionEnd();
                // 光标是否在末尾
                boolean isEnd = end == s.length();

                // Only spaces are removed; any other character is kept and counted when groups are
                // built.
                String temp = s.toString().trim();
                String digits = temp.replaceAll(" ", "");

                //重新拼装，按3-4-4的格式插入空格
                StringBuilder sb = new StringBuilder();
                for (int i = 0; i < digits.length(); i++) {
                    if (i == 3 || i == 7) {
                        sb.append(" ");
                    }
                    sb.append(digits.charAt(i));
                }

                // Text that is already in the target format returns here; this is what stops the
                // recursive call caused by setText below.
                if (text.equals(sb.toString())) {// 已经格式化过了
                    return;// 下面不想再走了。
                }

                et_phone.setText(sb.toString());

                // A cursor at the end stays at the end; otherwise the old index is reused, clamped
                // to the new length, so it may shift by one place when a space is added or removed
                // before it.
                if (isEnd) {
                    et_phone.setSelection(sb.length());
                } else {// 用户光标不是最后一个了。
                    if (end <= sb.length()) {
                        et_phone.setSelection(end);
                    } else {
                        et_phone.setSelection(sb.toString().length());
                    }
                }
            }
        });
        final ImageView iv_select_agreement = findViewById(R.id.iv_select_agreement);
        // Toggles isAgreement and swaps the icon; the submit button refuses to proceed while it is
        // false.
        iv_select_agreement.setOnClickListener(v -> {
            if (isAgreement) {
                isAgreement = false;
                iv_select_agreement.setBackgroundResource(R.drawable.icon_nor);
            } else {
                isAgreement = true;
                iv_select_agreement.setBackgroundResource(R.drawable.icon_select);
            }
        });
    }

    private void initView() {
        // In register mode the title changes and the register button is hidden, since the user is
        // already in the registration flow.
        if (FROM_REGISTER.equals(from)) {
            TextView title = (TextView) findViewById(R.id.title);
            title.setText("新用户注册");
            findViewById(R.id.registerBtn).setVisibility(View.GONE);
        } else {
            TextView title_text = (TextView) findViewById(R.id.title);
            title_text.setText("登录");
        }

        // Marks the register intent so that confirming the agreement dialog restarts this screen
        // in register mode instead of verifying a number.
        findViewById(R.id.registerBtn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isRegister = true;
                showRegisterDialog();
            }
        });

        ImageView iv_ohter_btn = (ImageView) findViewById(R.id.iv_ohter_btn);
        iv_ohter_btn.setImageResource(R.drawable.ic_default_head);
        findViewById(R.id.relate_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackBtn(v);
            }
        });

        TextView option = (TextView) findViewById(R.id.option);
        option.setText("帮助与设置");
        option.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 帮助与配置。点击跳转h5路由："myaccount/pages/module_myAccount_bupmBf/index.html#/module_myAccount_bupmBf/systemSettings"
                gotoSettingPage(v);
            }
        });

        // Replaces the image set above, so the alternate login button shows the password icon next
        // to the "账号密码" text.
        iv_ohter_btn.setImageResource(R.drawable.ic_login_pass);
        TextView tx_ohter = (TextView) findViewById(R.id.tx_ohter);
        tx_ohter.setText("账号密码");

        LoginBizUtil.setUpAgreeMentText(this);

        findViewById(R.id.btn_phone_login).setVisibility(View.GONE);
        // Switches to password login, forwarding from, and finishes this screen so back does not
        // return to it.
        findViewById(R.id.btn_ohter_login).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(PhoneLoginActivity.this, PasswordLoginActivity.class);
                intent.putExtra(FROM, from);
                startActivity(intent);
                finish();
            }
        });


        // Loading is shown only when the login app was launched; the result comes back later as a
        // broadcast handled by WXLoginBroadcast.
        findViewById(R.id.ll_wwx_login).setOnClickListener(v -> {
            if (LoginBizUtil.startWWx(PhoneLoginActivity.this)) {
                showLoading("登录中...", false);
            } else {
                ToastUtils.showToast(PhoneLoginActivity.this, "第三方登录初始化失效，请稍后再试！");
            }
        });
        findViewById(R.id.ll_wx_login).setOnClickListener(v -> {
            if (LoginBizUtil.startWx(PhoneLoginActivity.this)) {
                showLoading("登录中...", false);
            } else {
                ToastUtils.showToast(PhoneLoginActivity.this, "第三方登录初始化失效，请稍后再试！");
            }
        });

        layout_other_login = findViewById(R.id.layout_other_login);

        btn_submit = findViewById(R.id.btn_submit);
        btn_submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Spaces are stripped before the number is stored, so later requests receive plain
                // digits.
                if (isAgreement) {
                    requestPhoneNum = et_phone.getText().toString().trim().replaceAll(" ", "");
                    checkPhoneIsMember();
                } else {
                    ToastUtils.showToast(PhoneLoginActivity.this, "请先勾选同意相关协议、条款和个人信息保护政策！");
                }
            }
        });
        // The button starts disabled; the watcher below enables it once the field holds 11
        // characters, including for a prefilled record.
        btn_submit.setEnabled(false);
        btn_submit.setClickable(false);
        label_et_phone = (LableEdit) findViewById(R.id.label_et_phone);
        label_et_phone.setInputType(InputType.TYPE_CLASS_NUMBER);
        // et_phone is the inner field of the LableEdit; both text watchers attach to it.
        et_phone = label_et_phone.getEditText();
        et_phone.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Enablement depends only on isPhoneNum, which checks length, not content.
                if (isPhoneNum(s)) {
                    btn_submit.setEnabled(true);
                    btn_submit.setClickable(true);
                } else {
                    btn_submit.setEnabled(false);
                    btn_submit.setClickable(false);
                }

            }
        });
        // Visibility follows the installed-app checks made in onCreate before initView ran.
        if (checkWWx) {
            findViewById(R.id.ll_wwx_login).setVisibility(View.VISIBLE);
        } else {
            findViewById(R.id.ll_wwx_login).setVisibility(View.GONE);
        }
        if (checkWx) {
            findViewById(R.id.ll_wx_login).setVisibility(View.VISIBLE);
        } else {
            findViewById(R.id.ll_wx_login).setVisibility(View.GONE);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Clears any loading indicator still showing when the screen returns to the foreground,
        // such as the one shown before leaving for WX or WWX login.
        dismissLoading();
    }

    /**
     * Routing after the server check: registrable in register mode verifies as a registration;
     * registrable in login mode opens the agreement dialog; not registrable verifies as a login.
     * Errors only hide loading and show nothing.
     */
    private void checkPhoneIsMember() {
        showLoading();
        LoginBizUtil.isPhoneCanRegister(PhoneLoginActivity.this, requestPhoneNum, new OneKeyLoginHelper.CheckMobileCanRegisterListener() {
            @Override
            public void onSuccess(boolean canRegister) {
                dismissLoading();
                if (canRegister) {
                    // 核实是否是当前手机
                    if (FROM_REGISTER.equals(from)) {
                        verifyPhoneNumIsUsing(requestPhoneNum, true);
                    } else {
                        // 弹出注册协议对话框。
                        showRegisterDialog();
                    }
                } else {
                    // 核实是否是当前手机
                    verifyPhoneNumIsUsing(requestPhoneNum, false);
                }
            }

            @Override
            public void onError(Throwable ex) {
                dismissLoading();
            }
        });
    }

    /**
     * 一键登录预取号
     */
    private void verifyPhoneNumIsUsing(final String phone, final boolean isRegister) {
        // A token failure does not stop the flow: an empty token is passed to the SIM check, whose
        // response decides the outcome.
        showLoading();
        oneKeyLoginHelper.getVerifyToken(this, new OneKeyLoginHelper.VerifyTokenListener() {
            @Override
            public void onFailed(String message) {
                dismissLoading();
                checkPhoneIsSim("", phone, isRegister);
            }

            @Override
            public void onSuccess(String verifyToken) {
                dismissLoading();
                checkPhoneIsSim(verifyToken, phone, isRegister);
            }
        });
    }

    /**
     * Three outcomes: register mode opens RegisterLoginActivity with "1" or "0" for own number
     * plus the random code; login on the own number with a valid code logs in directly; anything
     * else opens the SMS code screen. Both hand-offs finish this screen.
     */
    private void onVerifyOk(String phone, boolean isRegister, boolean isPhoneMyPhone) {
        if (isRegister) {
            Intent intent = new Intent(PhoneLoginActivity.this, RegisterLoginActivity.class);
            intent.putExtra("phone", phone);
            intent.putExtra(FROM, from);
            intent.putExtra("isPhoneMyPhone", isPhoneMyPhone ? "1" : "0");
            intent.putExtra("error_random_code", error_random_code);
            startActivity(intent);
            finish();
        } else {
            // The random code only counts when the SIM check also reported the device's own
            // number.
            if (isPhoneMyPhone && TextUtil.isValidate(error_random_code)) {
                loginWithRandomCode(phone, error_random_code);
            } else {
                Intent intent = new Intent(PhoneLoginActivity.this, MsgCodeComfirmLoginActivity.class);
                intent.putExtra("phone", phone);
                intent.putExtra(FROM, from);
                intent.putExtra("isPhoneMyPhone", isPhoneMyPhone ? "1" : "0");//标志随机码是否真的是本机号
                startActivity(intent);
                finish();
            }
        }
    }

    /**
     * The loading shown here is dismissed by loginBySmsCode on both success and error.
     */
    private void loginWithRandomCode(String phoneNum, String randomCode) {
        showLoading();
        loginBySmsCode(phoneNum, randomCode);
    }

    /**
     * 验证码登录
     *
     * @param phoneNum   手机号
     * @param randomCode 验证码
     */
    private void loginBySmsCode(final String phoneNum, String randomCode) {
        // Builds a signed one-touch login request in which the random code is sent as the password
        // with verifyRandomCode "true".
        String address = AppConstants.URL_LOGIN_ONEKEY_TOUCH;
        final String APP_KEY = Cenarius.LoginAppKey;
        final String APP_SECRET = Cenarius.LoginAppSecret;

        // 要加密的参数的Map<key,value>: key-参数名；value-参数值
        final Map<String, String> signatureParam = new HashMap<>();
        signatureParam.put("app_key", APP_KEY);//key
        // Milliseconds since the epoch, taken when the request is built.
        signatureParam.put("timestamp", Long.toString(new Date().getTime()));//时间戳
        signatureParam.put("username", phoneNum);//用户名
        signatureParam.put("verifyRandomCode", "true");//是否验证随机码
        signatureParam.put("loginType", "mobile_phone_one_touch");//登录类型
        signatureParam.put("password", randomCode);//密码
        signatureParam.put("terminalType", "MOBILE");//终端类型
        signatureParam.put("rememberMe", "true");//保持登录
        signatureParam.put("captchaId", "");//验证码ID，没有可不传
        signatureParam.put("captcha", "");//验证码内容，没有可不传
        signatureParam.put("locale", "zh_CN");//语言环境，有值请按照正确格式传
        // The argument is evaluated before the put, so the MD5 signature covers the ten other
        // entries but not the sign entry itself.
        signatureParam.put("sign", OpenApi.md5Signature(signatureParam, APP_SECRET));//签名

        RequestParams params = new RequestParams(address);
        // Five-second connect timeout and zero retries, so a failed login is never re-sent
        // automatically.
        params.setConnectTimeout(5 * 1000);
        // 重复次数
        params.setMaxRetryCount(0);

        // Every entry, including sign, goes out as a query-string parameter of the POST.
        final Set<String> keys = signatureParam.keySet();
        for (String key : keys) {
            params.addQueryStringParameter(key, String.valueOf(signatureParam.get(key)));
        }
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                dismissLoading();
                LogUtil.e("登录:requestLoginInfo onSuccess");
                // A non-empty access_token is saved and login continues; otherwise error_msg is
                // shown, with any "验证码错误" message replaced by a fixed prompt. With neither
                // present, nothing is shown.
                Map<String, Object> map = JSON.parseObject(result, Map.class);
                String access_token = (String) map.get("access_token");
                String error_msg = (String) map.get("error_msg");

                if (access_token != null && access_token.length() > 0) {
                    LoginWidget.saveAccessToken(access_token);
                    onAccessTokenGeted(phoneNum);
                } else {
                    if (TextUtil.isValidate(error_msg)) {
                        // 这里需要把这个错误。拦截一下
                        if (error_msg.contains("验证码错误")) {
                            ToastUtils.showToast(PhoneLoginActivity.this, "验证码错误，请重新输入");
                        } else {
                            ToastUtils.showToast(PhoneLoginActivity.this, error_msg);
                        }

                    }
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                dismissLoading();
                // HTTP 503 and 504 each show a busy message and return; any other error shows
                // "登录失败：" followed by the exception message.
                if (ex != null && ex instanceof HttpException) {
                    int errorCode = ((HttpException) ex).getCode();
                    if (errorCode == 503) {
                        ToastUtils.showToast(PhoneLoginActivity.this, "好火爆！好火爆！亲等下再试试，不着急哦！");
                        return;
                    } else if (errorCode == 504) {
                        ToastUtils.showToast(PhoneLoginActivity.this, "好火爆！好火爆！亲等下再试试，不着急哦。");
                        return;
                    }
                }

                ToastUtils.showToast(PhoneLoginActivity.this, "登录失败：" + ex.getMessage());
            }

            @Override
            public void onCancelled(CancelledException cex) {

            }

            @Override
            public void onFinished() {

            }
        });
    }

    // 专门处理微信返回
    private WXLoginBroadcast wxLoginBroadcast;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Results reach the helper only after onAccessTokenGeted has created it.
        if (loginBizHelper != null) {
            loginBizHelper.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * 拿到从服务器获取的access_token后，调用此函数。
     */
    private void onAccessTokenGeted(final String currentLoginPhone) {
        // On success the screen finishes before onLoginResultReturn is called; isLoginFromWeb is
        // true only when from equals "web".
        loginBizHelper = new LoginBizHelper(PhoneLoginActivity.this, new LoginBizHelper.LoginBizListener() {
            @Override
            public void onLoginSuccess() {
                dismissLoading();
                // 此时，用户已经登录成功了。
                PhoneLoginActivity.this.finish();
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
        // Shared static state in LoginRecordUtil; type 4 marks this path, while the broadcast
        // receiver sets 5 for WX and 6 for WWX.
        LoginRecordUtil.currentLoginPhone = currentLoginPhone;
        LoginRecordUtil.currentLoginType = 4;

        loginBizHelper.requestLoginInfo(new HttpCallback2() {
            @Override
            public void onSuccess(String result) {
                dismissLoading();
                // A failed user-info request logs out, so the access token saved earlier is not
                // left half-used.
                loginBizHelper.checkPasswordUpdate();
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                dismissLoading();
                LoginWidget.logout(PhoneLoginActivity.this);
            }
        });
    }

    /**
     * Needs a returnObject in the response: its randomCode is stored, using optString's empty
     * default when absent, and retCode decides own number. Example: retCode 0 gives false, 1 gives
     * true, and a missing value defaults to -1 and gives false. A missing returnObject or
     * unparsable JSON falls through to onFail with the raw result.
     */
    private void checkPhoneIsSim(final String token, final String currentLoginPhone, final boolean isRegister) {
        oneKeyLoginHelper.uimCheckMyPhoneNum(token, currentLoginPhone, new OneKeyLoginHelper.UIMLoginCallback() {
            @Override
            public void onSuccess(String result) {
                try {
                    // 根据返回参数，判断是否是本机号。
                    JSONObject jsonObject = new JSONObject(result);
                    if (jsonObject.has("returnObject")) {
                        JSONObject returnObject = jsonObject.optJSONObject("returnObject");
                        if (returnObject != null) {
                            error_random_code = returnObject.optString("randomCode");
                            int returnCode = returnObject.optInt("retCode", -1);
                            if (returnCode < 1) {
                                onVerifyOk(currentLoginPhone, isRegister, false);
                            } else {
                                onVerifyOk(currentLoginPhone, isRegister, true);
                            }
                            return;
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                onFail(result);
            }

            @Override
            public void onFail(String reason) {
                // In register mode a failure stops with a toast, passing server "好火爆" busy
                // messages through unchanged; in login mode it continues as not-own-number, which
                // leads to the SMS code screen.
                if (isRegister) {
                    if (reason.contains("好火爆")) {
                        ToastUtils.showToast(PhoneLoginActivity.this, reason);
                    } else {
                        ToastUtils.showToast(PhoneLoginActivity.this, "注册验证失败，请稍后重试");
                    }
                } else {
                    // 非注册，失败了，让去登录界面
                    // 用默认的手机号登录方式。
                    onVerifyOk(currentLoginPhone, isRegister, false);
                }

            }
        });
    }

    /**
     * The first listener does nothing; confirming logs a CatTool event, then either restarts in
     * register mode or verifies the stored number as a registration.
     */
    private void showRegisterDialog() {
        LoginBizUtil.showAgreementRegisterDialog(this, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        }, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CatTool.onSugoEvent("用户协议", "点击", "已阅并同意", "", "");
                if (isRegister) {
                    isRegister = false;
                    // The restart carries from as FROM_REGISTER so initView sets up register mode;
                    // the current instance is finished.
                    Intent intent = new Intent(PhoneLoginActivity.this, PhoneLoginActivity.class);
                    intent.putExtra(FROM, FROM_REGISTER);
                    startActivity(intent);
                    finish();
                } else {
                    verifyPhoneNumIsUsing(requestPhoneNum, true);
                }

            }
        }
        ).show();
    }


    /**
     * Ignores broadcasts without isSuccess true. A WX code is sent as is with login type 5. A WWX
     * code gets "##" plus the agentId from the third-login config under "aOSQyWxLogin", with type
     * 6. Both requests reply to commonCallback.
     */
    class WXLoginBroadcast extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getBooleanExtra("isSuccess", false)) {
                showLoading("登录中...", false);
            } else {
                return;
            }
            if ("BROADCAST_FILTER_WXLOGIN".equals(intent.getAction())) {
                String code = intent.getStringExtra("code");
                LoginRecordUtil.currentLoginType = 5;
                // 使用第一个接口,个人微信获取access_token
                LoginBizUtil.loginByWx(code, commonCallback);
            } else if ("BROADCAST_FILTER_WWXLOGIN".equals(intent.getAction())) {
                String code = intent.getStringExtra("code");
                LoginRecordUtil.currentLoginType = 6;
                String thirdLoginConfig = TelleniaPreferenceManager.instance().getThirdLoginConfig(PhoneLoginActivity.this);
                String agentId = "";
                // If the config or its key is missing, the exception is caught, loading is
                // dismissed, agentId stays "", and the request is still sent with the code
                // followed by "##".
                try {
                    agentId = new JSONObject(thirdLoginConfig)
                            .optJSONObject("aOSQyWxLogin").getString("agentId");
                } catch (JSONException | NullPointerException e) {
                    dismissLoading();
                    e.printStackTrace();
                }
                LoginBizUtil.loginByWWx(code + "##" + agentId,
                        commonCallback);
            }
        }
    }

    // 用于微信或者企业微信的回调监听。回来时，就可以关闭页面了。
    Callback.CommonCallback<String> commonCallback = new Callback.CommonCallback<String>() {
        @Override
        public void onSuccess(String result) {
            // Shared by WX and WWX. A non-empty access_token is saved and loginWithToken
            // continues, keeping loading visible. Otherwise exception_msg is toasted if present,
            // else error_msg, through the application context, and loading is hidden.
            Map<String, Object> map = JSON.parseObject(result, Map.class);
            String access_token = (String) map.get("access_token");
            String error_msg = (String) map.get("error_msg");
            String error_mobile_no = (String) map.get("error_mobile_no");
            String exception_msg = (String) map.get("exception_msg");
            if (access_token != null && access_token.length() > 0) {
                LoginWidget.saveAccessToken(access_token);
                loginWithToken();
            } else {
                if (TextUtils.isEmpty(exception_msg)) {
                    ToastUtils.showToast(BupmApplication.mContext, error_msg);
                } else {
                    ToastUtils.showToast(BupmApplication.mContext, exception_msg);
                }


                dismissLoading();
            }
        }

        @Override
        public void onError(Throwable ex, boolean isOnCallback) {
            // Any transport error shows one generic message and hides loading.
            ToastUtils.showToast(BupmApplication.mContext, "登录失败");
            dismissLoading();
        }

        @Override
        public void onCancelled(CancelledException cex) {

        }

        @Override
        public void onFinished() {

        }
    };

    /**
     * 微信或企业微信登录成功，与服务器交互返回access_token后，再用access_token获取用户信息。
     */
    private void loginWithToken() {
        // Third-party logins never count as coming from the web. On success this screen finishes
        // and GbssUserInfoEvent.LOGIN_YES is posted.
        LoginBizHelper loginBizHelper = new LoginBizHelper(PhoneLoginActivity.this, new LoginBizHelper.LoginBizListener() {
            @Override
            public void onLoginSuccess() {
                dismissLoading();
                // 此时，用户已经登录成功了。
                PhoneLoginActivity.this.finish();
                EventBus.getDefault().post(new GbssUserInfoEvent(GbssUserInfoEvent.LOGIN_YES));
            }

            @Override
            public boolean isLoginFromWeb() {
                return false;
            }
        });
        loginBizHelper.requestLoginInfo(new HttpCallback2() {
            @Override
            public void onSuccess(String result) {
                // On success, loading stays up until checkPasswordUpdate leads to onLoginSuccess;
                // on error it is only hidden.
                loginBizHelper.checkPasswordUpdate();
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                dismissLoading();
            }
        });
    }

    View layout_other_login;

    /**
     * True only for exactly 11 characters after trimming and removing spaces, with no check of
     * digits or prefix. Example: "138 1234 5678" becomes 11 characters and returns true.
     */
    private boolean isPhoneNum(Editable s) {
        String num = s.toString().trim().replaceAll(" ", "");

        if (num.length() == 11) {
            return true;
        }

        return false;
    }

    /**
     * Opens the help and settings web page through OpenWebPageBiz, with a visible title bar
     * reading "设置".
     */
    private void gotoSettingPage(View view) {
        // 进入帮助和设置
        new OpenWebPageBiz(this, new CubeAndroidOption.Builder()
                .setUrl("myaccount/pages/module_myAccount_bupmBf/index.html#/module_myAccount_bupmBf/systemSettings")
                .setShowTitle(true)
                .setTitleContent("设置").build(), false).openPage(this, false, 0, null);
    }

    /**
     * 点击返回键和手机系统返回键,进入到原先的界面，并销毁当前界面。
     */
    private void onBackBtn(View v) {
        // The first listener does nothing; only the confirm button performs the real back
        // navigation.
        LoginBizUtil.showMsgComfirmDialog(this, "点击\"返回\"将中断操作，确认返回？", new View.OnClickListener() {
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
        // Calling super here bypasses the onBackPressed override below, which would otherwise
        // reopen this dialog; the login callback then receives -1.
        super.onBackPressed();
        LoginBiz.doLoginCallback(-1);
    }

    @Override
    public void onBackPressed() {
        // Routes the system back key through the same confirmation dialog as the on-screen back
        // button.
        onBackBtn(null);
    }
}
