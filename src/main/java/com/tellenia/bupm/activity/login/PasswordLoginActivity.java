/*
 * Drives an account-and-password login screen that needs an image captcha, with shortcuts to
 * one-key phone login, two third-party app logins, staff login and settings. A captcha cycle runs
 * requestAuthCode, then downLoadAuthCodes, then a LoginHandler message that shows the bitmap, and
 * the resulting randomCode is sent with the typed code to LoginWidget.login. On an access token,
 * the shared loginBizHelper fetches login info and checks for a password update, and its listener
 * finishes the activity. Third-party results arrive as local broadcasts, pass through
 * commonCallback and end in loginWithToken. Validation errors and captcha results are sent as
 * Messages to LoginHandler, which updates the views on its own thread.
 */
package com.tellenia.bupm.activity.login;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.alibaba.fastjson.JSON;
import com.appsafekb.safekeyboard.NKeyBoardTextField;
import com.tellenia.bupm.BupmApplication;
import com.tellenia.bupm.R;
import com.tellenia.bupm.activity.BaseActivity;
import com.tellenia.bupm.activity.EmployeeLoginActivity;
import com.tellenia.bupm.biz.LoginBiz;
import com.tellenia.bupm.biz.OpenWebPageBiz;
import com.tellenia.bupm.common.TelleniaPreferenceManager;
import com.tellenia.bupm.common.cat.CatTool;
import com.tellenia.bupm.common.http.CommonRequest;
import com.tellenia.bupm.common.http.DownLoadRequset;
import com.tellenia.bupm.common.http.HttpCallback2;
import com.tellenia.bupm.common.utils.CheckNetworkUtil;
import com.tellenia.bupm.common.utils.DeviceUtils;
import com.tellenia.bupm.common.utils.GbssUtils;
import com.tellenia.bupm.common.utils.ViewUtil;
import com.tellenia.bupm.constants.AppConstants;
import com.tellenia.bupm.constants.LoginConstants;
import com.tellenia.bupm.entity.CubeAndroidOption;
import com.tellenia.bupm.entity.LoginRecord;
import com.tellenia.bupm.event.EmployeeRandomAccoutLoginEvent;
import com.tellenia.bupm.event.GbssUserInfoEvent;
import com.tellenia.bupm.interfaces.listener.DialogListener;
import com.tellenia.bupm.plugins.socket.atwork.infrastructure.utils.MD5Utils;
import com.tellenia.bupm.utils.SoftKeyboardUtils;
import com.tellenia.bupm.view.LableEdit;
import com.tellenia.bupm.view.PasswordEdit;
import com.m.cenarius.activity.CNRSViewActivity;
import com.m.cenarius.utils.ToastUtils;
import com.m.cenarius.widget.LoginWidget;

import java.lang.ref.WeakReference;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.util.LogUtil;

/**
 * Login UI state lives in instance fields shared by view listeners, network callbacks and
 * LoginHandler; initView must run before initRecordView and before any listener fires, because
 * they all read the views it looks up.
 */
public class PasswordLoginActivity extends BaseActivity {

    @Override
    protected void onResume() {
        super.onResume();
        // Retries login when isNetSettingBack is set; login() reads the fields and passes
        // randomCode to LoginWidget.login synchronously, so running it before the clear and
        // refresh below keeps the values it sends.
        if (isNetSettingBack) {
            login();
        }

        // Each resume clears the typed code and starts a new captcha cycle; this is also where the
        // screen's first captcha is loaded, since onCreate does not request one.
        mCheckNumber.setText("");
        onGetNewAuthCodeClicked();
        dismissLoading();
    }

    EditText mAccount;
    LableEdit label_et_phone;
    EditText mCheckNumber;
    LableEdit let_code;
    EditText mPassword;
    LableEdit let_pass;
    private PasswordEdit passwordEdit;
    NKeyBoardTextField mKeyboardEditText;
    View layout_head, layout_agreement;
    private ScrollView mLoginScroll;
    ImageView captchaShow;
    TextView showLoadCaptcha;
    TextView tx_submit;
    /**
     * Guards against overlapping captcha cycles: set in onGetNewAuthCodeClicked and cleared only
     * by the download's onFinish or the id request's onError.
     */
    private boolean isGettingAuthCode = false;
    /**
     * Category label passed to every CatTool.onEvent call on this screen.
     */
    private String catCategory = "登录";

    /**
     * Captcha id from requestAuthCode; sent as the id parameter of the image download and again
     * with the login request, so it must match the image the user reads.
     */
    private String randomCode = "";
    /**
     * Bitmap handed from the download callback to LoginHandler, which reads it when
     * MESSAGE_CAPTCHA_IS_SUCCESS arrives.
     */
    private Bitmap captcha = null;
    //用户输入的密码
    private String mEditPassWord = "";
    /**
     * Account with all spaces removed, captured in login() and reused by requestLoginInfo for the
     * login type, the record phone and the saved display account.
     */
    private String mEditAccount = "";
    private String mEditAuthCode = "";

    //handler
    LoginHandler mHandler = new LoginHandler(this);
    /**
     * Whether each of the two third-party login apps is installed; set in onCreate before initView
     * uses them to show or hide their buttons.
     */
    private boolean checkWWx = false;
    private boolean checkWx = false;

    /**
     * Agreement checkbox state, toggled by iv_select_agreement; the submit button refuses to log
     * in while it is false.
     */
    private boolean isAgreement = false;
    /**
     * Chooses between the NKeyBoardTextField password input (passwordEdit) and the plain let_pass
     * field, and so decides which one is shown, watched, validated and read as the password.
     */
    private Boolean useNKeyBoard = false;
    boolean loginforWeb = false;
    private boolean isLoginSuccess = false;
    /**
     * True while the login record list has entries to show; cleared when the adapter reports all
     * records deleted, which stops the list from reopening.
     */
    boolean hasRecordData = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 禁止截屏
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_SECURE);
        setContentView(R.layout.act_login_password);
        String bussinessConfig = TelleniaPreferenceManager.instance().getBussinessConfig(this);
        try {
            JSONObject jsonObject = new JSONObject(bussinessConfig);
            // optString gives an empty string for a missing key, so only an explicit "0" turns the
            // custom keyboard off; a config that fails to parse throws before this line and leaves
            // the default false.
            String useNkeyboard = jsonObject.optString("useNKeyBoard");
            if ("0".equals(useNkeyboard)) {
                // 不使用
                useNKeyBoard = false;
            } else {
                // 使用
                useNKeyBoard = true;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Shared helper used by requestLoginInfo and onActivityResult; on success it dismisses
        // loading, finishes this activity and then hands the result on through
        // onLoginResultReturn.
        loginBizHelper = new LoginBizHelper(this, new LoginBizHelper.LoginBizListener() {

            public void onLoginSuccess() {
                dismissLoading();

                finish();

                // 处理登录结果
                loginBizHelper.onLoginResultReturn();
            }

            public boolean isLoginFromWeb() {
                return loginforWeb;
            }

        });

        // 判断是否安装第三方登陆功能的应用
        checkWWx = LoginBizUtil.checkAPP(this, "com.tencent.wework");
        checkWx = LoginBizUtil.checkAPP(this, "com.tencent.mm");
        // initView looks up the views that initRecordView and the listeners use, so it must run
        // first; it also reads checkWWx and checkWx set just above.
        initView();
        initRecordView();
        //初始化完成后，让id=iv_logo的可以获得焦点，避免输入框自动获取焦点
        View tvLogo = findViewById(R.id.iv_logo);
        tvLogo.setFocusable(true);
        tvLogo.setFocusableInTouchMode(true);

        // 注册广播
        IntentFilter wechatFilter = new IntentFilter("BROADCAST_FILTER_WXLOGIN");
        // Both actions share one receiver, and WXLoginBroadcast tells them apart by action; it is
        // unregistered in onDestroy.
        wechatFilter.addAction("BROADCAST_FILTER_WWXLOGIN");
        wxLoginBroadcast = new WXLoginBroadcast();
        LocalBroadcastManager.getInstance(this).registerReceiver(wxLoginBroadcast, wechatFilter);

        // Runs after initView, which hides btn_ohter_login, so the stored preference decides the
        // final visibility: 1 shows the button, any other value hides it.
        showEmployeeLoginBtn();
        // When opened with a LoginRecord, the phone is prefilled with the cursor at the end and
        // the hint hidden, and the method returns at that point.
        if (getIntent().hasExtra("record")) {
            LoginRecord loginRecord = (LoginRecord) getIntent().getSerializableExtra("record");
            if (loginRecord != null) {
                mAccount.setText(loginRecord.getPhone());
                mAccount.setSelection(mAccount.getText().length());
                label_et_phone.hideHintText();
                return;
            }
        }
        mLoginScroll = findViewById(R.id.mLoginScroll);
        // Keyboard show and hide events go to onSoftKeyboardChangeListener, which uses
        // mLoginScroll, so that field is looked up first.
        GbssUtils.getInstance().observeSoftKeyboard(this, onSoftKeyboardChangeListener);

    }

    private void showEmployeeLoginBtn() {
        int showStaffButton = TelleniaPreferenceManager.instance().getShowStaffButton(this);
        findViewById(R.id.btn_ohter_login).setVisibility(showStaffButton == 1 ? View.VISIBLE : View.GONE);
        // Tapping opens EmployeeLoginActivity through TestUserLoginListener and
        // showTestUserLoginPanel.
        findViewById(R.id.btn_ohter_login).setOnClickListener(new TestUserLoginListener(this));
    }

    final void showTestUserLoginPanel() {
        Intent intent = new Intent(this, EmployeeLoginActivity.class);
        startActivity(intent);

    }

    // 用已保存的access_token获取登录信息
    private void loginWithToken() {
        // Used after a third-party login has stored an access token; this local helper shadows the
        // field and, on success, posts GbssUserInfoEvent LOGIN_YES instead of calling
        // onLoginResultReturn.
        LoginBizHelper loginBizHelper = new LoginBizHelper(this, new LoginBizHelper.LoginBizListener() {

            public void onLoginSuccess() {
                dismissLoading();
                finish();
                EventBus.getDefault().post(new GbssUserInfoEvent(GbssUserInfoEvent.LOGIN_YES));
            }

            public boolean isLoginFromWeb() {
                return false;
            }

        });

        // Login info must arrive before checkPasswordUpdate runs; on error only the loading
        // indicator is dismissed.
        loginBizHelper.requestLoginInfo(new HttpCallback2() {
            public void onSuccess(String message) {

                loginBizHelper.checkPasswordUpdate();
            }

            public void onError(Throwable e, boolean b) {
                dismissLoading();
            }

        });

    }

    private void initRecordView() {
        // Reformats the account as the user types. Spaces are stripped first; 10 or 11 characters
        // get spaces before indexes 3 and 7, shorter input before 3 and 6, and anything over 11
        // stays unspaced. Example: 13800138000 becomes 138 0013 8000, and 1234567 becomes 123 456
        // 7.
        mAccount.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // The cursor position, and whether it sat at the end, are captured before the text
                // is replaced, because setText moves the cursor.
                int p = mAccount.getSelectionEnd();
                boolean isEnd = p == s.length();
                String str = s.toString().trim();
                String newStr = "";
                str = str.replaceAll(" ", "");
                if (str.length() <= 11) {
                    if (str.length() > 9) {
                        for (int i = 0; i < str.length(); i++) {
                            if (i == 3 || i == 7) {
                                newStr += " ";
                            }
                            newStr += str.charAt(i);
                        }
                        str = newStr;
                    } else {
                        for (int i = 0; i < str.length(); i++) {
                            if (i == 3 || i == 6) {
                                newStr += " ";
                            }
                            newStr += str.charAt(i);
                        }
                        str = newStr;
                    }
                }
                // setText re-enters this watcher; the second pass yields the same string, so this
                // equality check is what stops the recursion.
                if (!s.toString().equals(str)) {
                    mAccount.setText(str);
                    if (isEnd) {
                        //光标始终在最后
                        mAccount.setSelection(str.length());
                    } else {
                        // Otherwise the old index is kept but capped at the new length; it is not
                        // shifted for spaces inserted before it.
                        if (p <= str.length()) {
                            mAccount.setSelection(p);
                        } else {
                            mAccount.setSelection(str.length());
                        }
                    }
                }

            }
        });


        //获取最近登录记录
        List<LoginRecord> loginRecordList = LoginRecordUtil.getLastestLoginRecord(LoginRecordUtil.maxRecord, false);

        // An adapter is built only when stored records exist; picking a record fills the phone,
        // drops focus, hides the keyboard and closes the list.
        if (loginRecordList != null && loginRecordList.size() > 0) {
            loginRecordPhoneAdapter = new LoginRecordAdapter(this, loginRecordList, new LoginRecordAdapter.RecordSelectedListener() {
                @Override
                public void onSelected(LoginRecord loginRecord) {
                    mAccount.setText(loginRecord.getPhone());
                    mAccount.clearFocus();
                    SoftKeyboardUtils.hideSoftInput(PasswordLoginActivity.this);
                    layout_record.setVisibility(View.GONE);
                }

                @Override
                public void onAllDeleted() {
                    layout_record.setVisibility(View.GONE);
                    hasRecordData = false;
                }
            });
        }

        // Everything below depends on the adapter, so with no records the list and its watchers
        // are never set up and layout_record stays null, which isShouldHideInput checks for.
        if (loginRecordPhoneAdapter != null) {
            hasRecordData = true;
            layout_record = findViewById(R.id.layout_record);
            list_records = findViewById(R.id.list_record);
            list_records.setAdapter(loginRecordPhoneAdapter);
            mAccount.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                }

                @Override
                public void afterTextChanged(Editable s) {
                    //如果手机号框为空，且之前有输入过手机号
                    if (s.toString().trim().equals("") && hasRecordData) {
                        layout_record.setVisibility(View.VISIBLE);
                    }
                    //如果手机号框的第一个字符为1 且之前有输入过手机号
                    if (s.toString().trim().equals("1") && hasRecordData) {
                        layout_record.setVisibility(View.VISIBLE);
                    }
                }
            });

            // Focus on the phone row shows the list if records remain; losing focus always hides
            // it.
            label_et_phone.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View v, boolean hasFocus) {
                    if (hasFocus) {
                        if (hasRecordData) {
                            layout_record.setVisibility(View.VISIBLE);
                        }
                    } else {
                        layout_record.setVisibility(View.GONE);
                    }
                }
            });
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Only ACTION_DOWN can hide the keyboard; every other action goes straight to the window
        // and falls back to onTouchEvent when no view consumes it.
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            View v = getCurrentFocus();
            // When the touch lands outside the input rows, the soft keyboard is hidden, the three
            // fields lose focus, and the custom keyboard, if present, loses focus and is hidden;
            // the event is still dispatched normally afterward.
            if (isShouldHideInput(v, ev)) {

                InputMethodManager im = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                if (im != null) {
                    SoftKeyboardUtils.hideSoftInput(this);
                    // mPassword and mCheckNumber are assigned together with mAccount in initView,
                    // so checking mAccount covers all three.
                    if (mAccount != null) {
                        mAccount.clearFocus();
                        mPassword.clearFocus();
                        mCheckNumber.clearFocus();
                    }
                    if (mKeyboardEditText != null) {
                        mKeyboardEditText.clearFocus();
                        mKeyboardEditText.hideNKeyboard();
                    }

                }

            }
            return super.dispatchTouchEvent(ev);
        }
        // 必不可少，否则所有的组件都不会有TouchEvent了
        if (getWindow().superDispatchTouchEvent(ev)) {
            return true;
        }
        return onTouchEvent(ev);
    }

    // 判断是否应该隐藏软键盘
    public boolean isShouldHideInput(View v, MotionEvent event) {
        // A tap inside the open record list never hides the keyboard, so a record can be picked;
        // raw event coordinates are compared with the list's position in the window, with the
        // edges excluded.
        if (layout_record != null && layout_record.getVisibility() == View.VISIBLE) {
            int[] l = {0, 0};
            layout_record.getLocationInWindow(l);
            int left = l[0];
            int top = l[1];
            int bottom = top + layout_record.getHeight();
            int right = left + layout_record.getWidth();
            if (event.getX() > left && event.getX() < right
                    && event.getY() > top && event.getY() < bottom) {
                return false;
            }

        }
        // Only a focused EditText can lead to true, and it is remembered in focusedEditText. Taps
        // inside the phone row, the code row or the password row in use (passwordEdit with the
        // custom keyboard, let_pass otherwise) keep the keyboard, and taps anywhere else hide it.
        if (v != null && v instanceof EditText) {
            focusedEditText = (EditText) v;
            if (useNKeyBoard) {
                if (isClickIntoView(label_et_phone, event) ||
                        isClickIntoView(passwordEdit, event) ||
                        isClickIntoView(let_code, event)
                ) {
                    return false;
                } else {
                    return true;
                }
            } else {
                if (isClickIntoView(label_et_phone, event) ||
                        isClickIntoView(let_pass, event) ||
                        isClickIntoView(let_code, event)) {
                    return false;
                } else {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Hit test with strict bounds: a view at window position (100, 200) sized 300 by 50 accepts x
     * from just over 100 to just under 400 and y from just over 200 to just under 250; a null view
     * or event gives false.
     */
    private boolean isClickIntoView(View view, MotionEvent event) {
        boolean isClickInto = false;
        //判断触摸点是否在视图内
        if (view != null && event != null) {
            int[] l = {0, 0};
            view.getLocationInWindow(l);
            int left = l[0];
            int top = l[1];
            int bottom = top + view.getHeight();
            int right = left + view.getWidth();
            if (event.getX() > left && event.getX() < right
                    && event.getY() > top && event.getY() < bottom) {
                isClickInto = true;
            }
        }
        return isClickInto;
    }


    /**
     * Looks up the views, wires the buttons and picks which password input is visible; fields read
     * by later listeners are assigned here.
     */
    private void initView() {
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
        ((TextView) findViewById(R.id.title)).setText("登录");

        findViewById(R.id.relate_back).setOnClickListener(
                new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        onBackBtn(v);
                    }
                });

        ((TextView) findViewById(R.id.option)).setText("帮助与设置");
        ((TextView) findViewById(R.id.option)).setOnClickListener(
                new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        gotoSettingPage(v);
                    }
                });

        LoginBizUtil.setUpAgreeMentText(this); // 设置协议文本

        tx_submit = findViewById(R.id.btn_submit);
        // Submitting needs the agreement box ticked; otherwise a toast is shown and nothing is
        // sent.
        findViewById(R.id.btn_submit).setOnClickListener(
                new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        if (isAgreement) {
                            login();
                        } else {
                            ToastUtils.showToast(PasswordLoginActivity.this, "请先勾选同意相关协议、条款和个人信息保护政策！");
                        }
                    }
                });


        // Hidden here, then shown or kept hidden by showEmployeeLoginBtn, which runs later in
        // onCreate.
        findViewById(R.id.btn_ohter_login).setVisibility(View.GONE);
        ((TextView) findViewById(R.id.tx_ohter)).setText("员工登录");
        ((TextView) findViewById(R.id.tx_phone)).setText("短信验证码");

        findViewById(R.id.btn_phone_login).setOnClickListener(
                new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        onMyPhoneOneKeyShare();
                    }
                });

        // A successful start shows loading right away; the result arrives later through
        // WXLoginBroadcast, and a failed start only shows a toast.
        findViewById(R.id.ll_wwx_login).setOnClickListener((v) -> {
            if (LoginBizUtil.startWWx(this)) {
                showLoading("登录中...", false);
            } else {
                ToastUtils.showToast(this, "第三方登录初始化失效，请稍后再试！");
            }


        });

        findViewById(R.id.ll_wx_login).setOnClickListener((v) -> {
            if (LoginBizUtil.startWx(this)) {
                showLoading("登录中...", false);
            } else {
                ToastUtils.showToast(this, "第三方登录初始化失效，请稍后再试！");
            }


        });


        findViewById(R.id.btn_find_mypass).setOnClickListener(
                new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        onBackBtn(v);

                    }
                });

        label_et_phone = (LableEdit) findViewById(R.id.label_et_phone);

        let_code = (LableEdit) findViewById(R.id.label_et_code);
        layout_head = findViewById(R.id.layout_head);
        layout_agreement = findViewById(R.id.layout_agreement);
        let_pass = (LableEdit) findViewById(R.id.label_et_password);
        // mAccount, mCheckNumber and mPassword are the inner EditTexts of their label rows; text
        // listeners attach to these, while hit tests and focus handling use the rows.
        mAccount = label_et_phone.getEditText();

        mAccount.setInputType(InputType.TYPE_CLASS_TEXT);
        mCheckNumber = let_code.getEditText();
        mPassword = let_pass.getEditText();
        // The password row takes digits only and starts with its text hidden.
        let_pass.setInputType(InputType.TYPE_CLASS_NUMBER);
        let_pass.setIsShowPassword(false);
        passwordEdit = (PasswordEdit) this.findViewById(R.id.et_password_view);
        // The custom keyboard field is looked up even when it is not used, because its type and
        // length limit are set below either way.
        mKeyboardEditText = passwordEdit.getmKeyboardEditText();

        // Replaces the listener set earlier on this button, so a tap opens password recovery
        // rather than the back confirmation.
        findViewById(R.id.btn_find_mypass).setOnClickListener(
                new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        LoginBizUtil.toFindMyPassword(PasswordLoginActivity.this);
                    }
                });

        // Both the image and the loading label start a new captcha cycle on tap, so the label
        // doubles as a retry button after a failure.
        captchaShow = findViewById(R.id.check_img);
        showLoadCaptcha = findViewById(R.id.load_captcha);
        captchaShow.setOnClickListener(
                new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        onGetNewAuthCodeClicked();

                    }
                });
        showLoadCaptcha.setOnClickListener(
                new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        onGetNewAuthCodeClicked();

                    }
                });

        // 让验证码图片获得焦点，避免输入框自动获取焦点
        captchaShow.setFocusable(true);
        captchaShow.requestFocus();


        // Shared by the account field, the active password field and the code field. Submit is
        // enabled only when all three are non-empty and disabled whenever the edited field becomes
        // empty; other changes leave the button as it is.
        TextWatcher textListener = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {


            }


            @Override
            public void afterTextChanged(Editable s) {
                if (s.toString().length() > 0) {
                    // 自带新键盘
                    if (useNKeyBoard) {
                        // 当都不等于空的时候
                        if (mAccount != null && mCheckNumber != null) {
                            if (mAccount.getText().toString().length() > 0 && mKeyboardEditText.getNKeyboardText().length() > 0
                                    && mCheckNumber.getText().toString().length() > 0) {

                                tx_submit.setEnabled(true);
                            }
                        }


                    } else {

                        // 当都不等于空的时候
                        if (mAccount != null && mPassword != null && mCheckNumber != null) {
                            if (mAccount.getText().toString().length() > 0 && mPassword.getText().toString().length() > 0
                                    && mCheckNumber.getText().toString().length() > 0) {

                                tx_submit.setEnabled(true);
                            }
                        }
                    }

                } else {

                    tx_submit.setEnabled(false);
                }

            }
        };
        mAccount.addTextChangedListener(textListener);

        // Only the visible password input is watched, matching useNKeyBoard.
        if (useNKeyBoard) {
            mKeyboardEditText.addTextChangedListener(textListener);
        } else {
            mPassword.addTextChangedListener(textListener);
        }
        mCheckNumber.addTextChangedListener(textListener);


        final ImageView iv_select_agreement = findViewById(R.id.iv_select_agreement);
        // Toggles isAgreement and swaps the checkbox image to match.
        iv_select_agreement.setOnClickListener((v) -> {
            //切换勾选状态
            if (isAgreement) {
                isAgreement = false;
                iv_select_agreement.setBackgroundResource(R.drawable.icon_nor);
            } else {
                isAgreement = true;
                iv_select_agreement.setBackgroundResource(R.drawable.icon_select);
            }
        });

        mKeyboardEditText.setNkeyboardType(3);

        // Caps the custom-keyboard password at 20 characters.
        mKeyboardEditText.setNKeyboardMaxInputLength(20);
        // Exactly one password input is visible; let_pass and passwordEdit swap according to
        // useNKeyBoard.
        if (useNKeyBoard) {
            let_pass.setVisibility(View.GONE);
            passwordEdit.setVisibility(View.VISIBLE);
        } else {
            passwordEdit.setVisibility(View.GONE);
            let_pass.setVisibility(View.VISIBLE);
        }
    }

    // 一键登录逻辑
    private OneKeyLoginHelper oneKeyLoginHelper;
    /**
     * Time of the last accepted one-key tap, used for a 2000 ms debounce: a second tap 1500 ms
     * later is ignored, and one 2500 ms later starts a new flow.
     */
    long lastOneKeyClick = 0;

    private void onMyPhoneOneKeyShare() {
        if (System.currentTimeMillis() - lastOneKeyClick < 2000) { // 避免快速、连点
            return;
        }
        lastOneKeyClick = System.currentTimeMillis();

        // A new helper is created for each accepted tap. On token failure or an unsupported phone
        // the callbacks drop the reference and return true to let the helper continue; on success
        // the helper is destroyed and this screen finishes.
        oneKeyLoginHelper = new OneKeyLoginHelper(this, false);
        oneKeyLoginHelper.startLoginProcess(this, "login", false, new OneKeyLoginHelper.OneKeyLoginListener() {

            @Override
            public void onTokenGetFailed() {

            }

            @Override
            public boolean shouldContinueWhenTokenGetFailed() {
                oneKeyLoginHelper = null;
                return true;
            }

            @Override
            public boolean shouldContinueWhenPhoneNotSurpportOneKeyShare() {
                oneKeyLoginHelper = null;
                return true;
            }

            @Override
            public void onLoginSuccess(String token) {

                if (oneKeyLoginHelper != null) {
                    oneKeyLoginHelper.onDestroy();
                    oneKeyLoginHelper = null;
                }

                finish();

            }

        });
    }

    private void gotoSettingPage(View v) {
        // Opens the settings web page with a title bar through OpenWebPageBiz.
        CubeAndroidOption option = new CubeAndroidOption.Builder().setUrl("myaccount/pages/module_myAccount_bupmBf/index.html#/module_myAccount_bupmBf/systemSettings").setShowTitle(true).setTitleContent("设置").build();
        OpenWebPageBiz biz = new OpenWebPageBiz(this, option, false);
        biz.openPage(this, false, 0, null);
    }

    /**
     * EventBus subscriber that closes this screen when an EmployeeRandomAccoutLoginEvent is
     * posted.
     */
    @Subscribe
    public void onLogined(EmployeeRandomAccoutLoginEvent event) {
        finish();
    }

    /**
     * 重新获取验证码
     */
    public void onGetNewAuthCodeClicked() {
        if (isGettingAuthCode) return; // 正在获取验证码时忽略

        // Shows the loading label and hides the previous image before the request, so an old image
        // is never shown next to a new id.
        isGettingAuthCode = true;
        showLoadCaptcha.setText(R.string.load_catcha);
        if (showLoadCaptcha.getVisibility() != View.VISIBLE) {
            showLoadCaptcha.setVisibility(View.VISIBLE);
        }

        if (captchaShow.getVisibility() != View.GONE) {
            captchaShow.setVisibility(View.GONE);
        }

        // Starts the chain: id request, then image download, then a LoginHandler message that
        // shows the image.
        requestAuthCode();

        CatTool.onEvent(catCategory, "点击", "更换验证码", "", null);

    }

    public void downLoadAuthCodes() {

        // Downloads the image for the current randomCode. Results reach the views only through
        // mHandler, so UI changes run on the thread that created the activity; onFinish clears
        // isGettingAuthCode so the next refresh can start.
        DownLoadRequset.loadImageFromUrl(AppConstants.URL_ACCOUNT_GETAUTHCODE,
                new String[]{"id", randomCode},
                new DownLoadRequset.ImageCallback() {
                    @Override
                    public void onSuccess(Bitmap image) {

                        captcha = image;

                        // handler 的校验
                        if (mHandler == null) {
                            return;
                        }
                        mHandler.sendEmptyMessage(LoginConstants.MESSAGE_CAPTCHA_IS_SUCCESS);
                    }

                    @Override
                    public void onError(String errorMessage) {

                        if (mHandler == null) {
                            return;
                        }
                        mHandler.sendEmptyMessage(LoginConstants.MESSAGE_CAPTCHA_IS_FAILED);
                    }

                    @Override
                    public void onFinish() {

                        isGettingAuthCode = false;
                    }
                });
    }

    public void login() {

        //行为跟踪的代码需要
        CatTool.onEvent(catCategory, "点击", "登录", "", null);

        // Without a network, the reminder dialog is shown and nothing is read or sent; its three
        // listener methods are empty.
        if (!CheckNetworkUtil.checkNetWork(this)) {
            netSettingReminder(new DialogListener() {
                @Override
                public void okButtonClick(Dialog dialog) {
                }

                @Override
                public void otherButtonClick(Dialog dialog) {

                }

                @Override
                public void cancelButtonClick(Dialog dialog) {
                }
            }, R.string.dialog_cancel);
            return;
        }
        // Spaces added by the formatter are removed, so 138 0013 8000 is sent as 13800138000.
        mEditAccount = mAccount.getText().toString().trim();
        mEditAccount = mEditAccount.replaceAll(" ", "");
        // mEditPassWord is read from the plain field even in custom-keyboard mode;
        // checkAccountEditIsNull and requestLogin read the custom field themselves when
        // useNKeyBoard is true.
        mEditPassWord = mPassword.getText().toString();
        mEditAuthCode = mCheckNumber.getText().toString();

        // 如果手机号、密码或验证码为空，都拦住输入
        // 提示的消息ID都在handler中处理
        if (checkAccountEditIsNull(mEditAccount, mEditPassWord, mEditAuthCode)) {
            return;
        }

        // 否则联网请求登录
        requestLogin();

    }

    /**
     * Takes the password from whichever input is active, hashes it with MD5Utils.md5Password and
     * sends it with the account, randomCode and typed captcha.
     */
    private void requestLogin() {
        showLoading("登录中...", false);

        String numberStuff = "";

        String passwordCandi;
        if (useNKeyBoard) {
            passwordCandi = mKeyboardEditText.getNKeyboardText();
        } else {
            passwordCandi = mEditPassWord;
        }

        // A 10-character password whose last four characters equal the typed captcha is split: the
        // first six are hashed and the four are appended unhashed. Example: 1234569876 with
        // captcha 9876 sends md5Password("123456") + "9876"; with captcha 1111 all ten characters
        // are hashed and nothing is appended.
        if (passwordCandi.length() == 10) {
            // 10位时后面4位可能是验证码
            numberStuff = passwordCandi.substring(6, 10);
            if (mEditAuthCode.equals(numberStuff)) {
                // 后面四位数字和验证码一样
                passwordCandi = passwordCandi.substring(0, 6);
            } else {
                // 后面的四位和输入的验证码不一样
                numberStuff = "";
            }

        }


        LoginWidget.login(this, mEditAccount, MD5Utils.md5Password(passwordCandi) + numberStuff, randomCode, mEditAuthCode, new LoginWidget.LoginCallback() {

            @Override
            public void onSuccess(String accessToken) {
                // On receiving a token, this loading is dismissed and requestLoginInfo shows its
                // own.
                Log.i(CNRSViewActivity.TAG, "requestLogin - accessToken received");
                dismissLoading();
                requestLoginInfo();
            }

            @Override
            public void onFail(String error) {
                // On failure the code is cleared and a new captcha cycle starts, so the next try
                // pairs a fresh randomCode with a newly typed code.
                dismissLoading();
                mCheckNumber.clearFocus();
                mCheckNumber.setText("");
                let_code.showHintText();
                onGetNewAuthCodeClicked();
            }
        });
    }

    /**
     * 获取登录信息
     */
    private void requestLoginInfo() {
        showLoading();
        // An 11-character account sets login type 2 and any other length sets 3; the phone for the
        // login record is stored in LoginRecordUtil.
        LoginRecordUtil.currentLoginType = mEditAccount.length() == 11 ? 2 : 3;

        // 记录本次登录的phone
        LoginRecordUtil.currentLoginPhone = mEditAccount;

        // Goes through the shared loginBizHelper, whose onLoginSuccess listener, set in onCreate,
        // finishes this activity.
        loginBizHelper.requestLoginInfo(new HttpCallback2() {
            public void onSuccess(String message) {
                dismissLoading();

                // 登录成功之后，保存显示账号到本地
                TelleniaPreferenceManager.instance().saveDisplayUserAccount(PasswordLoginActivity.this, mEditAccount);

                loginBizHelper.checkPasswordUpdate();

            }

            public void onError(Throwable e, boolean isOnCallback) {

                dismissLoading();

                // On failure the code is cleared and the captcha reloaded, as in requestLogin.
                mCheckNumber.setText("");
                onGetNewAuthCodeClicked();
            }

        });

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results are forwarded to the shared helper after the base class handles them.
        loginBizHelper.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * 检查账户、密码、验证码输入框是否为空
     *
     * @param strPhone    手机号码
     * @param strPassword 密码
     * @param strRandom   验证码
     * @return 有一个空返回true,都不为空返回false
     */
    public boolean checkAccountEditIsNull(String strPhone,
                                          String strPassword, String strRandom) {

        // One Message is obtained up front and used by whichever of the first two checks fails.
        // Checks run in the order account, password, captcha, and only the first empty field is
        // reported; obj carries a string resource id that LoginHandler casts to Integer.
        Message msg = mHandler.obtainMessage();
        if (strPhone == null || strPhone.length() == 0) {

            msg.what = LoginConstants.MESSAGE_ACCOUNT_ERROR;
            msg.obj = R.string.account_is_not_null;
            mHandler.sendMessage(msg);
            return true;
        }
        // In custom-keyboard mode strPassword is ignored and the custom field's text is checked
        // instead.
        if (useNKeyBoard) {
            if ((mKeyboardEditText == null) || (mKeyboardEditText.getNKeyboardText().length() == 0)) {
                msg.what = LoginConstants.MESSAGE_PASSWORD_ERROR;
                msg.obj = R.string.password_is_not_null;
                mHandler.sendMessage(msg);
                return true;
            }
        } else {
            if (strPassword == null || strPassword.length() == 0) {

                msg.what = LoginConstants.MESSAGE_PASSWORD_ERROR;
                msg.obj = R.string.password_is_not_null;
                mHandler.sendMessage(msg);
                return true;
            }

        }


        if (strRandom == null || strRandom.length() == 0) {
            mHandler.sendEmptyMessage(LoginConstants.MESSAGE_CAPTCHA_ERROR);
            return true;
        }
        return false;
    }

    /**
     * Leaves the image hidden and turns the loading label into a tap-to-retry label, clearing any
     * code typed for the failed image.
     */
    private void dealWithFailedCatcha() {
        showLoadCaptcha.setText(R.string.click_get);
        mCheckNumber.setText("");
    }

    /**
     * Last focused EditText seen by isShouldHideInput.
     */
    EditText focusedEditText = null;

    public void requestAuthCode() {

        // On success the returned message becomes randomCode and the image download starts. On
        // error a toast appears only when the error text contains 302 or 401; the label is then
        // reset and isGettingAuthCode cleared so the user can retry.
        CommonRequest.requestAuthCode(this, new HttpCallback2() {
            public void onSuccess(String message) {
                LogUtil.v("获取AuthCodeID成功--->" + message);
                randomCode = message;

                // 下载
                downLoadAuthCodes();

            }

            public void onError(Throwable throwable, boolean flag) {
                if (throwable != null) {
                    LogUtil.v("获取AuthCodeID失败");

                    if (!TextUtils.isEmpty(throwable.toString())) {
                        String err = throwable.toString();
                        if ((err.contains("302") || err.contains("401"))) {

                            showToast(throwable.toString());
                        }
                    }
                }
                // 使控件复位
                dealWithFailedCatcha();
                isGettingAuthCode = false;

            }
        });

    }

    private void onBackBtn(View v) {

        // Back always asks for confirmation first; the first click listener does nothing and the
        // second performs the real back.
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

        // Calls the base onBackPressed directly, because this class overrides it to show the
        // dialog, then reports -1 through LoginBiz.doLoginCallback.
        super.onBackPressed();

        LoginBiz.doLoginCallback(-1);
    }

    @Override
    public void onBackPressed() {

        // Sends the system back key through the same confirmation as the title bar button.
        onBackBtn(null);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (wxLoginBroadcast != null) {
            // Undoes the registration made in onCreate.
            LocalBroadcastManager.getInstance(this).unregisterReceiver(wxLoginBroadcast);
        }
    }

    private void loginSuccess() {
    }

    private LoginBizHelper loginBizHelper;
    private WXLoginBroadcast wxLoginBroadcast;

    /**
     * Static and holding only a weak reference, so queued messages do not keep a closed activity
     * alive; messages that arrive after the activity is collected or while it is finishing are
     * dropped.
     */
    private static class LoginHandler extends Handler {
        private WeakReference<PasswordLoginActivity> loginActivityWeakReference;

        public LoginHandler(PasswordLoginActivity activity) {
            this.loginActivityWeakReference = new WeakReference<PasswordLoginActivity>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            if (loginActivityWeakReference == null) return;

            PasswordLoginActivity activity = loginActivityWeakReference.get();
            if (activity == null || activity.isFinishing())
                return;

            // Each case maps a message code to a toast and, for some, a field reset or captcha
            // reload; codes not listed are ignored.
            switch (msg.what) {
                case LoginConstants.MESSAGE_ACCOUNT_ERROR:

                    // obj is the string resource id put there by checkAccountEditIsNull.
                    ViewUtil.showShortToast(activity, (Integer) msg.obj);
                    activity.mAccount.setText("");
                    break;

                case LoginConstants.MESSAGE_PASSWORD_ERROR:

                    ViewUtil.showShortToast(activity, (Integer) msg.obj);

                    // Clears whichever password input is active.
                    if (activity.useNKeyBoard) {
                        if (activity != null && activity.mKeyboardEditText != null) {
                            activity.mKeyboardEditText.clearNkeyboard();
                        }
                    } else {
                        activity.mPassword.setText("");
                    }
                    break;

                case LoginConstants.MESSAGE_CAPTCHA_ERROR:

                    ViewUtil.showShortToast(activity, R.string.catcha_edit_is_not_null);
                    break;

                case LoginConstants.MMESSAGE_OPERATOR_CANCLE:

                    ViewUtil.showShortToast(activity, R.string.login_cancel);
                    break;

                case LoginConstants.MESSAGE_REQUEST_DATA_INEXISTENCE:
                    ViewUtil.showShortToast(activity, R.string.data_inexistence);
                    break;

                case LoginConstants.MESSAGE_READ_AGREEMENT:

                    ViewUtil.showShortToast(activity, R.string.read_agreement);
                    break;

                // Code 1 carries a String message in obj; besides the toast, it clears the code
                // and reloads the captcha.
                case 1:
                    // 如果有错误
                    ViewUtil.showShortToast(activity, (String) msg.obj);
                    activity.mCheckNumber.setText("");
                    activity.onGetNewAuthCodeClicked();
                    break;
                case LoginConstants.MESSAGE_ACCOUNT_NOT_EXIST:

                    ViewUtil.showShortToast(activity, R.string.account_is_not_exist);
                    break;

                // Shows the bitmap stored by downLoadAuthCodes and hides the loading label.
                case LoginConstants.MESSAGE_CAPTCHA_IS_SUCCESS:
                    // 显示验证码图片
                    activity.showLoadCaptcha.setVisibility(View.GONE);
                    activity.captchaShow.setImageBitmap(activity.captcha);
                    activity.captchaShow.setVisibility(View.VISIBLE);
                    break;

                case LoginConstants.MESSAGE_CAPTCHA_IS_FAILED:
                    activity.dealWithFailedCatcha();
                    break;

                // Code 114 shows the dialog_cancle_download string and starts a new captcha cycle.
                case 114:

                    ViewUtil.showShortToast(activity.getApplicationContext(), R.string.dialog_cancle_download);
                    activity.onGetNewAuthCodeClicked();
                    break;

                case LoginConstants.MESSAGE_TURN_TO_HOME_PAGE:
                    activity.loginSuccess();
                    break;
                default:
                    break;
            }
        }
    }


    // 微信和企业微信登录的广播接收者
    class WXLoginBroadcast extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // A result without isSuccess is ignored, and this receiver shows no loading for it.
            boolean isSuccess = intent.getBooleanExtra("isSuccess", false);
            if (!isSuccess)
                return;
            showLoading("登录中...", false);
            String code;
            // Both actions read the code extra and set a login type (5 or 6) before the request;
            // both requests report through commonCallback.
            if ("BROADCAST_FILTER_WXLOGIN".equals(intent.getAction())) {
                code = intent.getStringExtra("code");
                LoginRecordUtil.currentLoginType = 5;
                LoginBizUtil.loginByWx(code, commonCallback);
            } else if ("BROADCAST_FILTER_WWXLOGIN".equals(intent.getAction())) {
                code = intent.getStringExtra("code");
                LoginRecordUtil.currentLoginType = 6;
                String agentId;
                // The second action sends code##agentId, with agentId taken from aOSQyWxLogin in
                // the stored third-party config; if the config does not parse or lacks that
                // object, agentId is empty and the request is still sent as code##.
                String thirdConfig = TelleniaPreferenceManager.instance().getThirdLoginConfig(BupmApplication.mContext);
                try {
                    JSONObject json = new JSONObject(thirdConfig);
                    JSONObject wwxLogin = json.optJSONObject("aOSQyWxLogin");
                    agentId = wwxLogin.getString("agentId");
                } catch (JSONException | NullPointerException e) {
                    e.printStackTrace();
                    dismissLoading();
                    agentId = "";
                }

                LoginBizUtil.loginByWWx(code + "##" + agentId, commonCallback);
            }

        }
    }

    /**
     * When the keyboard shows, the head margins shrink to 10 dp top and 12 dp bottom, the
     * agreement row turns invisible (keeping its space) and the scroll view scrolls by 60 pixels.
     * When it hides, the margins return to 32 and 40 dp and the agreement shows again; the scroll
     * position is not restored.
     */
    GbssUtils.OnSoftKeyboardChangeListener onSoftKeyboardChangeListener = new GbssUtils.OnSoftKeyboardChangeListener() {
        @Override
        public void onSoftKeyBoardChange(int softKeyboardHeight, boolean showing) {
            if (showing) {
                LinearLayout.LayoutParams headLayoutParams = (LinearLayout.LayoutParams) layout_head.getLayoutParams();
                headLayoutParams.topMargin = (int) DeviceUtils.dip2px(PasswordLoginActivity.this, 10);
                headLayoutParams.bottomMargin = (int) DeviceUtils.dip2px(PasswordLoginActivity.this, 12);
                layout_head.setLayoutParams(headLayoutParams);
                layout_agreement.setVisibility(View.INVISIBLE);
                mLoginScroll.scrollBy(0, 60);
            } else {
                LinearLayout.LayoutParams headLayoutParams = (LinearLayout.LayoutParams) layout_head.getLayoutParams();
                headLayoutParams.topMargin = (int) DeviceUtils.dip2px(PasswordLoginActivity.this, 32);
                headLayoutParams.bottomMargin = (int) DeviceUtils.dip2px(PasswordLoginActivity.this, 40);
                layout_head.setLayoutParams(headLayoutParams);
                layout_agreement.setVisibility(View.VISIBLE);
            }
        }
    };
    /**
     * Built in initRecordView only when saved records exist; whether it exists decides if the
     * record list is wired up.
     */
    LoginRecordAdapter loginRecordPhoneAdapter;
    private View layout_record;
    private ListView list_records;

    /**
     * Handles replies from both third-party logins. The body is parsed as a map; a non-empty
     * access_token is saved and loginWithToken continues the login. Otherwise exception_msg is
     * shown if present, else error_msg, and loading is dismissed.
     */
    org.xutils.common.Callback.CommonCallback<String> commonCallback = new org.xutils.common.Callback.CommonCallback<String>() {
        @Override
        public void onSuccess(String s) {
            Map<String, String> map = JSON.parseObject(s, Map.class);
            String access_token = map.get("access_token");
            String error_msg = map.get("error_msg");
            String error_mobile_no = map.get("error_mobile_no");
            String exception_msg = map.get("exception_msg");


            if (access_token != null && access_token.length() > 0) { //成功
                LoginWidget.saveAccessToken(access_token);//存一下access_token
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
        public void onError(Throwable throwable, boolean b) {
            // A request error shows a generic failure toast and ends the loading.
            ToastUtils.showToast(BupmApplication.mContext, "登录失败");
            dismissLoading();
        }

        @Override
        public void onCancelled(org.xutils.common.Callback.CancelledException e) {

        }

        @Override
        public void onFinished() {

        }
    };

    @Override
    protected boolean isBindEventBusHere() {
        return true;
    }


}
