/*
 * Drives the sign-in screen, which has two modes chosen by a tab: account, password and image
 * captcha, or phone number with an SMS code. A tap on login validates the active mode's fields and
 * signs in through LoginWidget or the quick-login request. Both paths then call requestPwd, which
 * saves the response in preferences and on the shared application object. After that,
 * checkPasswordUpdate may show a password dialog, and requestDealerInfo may open the user
 * agreement or contract signing, before LoginHandler receives MESSAGE_TURN_TO_HOME_PAGE and the
 * activity finishes. Network callbacks reach the views through that handler, which drops messages
 * once the activity is finishing or destroyed.
 */
package com.tellenia.bupm.activity;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ClipDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.text.style.BackgroundColorSpan;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.UnderlineSpan;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.ScrollView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.amulyakhare.textdrawable.TextDrawable;
import com.tellenia.bupm.R;
import com.tellenia.bupm.activity.login.OneKeyLoginHelper;
import com.tellenia.bupm.biz.AccountNetBiz;
import com.tellenia.bupm.biz.ContractSignBiz;
import com.tellenia.bupm.biz.DealerInfoBiz;
import com.tellenia.bupm.biz.LoginBiz;
import com.tellenia.bupm.biz.OpenWebPageBiz;
import com.tellenia.bupm.biz.SkinImageConfigure;
import com.tellenia.bupm.biz.ThemeInfoManger;
import com.tellenia.bupm.common.TelleniaPreferenceManager;
import com.tellenia.bupm.common.cat.CatTool;
import com.tellenia.bupm.common.http.BaseRequest;
import com.tellenia.bupm.common.http.CommonRequest;
import com.tellenia.bupm.common.http.DownLoadRequset;
import com.tellenia.bupm.common.http.HttpCallback2;
import com.tellenia.bupm.common.utils.CheckNetworkUtil;
import com.tellenia.bupm.common.utils.DensityUtils;
import com.tellenia.bupm.common.utils.FileUtils;
import com.tellenia.bupm.common.utils.GbssUtils;
import com.tellenia.bupm.common.utils.JsonUtils;
import com.tellenia.bupm.common.utils.VersionUtils;
import com.tellenia.bupm.common.utils.ViewUtil;
import com.tellenia.bupm.constants.AppConstants;
import com.tellenia.bupm.constants.LoginConstants;
import com.tellenia.bupm.dialog.AuthenticationDialog;
import com.tellenia.bupm.dialog.CommonDialog;
import com.tellenia.bupm.entity.AppconfigEntity;
import com.tellenia.bupm.entity.ContractSignEntity;
import com.tellenia.bupm.entity.CubeAndroidOption;
import com.tellenia.bupm.entity.InvokeResult;
import com.tellenia.bupm.event.EmployeeRandomAccoutLoginEvent;
import com.tellenia.bupm.event.GbssUserInfoEvent;
import com.tellenia.bupm.interfaces.listener.DialogListener;
import com.tellenia.bupm.plugins.bsltools.BSLTools;
import com.tellenia.bupm.plugins.socket.PushMessageManager;
import com.tellenia.bupm.view.CustomSeekBar;
import com.tellenia.bupm.view.XRadioGroup;
import com.m.cenarius.utils.ToastUtils;
import com.m.cenarius.widget.LoginWidget;

import java.io.File;
import java.lang.ref.WeakReference;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.util.LogUtil;

/**
 * 登录
 */
public class LoginActivity extends AbstractNetworkStateBaseActivity {

    private final String TAG = LoginActivity.class.getSimpleName();

    public static final int LOGIN_AGREEMENT_REQUEST_CODE = 1000;

    /**
     * Intent extra read by the cancel button and onBackPressed; when it is true, they broadcast
     * the ELN_LOGIN_SET_DEFULT action before the screen closes.
     */
    public static final String IS_ELN_OPEN_ACTIVITY = "is_eln_open_activity";
    public static final String ELN_LOGIN_SET_DEFULT = "eln_login_set_defult";

    /**
     * Category passed to CatTool.onEvent for this screen's events; the password-chooser events use
     * their own category instead.
     */
    private String catCategory = "登录";

    /*************************** view *******************************************/
    EditText mAccount;
    EditText mCheckNumber;
    EditText mPassword;
    TextView mLogin;
    ImageView captchaShow;
    //取消登录
    View relateBack;
    //修复离线问题
    TextView mFixLoadedFile;
    //是否展示修复问题开关
    LinearLayout mFixSwitchLl;
    TextView showLoadCaptcha;
    TextView getPsw;
    ImageView iconImg;
    ScrollView mLoginScroll;
    private LinearLayout linearMain;
    /**
     * Records whether the keyboard layout shift is applied, so repeated keyboard callbacks with
     * the same visibility change nothing.
     */
    boolean isShow = false;

    //添加点击删除按钮
    //账号框删除按钮
    ImageView delAccount;
    ImageView delCode;
    ImageView delPasword;
    private TextView getPhoneCheckTv,agressmentTv,accoutAgreementTv;//获取手机快速登录验证码按钮
    private EditText getPhoneNumEt,getPhoneNumCheckEt;// 手机号Et

    private ImageView delPhoneNumIv,delPhoneCheckIv;//账号/验证码框删除按钮

    /**
     * Slider progress drawables built in initScrollCheckView: layer1 is the idle look and layer2
     * the passed look, swapped in onStopTrackingTouch.
     */
    private LayerDrawable layer1,layer2;
    private Drawable phoneNumScrollThumb;

    private LinearLayout accountLoginLl,phoneNumLoginLl,phoneNumAgressLl,checkingLl,scrollCheckLl;
    private TextView versionTv,phoneCheckTimeTv,registerTv;
    private CustomSeekBar phoneCheckNumSb;
    private RadioButton accountRbt;

    /**
     * Result code used instead of RESULT_OK in loginSuccessSetData when the screen was opened with
     * the loginforWeb extra.
     */
    public static final int LOGIN_FOR_WEB_SUCCESS_CODE = 9003;
    /**
     * Request codes for the screens started from the password dialogs and from requestDealerInfo;
     * onActivityResult branches on each of them.
     */
    public static final int MODIFY_PASSWORD_CODE = 9004;
    public static final int MODIFY_BUSSINESS_PASSWORD_CODE = 9005;
    public static final int SHOW_AGREEMENT_CODE = 9006;

    public static final String ISKICKOUT = "isKickOut";//是否是被踢登录
    /**
     * Set in onCreate from the ISKICKOUT intent extra.
     */
    private boolean isKickOut = false;
    private String lastDealerNo = null; // 上一次登录经销商的number，当isKickOut为true时候有值。

    /**
     * Created in a field initializer while the activity is constructed on the main thread, so it
     * is bound to the main looper and callbacks from other threads post here to touch views. The
     * weak reference keeps queued messages from holding the activity alive.
     */
    private static class LoginHandler extends Handler {
        private WeakReference<LoginActivity> loginActivityWeakReference;

        public LoginHandler(LoginActivity loginActivity) {
            this.loginActivityWeakReference = new WeakReference<LoginActivity>(loginActivity);
        }

        @Override
        public void handleMessage(Message msg) {
            if (loginActivityWeakReference == null) return;
            final LoginActivity loginActivity = loginActivityWeakReference.get();
            // Messages that arrive after finish() or after the activity is collected are ignored,
            // so late network results never touch views of a closed screen.
            if (loginActivity == null || loginActivity.isFinishing()) return;
            switch (msg.what) {
                case LoginConstants.MMESSAGE_OPERATOR_CANCLE:
                    loginActivity.isCanceled = true;
                    ViewUtil.showShortToast(loginActivity, R.string.login_cancel);
                    break;
                case LoginConstants.MESSAGE_ACCOUNT_NOT_EXIST:
                    ViewUtil.showShortToast(loginActivity, R.string.account_is_not_exist);
                    break;
                // msg.obj carries a string resource id boxed as an Integer. The phone-tab checks
                // send this code too, and it clears mAccount in every case.
                case LoginConstants.MESSAGE_ACCOUNT_ERROR:
                    ViewUtil.showShortToast(loginActivity, (Integer) msg.obj);
                    loginActivity.mAccount.setText("");
                    break;
                case LoginConstants.MESSAGE_PASSWORD_ERROR:
                    ViewUtil.showShortToast(loginActivity, (Integer) msg.obj);
                    loginActivity.mPassword.setText("");
                    break;
                case LoginConstants.MESSAGE_CAPTCHA_ERROR:
                    ViewUtil.showShortToast(loginActivity, R.string.catcha_edit_is_not_null);
                    break;
                case LoginConstants.MESSAGE_TURN_TO_HOME_PAGE:
                    loginActivity.loginSuccess();
                    break;
                // Unlike the other toast cases, msg.obj here is a String rather than a resource
                // id.
                case 1:// 提示消息并刷新验证码
                    ViewUtil.showShortToast(loginActivity, (String) msg.obj);
                    loginActivity.mCheckNumber.setText("");
                    loginActivity.onGetNewAuthCodeClicked();
                    break;
                case LoginConstants.MESSAGE_READ_AGREEMENT:
                    ViewUtil.showShortToast(loginActivity, R.string.read_agreement);
                    break;
                // Sent by downLoadAuthCodes when the image download fails.
                case LoginConstants.MESSAGE_CAPTCHA_IS_FAILED:
                    loginActivity.dealWithFailedCatcha();
                    break;
                case LoginConstants.MESSAGE_REQUEST_DATA_INEXISTENCE:
                    ViewUtil.showShortToast(loginActivity, R.string.data_inexistence);
                    break;
                // The download callback stores the bitmap in the captcha field before sending this
                // message, so the placeholder text is hidden and the new image shown here.
                case LoginConstants.MESSAGE_CAPTCHA_IS_SUCCESS:
                    loginActivity.showLoadCaptcha.setVisibility(View.GONE);
                    loginActivity.captchaShow.setImageBitmap(loginActivity.captcha);
                    loginActivity.captchaShow.setVisibility(View.VISIBLE);
                    break;
                // Shows the download-cancelled toast and asks for a fresh captcha.
                case 114:
                    ViewUtil.showShortToast(loginActivity.getApplicationContext(), R.string.dialog_cancle_download);
                    loginActivity.onGetNewAuthCodeClicked();
                    break;
                default:
                    break;
            }
        }
    }
    /**
     * 自定义静态Timer
     */
    static class TimeCount extends CountDownTimer {
        WeakReference<LoginActivity> weakReference;

        public TimeCount(long millisInFuture, long countDownInterval,LoginActivity loginActivity) {
            super(millisInFuture, countDownInterval);//参数依次为总时长,和计时的时间间隔
            weakReference = new WeakReference<LoginActivity>(loginActivity);
        }

        @Override
        public void onFinish() {//计时完毕时触发
            // Restores the white, enabled retry button and hides phoneCheckTimeTv; the view
            // updates are skipped when the activity is gone, but timing is still cleared.
            LoginActivity loginActivity = weakReference.get();
            if (null != loginActivity && !loginActivity.isFinishing()) {
                loginActivity.getPhoneCheckTv.setTextColor(Color.WHITE);
                loginActivity.getPhoneCheckTv.setText("重新验证");//按钮可重新发送状态
                loginActivity.getPhoneCheckTv.setEnabled(true);
                loginActivity.phoneCheckTimeTv.setVisibility(View.GONE);
            }
            timing = false;
        }
        /**
         * Becomes true on the first onTick and false in onFinish. A new instance reports false
         * until its first tick, and cancel() does not call onFinish, so it leaves the value as it
         * was.
         */
        private boolean timing = false;
        public boolean isTiming(){
            return timing;
        }

        @Override
        public void onTick(long millisUntilFinished) {//计时过程中
            LoginActivity loginActivity = weakReference.get();
            if (null != loginActivity && !loginActivity.isFinishing()) {
                loginActivity.getPhoneCheckTv.setTextColor(Color.parseColor("#333333"));
                // Integer division truncates the remaining time, so 45300 ms left shows as 45秒.
                loginActivity.getPhoneCheckTv.setText(millisUntilFinished / 1000 + "秒");//按钮上显示剩余时间
            }
            timing = true;
        }
    }
    /**
     * The current SMS countdown; it is null until the first accepted request and again after
     * onDestroy.
     */
    private TimeCount checkTimeCount;

    private int loginType;//登录方式类型： 0-账号密码登录  1-手机快速登录

    /********************************************************************************/

    private String getPhoneNum;//用于获取验证码的电话号码
    private String getPhoneCheck;//手机验证码

    /**
     * Set in loadData to the cache directory joined with authCodeName.
     */
    private String fileName;

    private BSLTools tools;
    LinearLayout checkBoxLayout;

    private AccountNetBiz accountNetBiz;
    boolean loginforWeb;

    String dealerNo = null;
    private boolean isLoadSkin = false;
    //当输入账号密码点确定后，需要存储输入的信息
    private String mEditAccount = "";
    private String mEditPassWord = "";
    private String mEditAuthCode = "";

    private boolean isCanceled = false; // 标识图片下载进程是否被取消过
    private boolean isReadAgreement = true;

    private String authCodeName = "authCode.jpg";
    /**
     * Captcha id returned by requestAuthCode. It is sent with the account login and is also the id
     * parameter of the image download, so the typed captcha and the shown image refer to the same
     * id.
     */
    private String randomCode = "";
    private boolean isLogin = false;
    /**
     * Raw requestPwdlock response, kept so that requestDealerInfo can pass it to DealerInfoBiz
     * even when it runs only after a dialog or another activity returns.
     */
    private String requestPwdLockResult;

    private int firstLogin;//首次登录标识 ？1：首次、未设置：非首次
    private int mNeedPassword;//是否需要修改密码标识 =1需要修改密码
    private int delayChangePsw;//是否密码到期后延期使用, 如果为1，按照“延期变更密码”处理
    private int needUpdateApp = 0; //是否需要更新APP
    private String passwordMsg;//密码更新提醒语
    private String authType;//验证类型，如果是password说明通过密码验证登录
    private String isBomb;
    private int isServicePwd; // 登录帐号是否使用服务密码
    private LinearLayout tv1, tv2;
    private PopupWindow popupWindow;
    /**
     * Set to null in onDestroy, which is why the download callbacks check for null before posting.
     */
    private Handler mHandler = new LoginHandler(this);

    private OneKeyLoginHelper oneKeyLoginHelper;

    /**
     * Dialog actions used when authType is password. OK opens ReSetEPswActivity for the stored
     * user account and waits on MODIFY_PASSWORD_CODE; either other button skips the change and
     * continues to requestDealerInfo.
     */
    private DialogListener selectUpdatePswListener = new DialogListener() {

        @Override
        public void okButtonClick(Dialog dialog) {
            Intent intent = new Intent();
            intent.setClass(LoginActivity.this, ReSetEPswActivity.class);
            intent.putExtra("dealerNo", TelleniaPreferenceManager.instance().getUserAccount(LoginActivity.this));
            intent.putExtra("title", "修改登录密码");
            intent.putExtra("from", "login");
            dialog.cancel();
            startActivityForResult(intent, MODIFY_PASSWORD_CODE);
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
     * Dialog actions used for every other authType. OK opens GetPswActivity with pwdType 0 and
     * waits on MODIFY_BUSSINESS_PASSWORD_CODE; the other buttons continue to requestDealerInfo.
     */
    private DialogListener forceUpdatePswListener = new DialogListener() {

        @Override
        public void okButtonClick(Dialog dialog) {
            dialog.cancel();
            // 跳转到业务密码修改
            Intent intent = new Intent();
            intent.setClass(LoginActivity.this, GetPswActivity.class);
            intent.putExtra("pwdType", 0);
            intent.putExtra("title", "修改业务密码");
            intent.putExtra("from", "login");
            startActivityForResult(intent, MODIFY_BUSSINESS_PASSWORD_CODE);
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
     * Read from the business config JSON in initView. optString yields an empty string for a
     * missing key, and both fields stay null if the JSON fails to parse.
     */
    private String loginRegisterUrl,loginForgetPasswordUrl;
    private boolean isLoginSuccess = false;
    /**
     * Guard against overlapping captcha refreshes. It is set in onGetNewAuthCodeClicked and
     * cleared when the captcha-id request fails or the image download finishes.
     */
    private boolean isGettingAuthCode = false;
    /**
     * Rebuilt from each requestPwdlock response. It is null when the response has no contractSign
     * object, and requestDealerInfo then goes straight to the home-page message.
     */
    private ContractSignEntity contractSignEntity;
    /**
     * 是否显示用户协议
     */
    private boolean isShowUserAgreement;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        oneKeyLoginHelper = new OneKeyLoginHelper(this, false);

        // init() runs before the listeners below because they use views such as iconImg and
        // mLoginScroll that initView looks up.
        init();
        loadData();
        setAllFont();

        // Checked in loginSuccessSetData to pick LOGIN_FOR_WEB_SUCCESS_CODE as the result.
        loginforWeb = getIntent().getBooleanExtra("loginforWeb", false);

        // 被踢重新登录处理
        isKickOut = getIntent().getBooleanExtra(LoginActivity.ISKICKOUT, false);
        if (isKickOut) {
            lastDealerNo = TelleniaPreferenceManager.instance().getUserAccount(this);
        }

        // 软键盘弹出时隐藏图标并调整滚动控件位置
        GbssUtils.getInstance().observeSoftKeyboard(this, new GbssUtils.OnSoftKeyboardChangeListener() {
            @Override
            public void onSoftKeyBoardChange(int softKeybardHeight, boolean visible) {
                Log.v("ss", "ss:  " + visible);
                // Example: when the keyboard opens, the icon is hidden and the scroll view gets a
                // 100-pixel top margin; when it closes, the icon returns and the margin goes back
                // to 0.
                if (visible){
                    if (!isShow) {
                        iconImg.setVisibility(View.GONE);
                        setLayoutY(mLoginScroll,100);
                        isShow = true;
                    }
                } else {
                    if (isShow) {
                        iconImg.setVisibility(View.VISIBLE);
                        setLayoutY(mLoginScroll,0);
                        isShow = false;
                    }
                }
            }
        });
        CatTool.onEvent(catCategory, "浏览", "", "", null);
        showEmployeeLoginBtn();

        findViewById(R.id.btn_onekey_login).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The helper decides availability; without it only a toast appears and no login
                // starts.
                if(oneKeyLoginHelper.isPhoneAvailable()){
                    oneKeyLoginHelper.getLoginToken();
                }else{
                    ToastUtils.showToast(LoginActivity.this,"当前设备不支持一键登录");
                }
            }
        });
    }

    /**
     * The staff button is visible only when the stored flag equals 1, but its click listener is
     * attached either way.
     */
    private void showEmployeeLoginBtn() {
        int showStaffButton = TelleniaPreferenceManager.instance().getShowStaffButton(this);
        findViewById(R.id.btn_employee_login).setVisibility(showStaffButton == 1 ? View.VISIBLE : View.GONE);
        findViewById(R.id.btn_employee_login).setOnClickListener(new TestLoginClickListener(this));
    }

    final void showTestUserLoginPanel() {
        Intent intent = new Intent(this, EmployeeLoginActivity.class);
        startActivity(intent);
    }

    /**
     * When EmployeeLoginActivity posts this event, the login screen closes. Delivery depends on
     * EventBus registration, which isBindEventBusHere enables.
     */
    @Subscribe
    public void onEmployeeTestLogin(EmployeeRandomAccoutLoginEvent event) {
        finish();
    }

    /**
     * 设置控件上边距
     */
    public static void setLayoutY(View view,int height) {
        ViewGroup.MarginLayoutParams margin=new ViewGroup.MarginLayoutParams(view.getLayoutParams());
        margin.setMargins(margin.leftMargin, height, margin.rightMargin, margin.height+height);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(margin);
        view.setLayoutParams(layoutParams);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // isNetSettingBack is an inherited flag. When it is set, login() reads the fields
        // synchronously before the clearing below, so the retry still uses what the user typed.
        if (isNetSettingBack) {
            login(mLogin);
        }
        // Every resume, including the first one after onCreate, clears the password and captcha
        // and requests a new captcha, so the image and randomCode are renewed together.
        mPassword.setText("");// 密码输入框清空
        mCheckNumber.setText("");// 验证码也要清空
        onGetNewAuthCodeClicked();
    }

    private void loadTheme() {
        try {
            ThemeInfoManger themeInfoManager = ThemeInfoManger
                    .getInstance(LoginActivity.this);
            String currentTheme = TelleniaPreferenceManager.instance().getCurrentTheme(this);
            themeInfoManager.setFileName(SkinImageConfigure.getInstance().getImagePath(currentTheme));

            isLoadSkin = true;
        } catch (Exception e) {
            e.printStackTrace();
        } catch (OutOfMemoryError e) {
            System.gc();
            System.runFinalization();
            loadTheme();
        }
    }

    private void loadData() {
        fileName = FileUtils.getFileCachePath() + File.separator + authCodeName;
    }

    private void init() {
        initView();
        accountNetBiz = new AccountNetBiz(this);

        mAccount.setFocusable(true);
        mAccount.requestFocus();
        String userAccount = TelleniaPreferenceManager.instance().getDisplayUserAccount(this);
        mAccount.setText(userAccount);

        // A non-blank prefilled account puts the cursor at its end and shows the clear icon.
        if (!"".equals(mAccount.getText().toString().trim())) {
            mAccount.setSelection(mAccount.getText().toString().length());
            delAccount.setVisibility(View.VISIBLE);
        }
    }

    private void initView() {
        mAccount = findViewById(R.id.card_num_edit);
        delAccount = findViewById(R.id.del_account);
        delCode = findViewById(R.id.del_code);
        delPasword = findViewById(R.id.del_passwd);
        mPassword = findViewById(R.id.password_edit);
        mCheckNumber = findViewById(R.id.check_edit);
        mLogin = findViewById(R.id.login_btn);
        captchaShow = findViewById(R.id.check_img);
        relateBack = findViewById(R.id.relate_back);
        mFixLoadedFile = findViewById(R.id.btn_fix_loaded_file);
        mFixSwitchLl = findViewById(R.id.fixSwitchLl);
        // A config value of "1" shows the offline-file repair switch; any other value, including
        // null, hides it.
        String isGone = AppconfigEntity.getInstance().getSystemConfig().getLoginPageFixSwitch();
        if ("1".equals(isGone)) {
            mFixSwitchLl.setVisibility(View.VISIBLE);
        } else {
            mFixSwitchLl.setVisibility(View.GONE);
        }
        showLoadCaptcha = findViewById(R.id.load_captcha);
        getPsw = findViewById(R.id.getpsw_text);
        iconImg = findViewById(R.id.icon_img);
        mLoginScroll = findViewById(R.id.login_scroll);
        linearMain = findViewById(R.id.login_layout_container);

        versionTv = findViewById(R.id.versionTv);
        versionTv.setText("当前版本: v" + VersionUtils.getVersionName(this));

        // 获得焦点且有内容时显示删除按钮，失去焦点时隐藏
        mAccount.setOnFocusChangeListener(new View.OnFocusChangeListener() {

            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    if (mAccount.getText().toString().length() > 0
                            && delAccount.getVisibility() == View.INVISIBLE) {
                        delAccount.setVisibility(View.VISIBLE);
                    }
                } else {
                    delAccount.setVisibility(View.INVISIBLE);
                }
            }
        });

        mAccount.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if(TextUtils.isEmpty(s.toString().trim())){
                    delAccount.setVisibility(View.INVISIBLE);
                }else{
                    delAccount.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Kept in step with the field, although login() still rereads the field before
                // sending.
                mEditAccount = s.toString();
            }
        });

        mLogin.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) { // 点击登录
                login(mLogin);
            }
        });

        captchaShow.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                onGetNewAuthCodeClicked();
            }
        });

        showLoadCaptcha.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                onGetNewAuthCodeClicked();
            }
        });

        mCheckNumber.addTextChangedListener(new TextWatcher() {


            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if(TextUtils.isEmpty(s.toString().trim())){
                    delCode.setVisibility(View.INVISIBLE);
                }else{
                    delCode.setVisibility(View.VISIBLE);
                }
            }
            @Override
            public void afterTextChanged(Editable s) {
                // Runs before the value is stored, so a rejected trailing character is removed
                // first and mEditAuthCode gets the shortened text.
                checkInputLegitimacy(s);
                mEditAuthCode = s.toString();
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }
        });
        mPassword.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if(TextUtils.isEmpty(s.toString().trim())){
                    delPasword.setVisibility(View.INVISIBLE);
                }else{
                    delPasword.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        mPassword.setOnFocusChangeListener(new View.OnFocusChangeListener() {

            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    if (mPassword.getText().toString().length() > 0
                            && delPasword.getVisibility() == View.INVISIBLE) {
                        delPasword.setVisibility(View.VISIBLE);
                    }
                } else {
                    delPasword.setVisibility(View.INVISIBLE);
                }
            }
        });
        mCheckNumber.setOnFocusChangeListener(new View.OnFocusChangeListener() {

            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    if (mCheckNumber.getText().toString().length() > 0 && delCode.getVisibility() == View.INVISIBLE) {
                        delCode.setVisibility(View.VISIBLE);
                    }
                } else {
                    delCode.setVisibility(View.INVISIBLE);
                }
            }
        });

        ImageView settingBtn = findViewById(R.id.btn_setting);
        settingBtn.setColorFilter(Color.parseColor("#888888"));
        settingBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                OpenWebPageBiz biz = new OpenWebPageBiz(LoginActivity.this, new CubeAndroidOption.Builder()
                        .setUrl("myaccount/pages/module_myAccount_bupmBf/index.html#/module_myAccount_bupmBf/systemSettings")
                        .setShowTitle(true).setTitleContent("设置").build(), false);
                biz.openPage(LoginActivity.this, false, 0, null);
            }
        });

        relateBack.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // When the launching intent has IS_ELN_OPEN_ACTIVITY set, a broadcast goes out
                // first; the login callback then receives -1 before the screen closes.
                Intent intent = getIntent();
                if (intent.getBooleanExtra(IS_ELN_OPEN_ACTIVITY, false)) {
                    sendBroadcast(new Intent(ELN_LOGIN_SET_DEFULT));
                }
                LoginBiz.doLoginCallback(-1);
                finish();
                CatTool.onEvent(catCategory, "点击", "取消", "", null);
            }
        });
        /**点击事件**/
        delAccount.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mAccount.setText("");
            }
        });
        delPasword.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mPassword.setText("");
            }
        });
        delCode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mCheckNumber.setText("");
            }
        });

        mFixLoadedFile.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Creates a BSLTools and asks it to repair preloaded files; the button is
                // reachable only when the config switch above is on.
                tools = new BSLTools();
                tools.fixPreLoadedFiles(LoginActivity.this, null);
            }
        });

        // Both agreement views are looked up here because initAgreemnetView appends text to them
        // right away.
        agressmentTv = findViewById(R.id.agreementTv);
        accoutAgreementTv = findViewById(R.id.accoutAgreementTv);
        initAgreemnetView();

        accountLoginLl = findViewById(R.id.accountLoginLl);
        phoneNumLoginLl = findViewById(R.id.phoneNumLoginLl);
        // 手机登录初始化
        getPhoneNumEt = findViewById(R.id.getPhoneNumEt);
        delPhoneNumIv = findViewById(R.id.delPhoneNumIv);
        delPhoneNumIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (getPhoneNumEt != null) {
                    getPhoneNumEt.setText("");
                }
            }
        });

        getPhoneNumEt.setOnFocusChangeListener(new View.OnFocusChangeListener() {

            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    if (getPhoneNumEt.getText().toString().length() > 0
                            && delPhoneNumIv.getVisibility() == View.INVISIBLE) {
                        delPhoneNumIv.setVisibility(View.VISIBLE);
                    }
                } else {
                    delPhoneNumIv.setVisibility(View.INVISIBLE);
                }
            }
        });

        getPhoneNumEt.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                boolean notEmpty = !TextUtils.isEmpty(s.toString().trim());
                delPhoneNumIv.setVisibility(notEmpty ? View.VISIBLE : View.INVISIBLE);
                // While a countdown runs, the button stays disabled; otherwise it is enabled
                // exactly when the phone field has non-blank text.
                if (null == checkTimeCount || !checkTimeCount.isTiming()) {
                    getPhoneCheckTv.setEnabled(notEmpty);
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                getPhoneNum = s.toString();
            }
        });
        getPhoneNumCheckEt = findViewById(R.id.getPhoneNumCheckEt);
        delPhoneCheckIv = findViewById(R.id.delPhoneCheckIv);
        delPhoneCheckIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (getPhoneNumCheckEt != null) {
                    getPhoneNumCheckEt.setText("");
                }
            }
        });
        getPhoneNumCheckEt.setOnFocusChangeListener(new View.OnFocusChangeListener() {

            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    if (getPhoneNumCheckEt.getText().toString().length() > 0
                            && delPhoneCheckIv.getVisibility() == View.INVISIBLE) {
                        delPhoneCheckIv.setVisibility(View.VISIBLE);
                    }
                } else {
                    delPhoneCheckIv.setVisibility(View.INVISIBLE);
                }
            }
        });

        getPhoneNumCheckEt.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if(TextUtils.isEmpty(s.toString().trim())){
                    delPhoneCheckIv.setVisibility(View.INVISIBLE);
                }else{
                    delPhoneCheckIv.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                getPhoneCheck = s.toString();
            }
        });
        getPhoneCheckTv = findViewById(R.id.getPhoneCheckTv);
        getPhoneCheckTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An empty number goes to the handler as MESSAGE_ACCOUNT_ERROR with the
                // phone-number message, and no request is sent.
                if (TextUtils.isEmpty(getPhoneNumEt.getText().toString().trim())) {
                    Message msg = mHandler.obtainMessage();
                    msg.what = LoginConstants.MESSAGE_ACCOUNT_ERROR;
                    msg.obj = R.string.phone_num_is_not_null;
                    mHandler.sendMessage(msg);
                } else {
                    getPhoneNum = getPhoneNumEt.getText().toString().trim();

                    CommonRequest.requestQuickCheckNum(LoginActivity.this, getPhoneNum, new HttpCallback2() {
                        @Override
                        public void onSuccess(String result) {
                            try {
                                if (!TextUtils.isEmpty(result)) {
                                    InvokeResult invokeResult = JsonUtils.jsonToObject(result, InvokeResult.class);
                                    if (invokeResult.success) {
                                        final JSONObject jsonObject = new JSONObject(invokeResult.returnObject.toString());
                                        // retCode is read from returnObject, with -1 when it is
                                        // absent. Codes 0, 1 and 2 each show their own toast and
                                        // return. Any other code, an unsuccessful result, an empty
                                        // response or a parse exception falls through to the
                                        // generic failure toast below.
                                        switch (jsonObject.optInt("retCode", -1)) {
                                            case 0 :
                                                // On code 0 the button is disabled and blanked, and
                                                // any older timer is cancelled and replaced, so only
                                                // one countdown drives the button.
                                                getPhoneCheckTv.setEnabled(false);
                                                getPhoneCheckTv.setText("");
                                                if (null != checkTimeCount) {
                                                    checkTimeCount.cancel();
                                                    checkTimeCount = null;
                                                }
                                                checkTimeCount = new TimeCount(60000, 1000, LoginActivity.this);
                                                checkTimeCount.start();
                                                ToastUtils.showToast(LoginActivity.this, "验证码已发出，请注意查收短信");
                                                return;
                                            case 1 :
                                                ToastUtils.showToast(LoginActivity.this, "该手机号为持卡人手机号，请切换登录方式");
                                                return;
                                            case 2 :
                                                ToastUtils.showToast(LoginActivity.this, "手机号还未注册，请先去注册");
                                                return;
                                        }
                                    }
                                }
                            } catch (Exception e) {
                                LogUtil.e(e.toString());
                            }
                            ToastUtils.showToast(LoginActivity.this, "发送手机快速登录验证码失败,请重试！");
                            LogUtil.e("获取手机验证码失败！");
                        }

                        @Override
                        public void onError(Throwable ex, boolean isCancelled) {
                            // A transport error is only logged; no toast is shown.
                            LogUtil.e("获取手机验证码失败！" + (null!=ex ? ex.toString() : ""));
                        }
                    });
                }
            }
        });
        /*************************Tab切换************************************/
        XRadioGroup loginTabRg = findViewById(R.id.loginTabRg);
        loginTabRg.setOnCheckedChangeListener(new XRadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(XRadioGroup group, int checkedId) {
                // Example: choosing the account tab shows the account form and its agreement line
                // and sets loginType to 0; any other id shows the phone form and sets it to 1.
                accountLoginLl.setVisibility(R.id.accoutRbt == checkedId ? View.VISIBLE : View.GONE);
                phoneNumLoginLl.setVisibility(R.id.accoutRbt == checkedId ? View.GONE : View.VISIBLE);
                phoneNumAgressLl.setVisibility(R.id.accoutRbt == checkedId ? View.GONE : View.VISIBLE);
                accoutAgreementTv.setVisibility(R.id.accoutRbt == checkedId ? View.VISIBLE : View.GONE);
                agressmentTv.setVisibility(R.id.accoutRbt == checkedId ? View.GONE : View.VISIBLE);
                loginType = R.id.accoutRbt == checkedId ? 0 : 1;
                // A value of 11 digits moves from the tab being left to the tab being shown. With
                // 12345678901 as the account, switching to the phone tab fills the phone field.
                // Any other value stays where it was.
                String phone = (checkedId == R.id.phoneNumRbt ? mAccount : getPhoneNumEt).getText().toString().trim();
                if (!TextUtils.isEmpty(phone) && phone.length() == 11 && TextUtils.isDigitsOnly(phone)) {
                    (checkedId == R.id.phoneNumRbt ? getPhoneNumEt : mAccount).setText(phone);
                }
            }
        });
        // phoneNumAgressLl is found before the account tab is checked, because checking it runs
        // the listener, which sets that view's visibility.
        phoneNumAgressLl = findViewById(R.id.phoneNumAgressLl);
        // Checking the account tab runs the listener once, so both forms start in account mode
        // with loginType 0.
        loginTabRg.check(R.id.accoutRbt);
        /**************************滑动验证初始化*********************************/
        phoneCheckNumSb = findViewById(R.id.phoneCheckNumSb);
        phoneCheckNumSb.interceptAction(true); // 拦截seekBar滑动事件
        checkingLl = findViewById(R.id.checkingLl);
        scrollCheckLl = findViewById(R.id.scrollCheckLl);
        phoneCheckTimeTv = findViewById(R.id.phoneCheckTimeTv);
        initScrollCheckView();

        /*************************注册 获取密码************************************/
        registerTv = findViewById(R.id.registerTv);
        try {
            // Register and forgot-password links come from the stored business config; a parse
            // failure leaves both URLs null.
            JSONObject jsonObject = new JSONObject(TelleniaPreferenceManager.instance().getBussinessConfig(this));
            loginRegisterUrl = jsonObject.optString("loginRegisterUrl");
            loginForgetPasswordUrl = jsonObject.optString("loginForgetPasswordUrl");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        registerTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                OpenWebPageBiz biz = new OpenWebPageBiz(LoginActivity.this, new CubeAndroidOption.Builder().setShowTitle(true).setUrl(loginRegisterUrl).putHelpUriParam("{navigationBar:1}").build(), false);
                biz.openPage(LoginActivity.this, true, 1, null);
            }
        });
        getPsw.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the forgot-password URL with the same options as the register link.
                OpenWebPageBiz biz = new OpenWebPageBiz(LoginActivity.this, new CubeAndroidOption.Builder().setShowTitle(true).setUrl(loginForgetPasswordUrl).putHelpUriParam("{navigationBar:1}").build(), false);
                biz.openPage(LoginActivity.this, true, 1, null);
            }
        });
    }

    /**
     * 设置滑动验证的样式
     */
    private void initScrollCheckView() {
        // Builds two three-layer progress drawables that share the background and the grey
        // drag-to-verify layer. layer1 puts the orange labelled layer in the progress slot and
        // layer2 a plain orange one. The layer ids tell the SeekBar which layer is the background,
        // the secondary progress and the progress, and each ClipDrawable reveals its layer from
        // the left in proportion to its level.
        TextDrawable background = TextDrawable.builder().buildRoundRect("", Color.BLACK, DensityUtils.dip2px(this, 5));
        TextDrawable normal = TextDrawable.builder().beginConfig().textColor(Color.parseColor("#333333")).useFont(Typeface.DEFAULT).fontSize(DensityUtils.dip2px(this, 16)).endConfig().buildRoundRect("拖动滑块验证", Color.parseColor("#DFDFDD"), DensityUtils.dip2px(this, 5));
        TextDrawable checked = TextDrawable.builder().beginConfig().textColor(Color.WHITE).fontSize(DensityUtils.dip2px(this, 16)).endConfig().buildRoundRect("拖动滑块验证", Color.parseColor("#FFB433"), DensityUtils.dip2px(this, 5));
        TextDrawable secondary = TextDrawable.builder().beginConfig().textColor(Color.WHITE).fontSize(DensityUtils.dip2px(this, 16)).endConfig().buildRoundRect("", Color.parseColor("#FFB433"), DensityUtils.dip2px(this, 5));
        phoneNumScrollThumb = getResources().getDrawable(R.drawable.btn_get_phone_num_check_thumb);
        ClipDrawable progress = new ClipDrawable(normal, Gravity.LEFT, ClipDrawable.HORIZONTAL);
        ClipDrawable progress2 = new ClipDrawable(checked, Gravity.LEFT, ClipDrawable.HORIZONTAL);
        ClipDrawable secondPro = new ClipDrawable(secondary, Gravity.LEFT, ClipDrawable.HORIZONTAL);
        Drawable[] layers = new Drawable[3];
        Drawable[] layers2 = new Drawable[3];
        layers[0] = background;
        layers2[0] = background;
        layers[1] = progress;
        layers2[1] = progress;
        layers[2] = progress2;
        layers2[2] = secondPro;
        layer1 = new LayerDrawable(layers);
        layer2 = new LayerDrawable(layers2);
        layer1.setId(0, android.R.id.background);
        layer1.setId(1, android.R.id.secondaryProgress);
        layer1.setId(2, android.R.id.progress);
        layer2.setId(0, android.R.id.background);
        layer2.setId(1, android.R.id.secondaryProgress);
        layer2.setId(2, android.R.id.progress);
        layer1.setLayerInset(0, 0, 0, 0, 0);
        layer1.setLayerInset(1, 0, 0, 0, 0);
        layer1.setLayerInset(2, 0, 0, 0, 0);
        layer2.setLayerInset(0, 0, 0, 0, 0);
        layer2.setLayerInset(1, 0, 0, 0, 0);
        layer2.setLayerInset(2, 0, 0, 0, 0);
        phoneCheckNumSb.setProgressDrawable(layer1);
        phoneCheckNumSb.interceptAction(true); // 拦截seekBar滑动事件
        phoneCheckNumSb.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                int progress = seekBar.getProgress();
                // Releasing past 180 counts as passed: the bar switches to layer2, loses its
                // thumb, jumps to 255, locks and shows checkingLl, and the phone number is
                // captured. Releasing below 180 snaps back to 0 with layer1. Exactly 180 matches
                // neither branch and leaves the bar where it is.
                if (progress > 180) {
                    phoneCheckNumSb.setProgressDrawable(layer2);
                    phoneCheckNumSb.setThumb(null);
                    seekBar.setProgress(255);
                    seekBar.setEnabled(false);
                    checkingLl.setVisibility(View.VISIBLE);
                    getPhoneNum = getPhoneNumEt.getText().toString().trim();
                }
                if (progress < 180) {
                    phoneCheckNumSb.setProgressDrawable(layer1);
                    seekBar.setProgress(0);
                }
            }
        });
    }

    /**
     * 初始化协议view
     */
    private void initAgreemnetView() {
        // The same SpannableString objects are appended to both agreement TextViews, so the
        // account tab and the phone tab show identical lines.
        String formatString = getResources().getString(R.string.login_agreements);
        SpannableString _agree = new SpannableString(formatString);
        _agree.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.gbss_login_text_1)), 0, formatString.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        agressmentTv.append(_agree);
        accoutAgreementTv.append(_agree);
        SpannableString serverAgreeString = new SpannableString("《用户协议》、");
        // Both links open toViewDetails. The default link underline is turned off, so only the
        // UnderlineSpan range below is underlined.
        serverAgreeString.setSpan(new ClickableSpan() {
            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                ds.setUnderlineText(false);    // 去除下划线
            }

            @Override
            public void onClick(View widget) {
                toViewDetails();
            }
        }, 0, serverAgreeString.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        serverAgreeString.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.ui_red)), 0, serverAgreeString.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        serverAgreeString.setSpan(new BackgroundColorSpan(Color.TRANSPARENT), 0, serverAgreeString.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        // "《用户协议》、" has 7 characters, so the end index is 5 and indexes 1 to 4 are underlined: the
        // title between the marks, leaving the brackets and the trailing 、 plain.
        serverAgreeString.setSpan(new UnderlineSpan(), 1, serverAgreeString.length() - 2, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        agressmentTv.append(serverAgreeString);
        accoutAgreementTv.append(serverAgreeString);
        SpannableString yinSiAgreeString = new SpannableString("《个人信息保护政策》");
        yinSiAgreeString.setSpan(new ClickableSpan() {
            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                ds.setUnderlineText(false);    // 去除下划线
            }

            @Override
            public void onClick(View widget) {
                toViewDetails();
            }
        }, 0, yinSiAgreeString.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        yinSiAgreeString.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.ui_red)), 0, yinSiAgreeString.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        yinSiAgreeString.setSpan(new BackgroundColorSpan(Color.TRANSPARENT), 0, serverAgreeString.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        // "《个人信息保护政策》" has 10 characters, so the end index is 9 and only the title inside the
        // brackets is underlined.
        yinSiAgreeString.setSpan(new UnderlineSpan(), 1, yinSiAgreeString.length() - 1, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        agressmentTv.append(yinSiAgreeString);
        accoutAgreementTv.append(yinSiAgreeString);

        // LinkMovementMethod passes taps to the ClickableSpans; without it the links would not
        // respond.
        agressmentTv.setMovementMethod(LinkMovementMethod.getInstance());
        accoutAgreementTv.setMovementMethod(LinkMovementMethod.getInstance());
    }

    public void login(View v) {
        CatTool.onEvent(catCategory, "点击", "登录", "", null);
        // With no network, the reminder dialog is shown with no-op actions and nothing is sent.
        if (!CheckNetworkUtil.checkNetWork(LoginActivity.this)) {
            netSettingReminder(new DialogListener() {

                @Override
                public void okButtonClick(Dialog dialog) {
                }

                @Override
                public void cancelButtonClick(Dialog dialog) {
                }

                @Override
                public void otherButtonClick(Dialog dialog) {
                }
            }, R.string.dialog_cancel);
            return;
        }

        //点击登录时check账号和密码是否为空
        boolean isLegitimacy = false;
        // Fields are reread here rather than taken from the watchers. Only the active tab's inputs
        // are checked, and the first empty one is reported through the handler.
        if(loginType == 0){
            mEditAccount = mAccount.getText().toString();
            mEditPassWord = mPassword.getText().toString();
            mEditAuthCode = mCheckNumber.getText().toString();
            isLegitimacy = checkAccountEditIsNull(mEditAccount, mEditPassWord, mEditAuthCode);
        }else{
            // The phone number is trimmed but the SMS code is passed as typed.
            getPhoneNum = getPhoneNumEt.getText().toString().trim();
            getPhoneCheck = getPhoneNumCheckEt.getText().toString();
            isLegitimacy = checkPhoneEditIsNull(getPhoneNum,getPhoneCheck);
        }

        if (isLegitimacy) {
            requestLogin();
        }
    }

    /**
     * 按登录方式请求登录，成功后获取密码信息
     */
    private void requestLogin() {
        // Every callback branch below dismisses this loading indicator before the next step.
        showLoading("登录中...", false);

        LogUtil.e("登录:requestLogin start");
        if (loginType == 0) {
            // randomCode ties the typed captcha to the downloaded image. The callbacks move onto
            // the UI thread with runOnUiThread before touching views.
            LoginWidget.login(this, mEditAccount, mEditPassWord, randomCode, mEditAuthCode, new LoginWidget.LoginCallback() {
                @Override
                public void onSuccess(String data) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            LogUtil.e("登录:requestLogin onSuccess");
                            dismissLoading();

                            requestPwd();
                        }
                    });

                }

                @Override
                public void onFail(String error) {
                    LogUtil.e("登录:requestLogin onFail");
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            LogUtil.e("loginFailed: " + error);
                            dismissLoading();

                            // 清除验证码并且刷新验证码图片
                            mCheckNumber.setText("");
                            onGetNewAuthCodeClicked();
                        }
                    });

                }
            });
        } else {
            /**********************手机快速登录********************************/
            CommonRequest.requestQuickLogin(this, getPhoneNum, getPhoneCheck, new HttpCallback2() {
                @Override
                public void onSuccess(String result) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            dismissLoading();
                            try {
                                // A non-empty access_token means success: it is stored, cookies
                                // are set for web views, and requestPwd continues. A response
                                // without a token shows error_msg, or the fixed disabled-user text
                                // when error_msg is empty. An empty body or a JSON error shows the
                                // wrong-code toast.
                                if (!TextUtils.isEmpty(result)) {
                                    JSONObject jsonObject = new JSONObject(result);
                                    // 获取返回的token并存储
                                    String accessToken = jsonObject.optString("access_token");
                                    if (!TextUtils.isEmpty(accessToken)) {
                                        LoginWidget.saveAccessToken(accessToken);
                                        LoginWidget.setWebViewCookies();
                                        requestPwd();
                                        return;
                                    }
                                    String error_msg = jsonObject.optString("error_msg");
                                    if (!TextUtils.isEmpty(error_msg)) {
                                        ToastUtils.showToast(LoginActivity.this, error_msg);
                                    } else {
                                        ToastUtils.showToast(LoginActivity.this, "用户被禁用");
                                    }
                                    return;
                                }
                            } catch (Exception e) {
                                LogUtil.e(e.toString());
                            }
                            ToastUtils.showToast(LoginActivity.this, "请输入正确验证码");
                            LogUtil.e("手机快速登录失败！");
                        }
                    });
                }

                @Override
                public void onError(Throwable ex, boolean isCancelled) {
                    // A transport failure only logs and dismisses the loading indicator.
                    runOnUiThread(new Runnable() {

                        @Override
                        public void run() {
                            LogUtil.e("手机快速登录失败" + (null!=ex ? ex.toString() : ""));
                            dismissLoading();
                        }
                    });
                }
            });
        }
    }

    /**
     * 获取密码信息
     */
    private void requestPwd() {
        showLoading("登录中...");

        LogUtil.e("登录:requestLoginInfo start");
        // Both login paths end here. This response decides the account type, the number later
        // requests use, the password dialogs and the contract step.
        CommonRequest.requestPwdlock(LoginActivity.this, new HttpCallback2() {

            @Override
            public void onSuccess(String result) {
                LogUtil.e("登录:requestLoginInfo onSuccess======" + result);
                dismissLoading();

                // When DealerInfoBiz.isRequestSuccess rejects the response, only the loading
                // indicator is dismissed and the form stays as it is.
                if (DealerInfoBiz.isRequestSuccess(result)) {
                    try {
                        JSONObject jsonObject = new JSONObject(result);
                        JSONObject loginObject = jsonObject.getJSONObject("returnObject");
                        if (loginObject != null) {
                            TelleniaPreferenceManager.instance().saveLoginInfo(LoginActivity.this, loginObject.toString());
                            // appCardFree is saved as the card title, or an empty string when it
                            // is absent.
                            String appCardFree = loginObject.optString("appCardFree", "");
                            if (TextUtils.isEmpty(appCardFree)) {

                                TelleniaPreferenceManager.instance().saveCardTitle(LoginActivity.this,"");
                            } else {

                                TelleniaPreferenceManager.instance().saveCardTitle(LoginActivity.this,appCardFree);
                            }
                        }

                        mNeedPassword = loginObject.optInt("isNeedChangePassword");
                        delayChangePsw = loginObject.optInt("isDelayChangePassword");

                        isServicePwd = loginObject.optInt("isServicePwd");

                        authType = loginObject.optString("authType");

                        firstLogin = loginObject.optInt("firstLogin");
                        passwordMsg = loginObject.optString("changePasswordWarningTip");

                        // When true, requestDealerInfo opens the agreement screen before anything
                        // else.
                        isShowUserAgreement = loginObject.optBoolean("isShowUserAgreement");

                        JSONObject dealerInfo = loginObject.optJSONObject("dealerInfo");

                        JSONObject contractObject = loginObject.optJSONObject("contractSign");
                        contractSignEntity = null;
                        // When contractSign is present, the signing URL comes from the stored
                        // business config; the constructor with isNeedSpExam is used only when
                        // that key exists.
                        if (null != contractObject) {
                            boolean needSign = contractObject.optBoolean("isNeedSign", false);
                            boolean isAfterTransition = contractObject.optBoolean("isAfterTransition",false);
                            String bussinessJson = TelleniaPreferenceManager.instance().getBussinessConfig(LoginActivity.this);
                            JSONObject jsonHome = new JSONObject(bussinessJson);
                            String url = jsonHome.optString("appSignEntranceUrl");
                            if (loginObject.has("isNeedSpExam")) {
                                boolean isNeedSpExam = loginObject.optBoolean("isNeedSpExam", false);
                                contractSignEntity = new ContractSignEntity(needSign, isNeedSpExam, url);
                            } else {
                                contractSignEntity = new ContractSignEntity(needSign, url);
                            }
                            contractSignEntity.setAfterTransition(isAfterTransition);
                        }

                        // The customer branch needs a dealerInfo object that is present but empty
                        // and a customerInfo key. Example: dealerInfo {} with customerInfo gives
                        // CUSTOMER; a missing or non-empty dealerInfo, or no customerInfo, gives
                        // DEALER, with dealerNo taken from dealerInfo or empty.
                        if (dealerInfo == null || dealerInfo.length() > 0 || !loginObject.has("customerInfo")) {
                            //account为经销商类型
                            mApplication.accountType = "DEALER";
                            TelleniaPreferenceManager.instance().saveAccountType(LoginActivity.this, "DEALER");
                            dealerNo = dealerInfo == null ? "" : dealerInfo.optString("dealerNo");
                        } else {
                            //account为客户端类型
                            JSONObject customerInfo = loginObject.optJSONObject("customerInfo");
                            String customerType = customerInfo.optString("customerType");
                            String showName = customerInfo.optString("showName");
                            String customerName = customerInfo.optString("customerName");
                            String customerNo = customerInfo.optString("customerNo");
                            String friendDealerNo = customerInfo.optString("friendDealerNo");
                            TelleniaPreferenceManager.instance().saveCustomerFriendDealerNo(LoginActivity.this,friendDealerNo);
                            TelleniaPreferenceManager.instance().saveCustomerShowName(LoginActivity.this,showName);
                            //将客户编号赋予dealerNo，供后续请求使用
                            dealerNo = customerNo;

                            mApplication.accountType = "CUSTOMER";
                            TelleniaPreferenceManager.instance().saveAccountType(LoginActivity.this, "CUSTOMER");
                        }

                        // The dealer or customer number becomes the stored user account, while the
                        // typed account is stored only as the display value that init() prefills.
                        TelleniaPreferenceManager.instance().saveUserAccount(LoginActivity.this, dealerNo);
                        TelleniaPreferenceManager.instance().saveDisplayUserAccount(LoginActivity.this, mEditAccount);
                        mApplication.pUserName = dealerNo;
                        mApplication.islogined = true;
                    } catch (Exception e) {
                        // A parse failure is logged, and the flow still continues to
                        // checkPasswordUpdate with whatever fields were already set.
                        LogUtil.e(e.getMessage());
                    }

                    requestPwdLockResult = result;
                    checkPasswordUpdate();
                }
            }

            @Override
            public void onError(Throwable error, boolean isOnCallback) {
                LogUtil.e("登录:requestLoginInfo onError");
                String tempStr = error != null ? error.toString() : null;
                // Only errors whose text contains 302 or 401 are shown to the user. Every error
                // logs the LoginWidget session out and renews the captcha.
                if (tempStr!=null && !TextUtils.isEmpty(tempStr) && (tempStr.contains("302")||tempStr.contains("401"))){
                    showToast(tempStr);
                }
                dismissLoading();

                LoginWidget.logout(LoginActivity.this);

                mCheckNumber.setText("");
                onGetNewAuthCodeClicked();
            }
        });
    }

    /**
     * Hands the saved response to DealerInfoBiz and re-registers push, then opens the agreement,
     * runs contract signing, or posts the home-page message. After the agreement returns
     * RESULT_OK, onActivityResult clears isShowUserAgreement and calls this again, which then
     * reaches the contract branch.
     */
    private void requestDealerInfo() {
        DealerInfoBiz.getDealerInfo(LoginActivity.this, requestPwdLockResult);
        PushMessageManager.getInstance(mApplication).reRegisterPush();

        if (isShowUserAgreement) {
            //用户协议
            startActivityForResult(UserAgreementLoginedActivity.getIntent(this), SHOW_AGREEMENT_CODE);
        } else {
            if (null != contractSignEntity && contractSignEntity.isNeedSign()) {
                //进行合同签署
                ContractSignBiz biz = new ContractSignBiz();
                // Both OK and cancel in the signing dialog continue to the home page.
                biz.setDialogListener(new DialogListener() {
                    @Override
                    public void okButtonClick(Dialog dialog) {
                        mHandler.sendEmptyMessage(LoginConstants.MESSAGE_TURN_TO_HOME_PAGE);
                    }

                    @Override
                    public void cancelButtonClick(Dialog dialog) {
                        mHandler.sendEmptyMessage(LoginConstants.MESSAGE_TURN_TO_HOME_PAGE);
                    }

                    @Override
                    public void otherButtonClick(Dialog dialog) {

                    }
                });
                Dialog dialog = biz.sign(LoginActivity.this, contractSignEntity);
                if (null != dialog) {
                    dialog.show();
                }
                //如果是转岗，直接进入主页
                if (contractSignEntity.isAfterTransition()) {
                    mHandler.sendEmptyMessage(LoginConstants.MESSAGE_TURN_TO_HOME_PAGE);
                }
            } else {
                mHandler.sendEmptyMessage(LoginConstants.MESSAGE_TURN_TO_HOME_PAGE);
            }
        }
    }

    /**
     * Opens the agreement screen in preview mode through key_is_preview, unlike the
     * SHOW_AGREEMENT_CODE launch after login; resolveActivity is checked first.
     */
    public void toViewDetails() {
        Intent intent = UserAgreementLoginedActivity.getIntent(LoginActivity.this);
        if (intent.resolveActivity(getPackageManager()) != null) {
            intent.putExtra("key_is_preview",true);
            startActivity(intent);
            overridePendingTransition(R.anim.anim_enter, R.anim.anim_exit);
        } else {
            LogUtil.e("UserAgreementActivity not exists");
        }
    }

    private String getClass(Class<?> packagename) {
        return packagename.getPackage().getName() + "." + packagename.getSimpleName();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        TelleniaPreferenceManager.instance().getUserAccount(LoginActivity.this);
        // -1 is Activity.RESULT_OK. Any other result from a password-change screen resets the
        // login flags, error count and cookie on the application and posts LOGIN_NOING.
        if(MODIFY_PASSWORD_CODE == requestCode || MODIFY_BUSSINESS_PASSWORD_CODE == requestCode) {

            if(-1 != resultCode) {
                mApplication.islogined = false;
                mApplication.initMenuMust = true;
                mApplication.cookie = null;

                mApplication.gbssPwdErrorTimes = 0;
                mApplication.hasPassGBSSpwd = false;
                EventBus.getDefault().post(new GbssUserInfoEvent(GbssUserInfoEvent.LOGIN_NOING, "LoginActivity"));
            }
        }else if(ContractSignBiz.CONTRACT_SIGN_CODE == requestCode){
            // A contract-signing result leads to the home page whatever its resultCode.
            mHandler.sendEmptyMessage(LoginConstants.MESSAGE_TURN_TO_HOME_PAGE);
        } else if(SHOW_AGREEMENT_CODE == requestCode){
            isShowUserAgreement = false;
            // Declining the agreement shows the kick-out dialog; accepting it reruns
            // requestDealerInfo with the flag now false.
            if(-1 != resultCode) {
                AuthenticationDialog.getInstance().showKickOutDialog(this);
            } else {
                requestDealerInfo();
            }
        }
    }

    @SuppressWarnings("deprecation")
    public void getPswThread(View view) {
        CatTool.onEvent(catCategory, "点击", "获取密码", "", null);

        // The main layout is dimmed to alpha 150 of 255 while the chooser is open; its entries and
        // touches restore 255.
        linearMain.getBackground().setAlpha(150);
        getPopupWindow();
        popupWindow.showAtLocation(view, Gravity.CENTER_HORIZONTAL, 0, 0);
        CatTool.onEvent("获取密码", "浏览", "", "", null);
    }

    private void loginSuccess() {

        // Reached through MESSAGE_TURN_TO_HOME_PAGE, sent by requestDealerInfo, the signing dialog
        // or a contract result.
        setResult(RESULT_OK);

        loginSuccessSetData();
    }

    /**
     * 登陆成功设置各项数据
     */
    private void loginSuccessSetData() {

        mApplication.gbssPwdErrorTimes = 0;
        mApplication.hasPassGBSSpwd = false;
        mApplication.initMenuMust = true;
        mApplication.islogined = true;

        startPushServer();

        isLoginSuccess = true;

        // setResult is then called a second time, so the caller receives
        // LOGIN_FOR_WEB_SUCCESS_CODE.
        if (loginforWeb) {
            this.setResult(LOGIN_FOR_WEB_SUCCESS_CODE);
        }
        dismissLoading();
        // finish() leads to onDestroy, which posts LOGIN_YES because isLoginSuccess is now true.
        finish();
    }

    /**
     * 获取新验证码
     */
    public void onGetNewAuthCodeClicked() {
        if (isGettingAuthCode) return;
        isGettingAuthCode = true;
        showLoadCaptcha.setText(R.string.load_catcha);
        // The placeholder text is shown and the old image hidden until MESSAGE_CAPTCHA_IS_SUCCESS
        // brings the new bitmap.
        if (showLoadCaptcha.getVisibility() != View.VISIBLE) {
            showLoadCaptcha.setVisibility(View.VISIBLE);
        }
        if (captchaShow.getVisibility() != View.GONE) {
            captchaShow.setVisibility(View.GONE);
        }
        requestAuthCode();
        CatTool.onEvent(catCategory, "点击", "更换验证码", "", null);
    }

    private void checkPasswordUpdate() {
        // password uses the dialog that opens ReSetEPswActivity; any other authType, including
        // null, uses the one that opens GetPswActivity. In both, firstLogin 1 takes priority over
        // the expiry flags, then isNeedChangePassword 1 shows a non-cancelable dialog that passes
        // true to setAlertBtnCount only when delaying is allowed. With neither flag no dialog
        // appears and requestDealerInfo runs at once.
        if ("password".equals(authType)) {
            CommonDialog selectUpdatePswDialog = new CommonDialog(LoginActivity.this,
                    R.style.dialog, selectUpdatePswListener);
            selectUpdatePswDialog.setAlertMsg(passwordMsg);
            selectUpdatePswDialog.setCancelBtnText(getString(R.string.dialog_delay));
            selectUpdatePswDialog.setOkBtnText(getString(R.string.dialog_ok));
            selectUpdatePswDialog.setSingleBtnText(getString(R.string.dialog_ok));
            if (1 == firstLogin) {//首次登录必须修改密码
                selectUpdatePswDialog.setAlertBtnCount(false);
                selectUpdatePswDialog.setSingleBtnText(getString(R.string.dialog_ok));
                selectUpdatePswDialog.setCancelable(false);
                selectUpdatePswDialog.show();
            } else if (1 == mNeedPassword) {        //其它情况：密码到期提醒，选择修改或者延期
                if (1 == delayChangePsw) {
                    selectUpdatePswDialog.setAlertBtnCount(true);
                    selectUpdatePswDialog.setCancelable(false);
                } else {
                    selectUpdatePswDialog.setAlertBtnCount(false);
                    selectUpdatePswDialog.setSingleBtnText(getString(R.string.dialog_ok));
                    selectUpdatePswDialog.setCancelable(false);
                }
                selectUpdatePswDialog.show();
            } else {
                requestDealerInfo();
            }
        } else {
            CommonDialog forceUpdatePswDialog = new CommonDialog(LoginActivity.this, R.style.dialog, forceUpdatePswListener);
            forceUpdatePswDialog.setAlertMsg(passwordMsg);
            forceUpdatePswDialog.setCancelBtnText(getString(R.string.dialog_delay));
            forceUpdatePswDialog.setOkBtnText(getString(R.string.dialog_ok));
            forceUpdatePswDialog.setSingleBtnText(getString(R.string.dialog_ok));
            if (1 == firstLogin) {
                forceUpdatePswDialog.setAlertBtnCount(false);
                forceUpdatePswDialog.setSingleBtnText(getString(R.string.dialog_ok));
                forceUpdatePswDialog.setCancelable(false);
                forceUpdatePswDialog.show();
            } else if (1 == mNeedPassword) {        //密码到期提醒，选择修改或者延期
                if (1 == delayChangePsw) {
                    forceUpdatePswDialog.setAlertBtnCount(true);
                    forceUpdatePswDialog.setCancelable(false);
                } else {
                    forceUpdatePswDialog.setAlertBtnCount(false);
                    forceUpdatePswDialog.setSingleBtnText(getString(R.string.dialog_ok));
                    forceUpdatePswDialog.setCancelable(false);
                }
                forceUpdatePswDialog.show();
            } else {

                requestDealerInfo();
            }
        }
    }

    /**
     * Only the last character is checked, since input arrives one character at a time. Codes below
     * 33 or above 126, such as a space (32) or any Chinese character, are deleted and a toast
     * shown. The deletion fires the watcher again, which then checks the new last character.
     */
    protected void checkInputLegitimacy(Editable s) {
        String datas = s.toString();
        char errorChar;
        if (datas.length() <= 0) {
            return;
        }
        datas = datas.substring(datas.length() - 1, datas.length());
        errorChar = datas.toCharArray()[0];
        if (errorChar < 33 || errorChar > 126) {// 33-126来源于ASCII码表
            s.delete(s.toString().length() - 1, s.toString().length());
            ViewUtil.showShortToast(LoginActivity.this, R.string.input_error);
        }
    }

    //获取验证码ID，成功后下载验证码图片
    public void requestAuthCode() {
        // The captcha id comes back as the raw response body and is stored in randomCode before
        // the image for it is downloaded. On failure, the placeholder switches to the click_get
        // text and the guard is cleared so another tap can retry.
        CommonRequest.requestAuthCode(LoginActivity.this, new HttpCallback2() {

            @Override
            public void onSuccess(String result) {
                LogUtil.v("获取AuthCodeID成功--->" + result);
                randomCode = result;
                downLoadAuthCodes();
            }

            @Override
            public void onError(Throwable error, boolean isOnCallback) {
                if (null != error) {
                    LogUtil.v("获取AuthCodeID失败");
                    String tempStr = error.toString();
                    if (!TextUtils.isEmpty(tempStr) && (tempStr.contains("302")||tempStr.contains("401"))) {
                        showToast(tempStr);
                    }
                }
                dealWithFailedCatcha();
                isGettingAuthCode = false;
            }
        });
    }

    /**
     * Checks the account, password and captcha in that order and reports only the first empty one
     * through the handler. Whitespace-only input passes because lengths are not trimmed.
     */
    public boolean checkAccountEditIsNull(String edit1, String edit2,String edit3) {
        Message message = mHandler.obtainMessage();

        if (edit1 == null || edit1.length() == 0) {
            message.what = LoginConstants.MESSAGE_ACCOUNT_ERROR;
            message.obj = R.string.account_is_not_null;
            mHandler.sendMessage(message);

            return false;
        } else if (edit2 == null || edit2.length() == 0) {
            message.what = LoginConstants.MESSAGE_PASSWORD_ERROR;
            message.obj = R.string.password_is_not_null;
            mHandler.sendMessage(message);
            return false;
        } else if (edit3 == null || edit3.length() == 0) {
            mHandler.sendEmptyMessage(LoginConstants.MESSAGE_CAPTCHA_ERROR);
            return false;
        }
        return true;
    }

    /**
     * 检验手机登录输入内容非空
     * @param phoneNum  手机号码
     * @param phoneCode 验证码
     * @return 输入是否完整
     */
    public boolean checkPhoneEditIsNull(String phoneNum, String phoneCode) {
        // phoneNum arrives trimmed from login(); phoneCode does not.
        Message message = mHandler.obtainMessage();
        if (phoneNum == null || phoneNum.length() == 0) {
            message.what = LoginConstants.MESSAGE_ACCOUNT_ERROR;
            message.obj = R.string.phone_num_is_not_null;
            mHandler.sendMessage(message);
            return false;
        } else if (phoneCode == null || phoneCode.length() == 0) {
            mHandler.sendEmptyMessage(LoginConstants.MESSAGE_CAPTCHA_ERROR);
            return false;
        }
        return true;
    }

    public void downLoadAuthCodes() {
        // The bitmap is stored in the captcha field and the handler shows it, so views change only
        // on the handler's thread; onFinish clears the refresh guard.
        DownLoadRequset.loadImageFromUrl(
                AppConstants.URL_ACCOUNT_GETAUTHCODE,
                new String[]{"id", randomCode}, new DownLoadRequset.ImageCallback() {

                    @Override
                    public void onSuccess(Bitmap bitmap) {
                        captcha = bitmap;
                        if (mHandler == null) return;
                        mHandler.sendEmptyMessage(LoginConstants.MESSAGE_CAPTCHA_IS_SUCCESS);// 更新验证码

                    }

                    @Override
                    public void onError(String error) {
                        if (mHandler == null) return;
                        mHandler.sendEmptyMessage(LoginConstants.MESSAGE_CAPTCHA_IS_FAILED);
                    }

                    @Override
                    public void onFinish() {
                        isGettingAuthCode = false;
                    }
                });
    }

    private void closeApp() {
        finish();
    }

    private void updatePsw() {
        Intent intent = new Intent(LoginActivity.this, ReSetEPswActivity.class);
        if (intent.resolveActivity(getPackageManager()) != null) {
            intent.putExtra("title", "忘记业务密码");
            startActivity(intent);
        } else {
            LogUtil.e("ReSetEPswActivity not exists");
        }
        startPushServer();
    }

    private Bitmap captcha = null;

    private Bitmap showAuthCodeImage(String path) {
        Bitmap bitmap = null;
        BitmapFactory.Options options = new BitmapFactory.Options();
        // Decode bitmap with inSampleSize set
        options.inSampleSize = 2;

        try {
            bitmap = BitmapFactory.decodeFile(path, options);
            return bitmap;
        } catch (OutOfMemoryError E) {
            return bitmap;
        }
    }

    private void dealWithFailedCatcha() {
        // Switches the placeholder to the click_get text and clears the typed captcha.
        showLoadCaptcha.setText(R.string.click_get);
        mCheckNumber.setText("");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Skin backgrounds are detached, using setBackground from API 16 on or the older call
        // before it, and their callbacks cleared so the drawables hold no reference to the views.
        if (isLoadSkin) {
            Drawable d = linearMain.getBackground();
            if (d != null) {
                if (Build.VERSION.SDK_INT >= 16) {
                    linearMain.setBackground(null);
                } else {
                    linearMain.setBackgroundDrawable(null);
                }
                d.setCallback(null);
            }

            Drawable background = mLogin.getBackground();
            if (background != null) {
                if (Build.VERSION.SDK_INT >= 16) {
                    mLogin.setBackground(null);
                } else {
                    mLogin.setBackgroundDrawable(null);
                }
                background.setCallback(null);
            }
        }

        dismissLoading();

        // 登录成功,记录密码验证时间
        if (isLoginSuccess) {
            // The password-verification time is recorded only for password-based logins.
            if (authType != null && "password".equals(authType)) {
                TelleniaPreferenceManager.instance().saveVerifygbsspwdTime(LoginActivity.this, System.currentTimeMillis());
            }
            LogUtil.e("isLoginSuccess goto");
            EventBus.getDefault().post(new GbssUserInfoEvent(GbssUserInfoEvent.LOGIN_YES));
        }

        canCelableDownLaodAuthCode();
        // The timer and handler are cleared last, so no tick or queued message runs against
        // destroyed views; the null handler also makes the download callbacks skip posting.
        if (null != checkTimeCount) {
            checkTimeCount.cancel();
            checkTimeCount = null;
        }
        if (mHandler != null) {
            mHandler.removeCallbacksAndMessages(null);
            mHandler = null;
        }
    }

    @SuppressWarnings("deprecation")
    protected void initPopuptWindow() {
        LayoutInflater layoutInflater = getLayoutInflater();
        View popView = layoutInflater.inflate(R.layout.activity_popupwindow_left, null, false);
        tv1 = (LinearLayout) popView.findViewById(R.id.tv_1);
        tv2 = (LinearLayout) popView.findViewById(R.id.tv_2);
        tv1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (popupWindow != null && popupWindow.isShowing()) {
                    linearMain.getBackground().setAlpha(255);
                    popupWindow.dismiss();
                    popupWindow = null;
                }
                Intent it = new Intent(LoginActivity.this, GetPswActivity.class);
                if (it.resolveActivity(getPackageManager()) != null) {
                    it.putExtra("pwdType", 0);
                    it.putExtra("title", "获取业务密码");
                    it.putExtra("from", "login");
                    startActivityForResult(it, 11);
                    overridePendingTransition(R.anim.anim_enter,
                            R.anim.anim_exit);
                } else {
                    LogUtil.e("GetPswActivity not exists");
                }
                CatTool.onEvent("获取密码", "点击","业务密码", "", null);

            }
        });
        tv2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (popupWindow != null && popupWindow.isShowing()) {
                    linearMain.getBackground().setAlpha(255);
                    popupWindow.dismiss();
                    popupWindow = null;
                }
                Intent it = new Intent(LoginActivity.this, GetPswActivity.class);
                if (it.resolveActivity(getPackageManager()) != null) {
                    it.putExtra("pwdType", 1);
                    it.putExtra("title", "获取登录密码");
                    it.putExtra("from", "login");
                    startActivityForResult(it, 11);
                    overridePendingTransition(R.anim.anim_enter,
                            R.anim.anim_exit);
                } else {
                    LogUtil.e("GetPswActivity not exists");
                }
                CatTool.onEvent("获取密码", "点击","e帆网密码", "", null);
            }
        });
        // The final true makes the popup focusable, so it takes touch and key focus while shown.
        popupWindow = new PopupWindow(popView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT,true);
        popView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View arg0, MotionEvent arg1) {
                if (popupWindow != null && popupWindow.isShowing()) {
                    linearMain.getBackground().setAlpha(255);
                    popupWindow.dismiss();
                    popupWindow = null;
                }
                return false;
            }
        });
    }

    @SuppressWarnings("deprecation")
    private void getPopupWindow() {

        // An existing popup is dismissed rather than rebuilt; otherwise a new one is inflated and
        // setAllFont is applied.
        if (null != popupWindow) {
            linearMain.getBackground().setAlpha(255);
            popupWindow.dismiss();
            return;

        } else {
            initPopuptWindow();
            setAllFont();
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        Intent intent = getIntent();
        if (intent.getBooleanExtra(IS_ELN_OPEN_ACTIVITY, false)) {
            sendBroadcast(new Intent(ELN_LOGIN_SET_DEFULT));
        }
        finish();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        // Back reports -1 to LoginBiz here; onBackPressed then sends the same broadcast as the
        // cancel button.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            LoginBiz.doLoginCallback(-1);
        }
        return super.onKeyDown(keyCode, event);
    }

    BaseRequest.HttpHelper helper;

    private void canCelableDownLaodAuthCode() {

        if (helper != null) {
            helper.canCelable();
        }
    }

    private void startPushServer() {
    }

    @Override
    protected int getResourceBodyLayout() {
        return R.layout.activity_login;
    }

    @Override
    protected int getResourceTitleById() {
        return R.layout.login_navigation_layout;
    }

    /**
     * Registers the activity with EventBus so onEmployeeTestLogin receives events.
     */
    @Override
    protected boolean isBindEventBusHere() {
        return true;
    }
}
