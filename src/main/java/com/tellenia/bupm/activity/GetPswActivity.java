/*
 * Runs the screen where a user resets a business password (pwdType 0) or a login password (pwdType
 * 1) by entering a card number, an ID number, an SMS verification code and the new password twice.
 * onCreate reads a business-config JSON to choose between plain EditTexts and secure keyboard
 * widgets, reads the intent extras, then init wires every listener. The send-code button runs
 * SendIdentifyingCode off the UI thread and, on success, starts a 60-second countdown that blocks
 * resending. The confirm button checks input through checkEdit and, for login passwords, the
 * server regex held in policy, then GetPswThread submits through getPsw. Outcomes reach the user
 * as toasts, as dialogs raised through mHandler, or through onModifySuccess, which clears global
 * login state and opens the success screen.
 */
package com.tellenia.bupm.activity;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.appsafekb.safekeyboard.NKeyBoardTextField;
import com.tellenia.bupm.BupmApplication;
import com.tellenia.bupm.R;
import com.tellenia.bupm.biz.AccountNetBiz;
import com.tellenia.bupm.biz.OpenWebPageBiz;
import com.tellenia.bupm.biz.SkinColorConfigure;
import com.tellenia.bupm.biz.SkinImageConfigure;
import com.tellenia.bupm.biz.ThemeInfoManger;
import com.tellenia.bupm.common.TelleniaPreferenceManager;
import com.tellenia.bupm.common.InputLowerToUpper;
import com.tellenia.bupm.common.cat.CatTool;
import com.tellenia.bupm.common.utils.ViewUtil;
import com.tellenia.bupm.dialog.CommonDialog;
import com.tellenia.bupm.entity.CubeAndroidOption;
import com.tellenia.bupm.entity.InvokeResult;
import com.tellenia.bupm.interfaces.listener.DialogListener;

import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.TimeUnit;
import java.util.regex.Pattern;

import org.apache.commons.lang3.concurrent.BasicThreadFactory;
import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.util.LogUtil;

/**
 * Inherits mApplication, showToast, showLoading and dismissLoading from its base class, which also
 * takes the layouts from getResourceBodyLayout and getResourceTitleById.
 */
public class GetPswActivity extends AbstractNetworkStateBaseActivity {
    private EditText mIDCardEdit;
    private EditText mPasswordEdit, mPasswordEdit2;
    /**
     * Read through getNKeyboardText in checkEdit, and only when useNKeyBoard is true; otherwise
     * the plain EditTexts are read.
     */
    private NKeyBoardTextField pswKeyBoard;//安全键盘
    private NKeyBoardTextField againPswKeyBoard;//安全键盘
    private EditText mIdentifyEdit;
    private EditText getAccountNum;
    private Button sure;
    /**
     * Sent as the phone value with the send-code request for business passwords and with the final
     * submit request.
     */
    private String mPhoneNumber = "";
    private String errorInfo = "";
    /**
     * Chooses the two-button dialog in showMessageDialog; okButtonClick also reads it to decide
     * whether to call customer service.
     */
    private boolean isTwoBtn = false;
    private String message = "";
    /**
     * Set only by the MESSAGE_GET_SUCCESS branch of mHandler; makes the single-button dialog's OK
     * return result 88 and close the screen.
     */
    private boolean isSuccess = false;

    private AccountNetBiz accountNetBiz;

    /**
     * Filled by checkEdit from the first password entry; compared with remPassword, which is the
     * value actually submitted and regex-checked.
     */
    private String mBussinessPsw;
    String remPassword;
    private String mIdCard;
    private String mAccount, mIdentifyEditText;


    String titleString;
    private boolean isLoadSkin = false;

    /**
     * Besides choosing labels, it decides whether the policy is fetched, whether tips can be
     * refreshed, and whether the digits-only check applies.
     */
    private int pwdType = 0;//0：业务密码，1：网站登陆密码
    /**
     * Written in front of the server tip text in GetPolicyThread; init switches it for the initial
     * business-password title.
     */
    private String regexTipsType = "登录";


    /**
     * What codes for mHandler: the four field errors (1 to 4) show a toast, GET_FAILED and
     * INPUT_ERROR show a one-button dialog, PHONE_ERROR shows a two-button dialog.
     */
    private static final int MESSAGE_GET_SUCCESS = 0;
    private static final int MESSAGE_GET_FAILED = -1;
    private static final int MESSAGE_ACCOUNT_ERROR = 1;
    private static final int MESSAGE_PSW_ERROR = 2;
    private static final int MESSAGE_IDCARD_ERROR = 3;
    private static final int MESSAGE_PHONENUMBER_ERROR = 4;
    private static final int MESSAGE_GET_RESULT_INPUT_ERROR = 5;
    private static final int MESSAGE_GET_RESULT_PHONE_ERROR = 6;

    /**
     * Filled by GetPolicyThread only when pwdType is 1; until then regexSyntax is null, so regExp
     * lets any password through.
     */
    private PwPolicy policy;
    private TextView showtips;
    private TextView cardNumTv, cardNumTv1;
    private TextView topTipTv;//顶部提示语

    /**
     * Holds the password policy fields copied as strings from the returnObject of the policy
     * response.
     */
    class PwPolicy {
        public String isCheckSyntax;
        public String regexSyntax;
        public String regexTips;
        public String wordLength;
    }

    private TextView newPwdTv, newPwdTv2;

    TextView titleText;
    RelativeLayout titlecontainer;

    /**
     * The findViewById calls right after super.onCreate depend on the base class having set the
     * content view from getResourceBodyLayout.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mPasswordEdit = (EditText) findViewById(R.id.get_psw_edit);
        mPasswordEdit2 = (EditText) findViewById(R.id.reget_psw_edit2);

        pswKeyBoard = (NKeyBoardTextField) findViewById(R.id.et_psw_keyboard);
        againPswKeyBoard = (NKeyBoardTextField) findViewById(R.id.et_again_keyboard);

        // Limits both secure keyboards to 6 characters of input.
        pswKeyBoard.setNkeyboardType(3);
        pswKeyBoard.setNKeyboardMaxInputLength(6);

        againPswKeyBoard.setNkeyboardType(3);
        againPswKeyBoard.setNKeyboardMaxInputLength(6);

        // A "useNKeyBoard" value of "0" selects the plain EditTexts; any other value, including a
        // missing key (optString gives ""), selects the secure keyboards. If the config is not
        // valid JSON, neither branch runs, useNKeyBoard stays false and the layout's own
        // visibilities remain.
        String bussiness = TelleniaPreferenceManager.instance().getBussinessConfig(GetPswActivity.this);
        try {
            JSONObject object = new JSONObject(bussiness);
            String usenk = object.optString("useNKeyBoard");
            if ("0".equals(usenk)) {
                useNKeyBoard = false;
                mPasswordEdit.setVisibility(View.VISIBLE);
                mPasswordEdit2.setVisibility(View.VISIBLE);
                pswKeyBoard.setVisibility(View.GONE);
                againPswKeyBoard.setVisibility(View.GONE);

            } else {
                useNKeyBoard = true;
                mPasswordEdit.setVisibility(View.GONE);
                mPasswordEdit2.setVisibility(View.GONE);
                pswKeyBoard.setVisibility(View.VISIBLE);
                againPswKeyBoard.setVisibility(View.VISIBLE);

            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        titlecontainer = (RelativeLayout) findViewById(R.id.common_title_layout);
        // The extras must be read before init, because init branches on pwdType and titleString.
        pwdType = getIntent().getIntExtra("pwdType", 0);
        titleString = getIntent().getStringExtra("title");
        fromActivity = getIntent().getStringExtra("from");
        init();

        // Runs after init, so for the initial business-password case the title shown and the
        // analytics category are the renamed titleString set there.
        if (!TextUtils.isEmpty(titleString)) {
            catCategory = titleString;
            titleText = (TextView) findViewById(R.id.title);
            titleText.setText(titleString);
            CatTool.onEvent(catCategory, "浏览", "", "", null);
        }
        // Tells onDestroy that setup finished and the title background may be released.
        isLoadSkin = true;
    }

    /**
     * Points ThemeInfoManger at the current skin's image path and paints the title bar in the
     * skin's status-bar color; any exception is swallowed and the title keeps its layout color.
     */
    public void updateTheme() {
        ThemeInfoManger themeInfoManger = ThemeInfoManger.getInstance(this);
        String currentSkinName = TelleniaPreferenceManager.instance().getCurrentTheme(
                this);
        String imageFilePath = SkinImageConfigure.getInstance()
                .getImagePath(currentSkinName);
        themeInfoManger.setFileName(imageFilePath);
        try {
            SkinColorConfigure colorObject = SkinColorConfigure.getInstance(this);
            int statusH = colorObject.status_bar_bg;
            titlecontainer.setBackgroundColor(statusH);

        } catch (Exception e1) {

        }

    }

    @Override
    protected int getResourceBodyLayout() {
        return R.layout.activity_get_psw_layout;
    }

    @Override
    protected int getResourceTitleById() {
        return R.layout.common_title;
    }

    @Override
    protected boolean isBindEventBusHere() {
        return true;
    }

    /**
     * Category for every CatTool event on this screen; onCreate replaces it with the title when
     * one is passed.
     */
    private String catCategory = "获取密码";

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    /**
     * 88 is the same code this screen passes to setResult in the dialog listener, so a child
     * screen that reports it also closes this one.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == 88) {
            finish();
        }
    }

    /**
     * Passed on as the "from" extra to the success screen in onModifySuccess.
     */
    String fromActivity = "";


    /**
     * Uppercases with the default locale so a letter in the ID is sent in capitals, e.g. "abc1x"
     * becomes "ABC1X"; the argument must not be null.
     */
    public static String convertString(String oldContent) {
        return oldContent.toUpperCase();
    }

    /**
     * Set once in onCreate; decides which password inputs checkEdit and the shared text watcher
     * read.
     */
    private Boolean useNKeyBoard = false;
    /**
     * Shows or hides the card label and card entry together; init passes !islogined because
     * logged-in users get their account from preferences.
     */
    public void showCardNum(boolean show) {
        cardNumTv.setVisibility(show ? View.VISIBLE : View.GONE);
        getAccountNum.setVisibility(show ? View.VISIBLE : View.GONE);

    }

    /**
     * Builds the business object and the empty policy, finds the views, attaches every listener,
     * adapts labels to pwdType and the title, and leaves the confirm button disabled until the
     * text watcher enables it.
     */
    private void init() {
        accountNetBiz = new AccountNetBiz(this);

        policy = new PwPolicy();
        sendcode = (Button) findViewById(R.id.sendcode);
        newPwdTv = (TextView) findViewById(R.id.tv_newpwd);
        newPwdTv2 = (TextView) findViewById(R.id.tv_newpwd2);
        showtips = (TextView) findViewById(R.id.showtips2);
        // Only login-password tips can be refetched; the policy and tips tasks disable this view
        // once tips load, so a click works again only after a failure.
        showtips.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (pwdType == 1) {
                    new GetTipsTask().execute();
                }
            }
        });
        cardNumTv = (TextView) findViewById(R.id.cardNumTv);

        sendcode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                CatTool.onEvent(catCategory, "点击", "发送验证码", "", null);
                // The account comes from stored preferences when logged in and from the card field
                // otherwise; the ID is uppercased before use.
                mIdCard = mIDCardEdit.getText().toString();
                mAccount = mApplication.islogined ? TelleniaPreferenceManager.instance().getUserAccount(GetPswActivity.this) : getAccountNum.getText().toString();
                mIdCard = convertString(mIdCard);

                if (TextUtils.isEmpty(mAccount)) {
                    showToast("请输入卡号!");
                    return;
                }
                if (TextUtils.isEmpty(mIdCard)) {
                    showToast("请输入证件号码");
                    return;
                }
                // The fourth argument is pwdType as a string; the login-password request sends an
                // empty phone.
                if (pwdType == 0) {
                    new SendIdentifyingCode().execute(
                            mAccount, mPhoneNumber, mIdCard, pwdType + ""
                    );
                } else {
                    new SendIdentifyingCode().execute(
                            mAccount, "", mIdCard, pwdType + ""
                    );
                }

            }
        });

        RelativeLayout btnBack = (RelativeLayout) findViewById(R.id.relate_back);
        btnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                CatTool.onEvent(catCategory, "点击", "返回", "", null);
                Intent intent = new Intent(GetPswActivity.this, LoginActivity.class);
                overridePendingTransition(R.anim.anim_enter, R.anim.anim_exit);
                finish();
            }
        });
        mIdentifyEdit = (EditText) findViewById(R.id.get_account_edit);
        mIdentifyEdit.setFocusable(true);
        mIDCardEdit = (EditText) findViewById(R.id.get_idcard_edit);
        cardNumTv1 = (TextView) findViewById(R.id.cardNumTv);
        topTipTv = (TextView) findViewById(R.id.topTipTv);
        getAccountNum = (EditText) findViewById(R.id.get_account_num);
        getAccountNum.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (!hasFocus) {
                    return;
                }
                CatTool.onEvent(catCategory, "对焦", "卡号", "", null);
            }
        });
        // For this title the card entry is hidden but filled from the stored account, a warning is
        // shown, the password fields take digits only, and titleString plus the tip prefix are
        // renamed; the success screen and the modify-phone page later see the renamed title.
        if ("修改业务密码".equals(titleString)) {
            cardNumTv1.setVisibility(View.GONE);
            getAccountNum.setVisibility(View.GONE);
            getAccountNum.setText(TelleniaPreferenceManager.instance().getUserAccount(getApplicationContext()));
            topTipTv.setVisibility(View.VISIBLE);
            topTipTv.setText("您的初始业务密码是卡号后6位不安全，请先进行修改。");
            mPasswordEdit.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_VARIATION_PASSWORD);
            mPasswordEdit2.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_VARIATION_PASSWORD);
            titleString = "修改初始业务密码";
            regexTipsType = "业务";
        }


        mIDCardEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (!hasFocus) {
                    return;
                }
                CatTool.onEvent(catCategory, "对焦", "证件号码", "", null);
            }
        });
        mIdentifyEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (!hasFocus) {
                    return;
                }
                CatTool.onEvent(catCategory, "对焦", "验证码", "", null);
            }
        });
        mPasswordEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (!hasFocus) {
                    return;
                }
                CatTool.onEvent(catCategory, "对焦", pwdType == 1 ? "新登录密码" : "新业务密码", "", null);
            }
        });
        mPasswordEdit2.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (!hasFocus) {
                    return;
                }
                CatTool.onEvent(catCategory, "对焦", pwdType == 1 ? "再次输入新登录密码" : "再次输入新业务密码", "", null);
            }
        });

        // A transformation method alters only the displayed text, which is why convertString still
        // uppercases the ID before it is used.
        mIDCardEdit.setTransformationMethod(new InputLowerToUpper());

        showtips.setVisibility(View.VISIBLE);
        // Login passwords get their own labels and hints and load the server policy; business
        // passwords show a fixed tip from resources.
        if (pwdType == 1) {
            newPwdTv.setText("新登录密码");
            newPwdTv2.setText("　再次输入新登录密码");
            mPasswordEdit.setHint("请输入新登录密码");
            mPasswordEdit2.setHint("请再次输入新登录密码");
            pswKeyBoard.setHint("请输入新登录密码");
            againPswKeyBoard.setHint("请再次输入新登录密码");
            new GetPolicyThread().execute();
        } else {
            showtips.setText(getString(R.string.psw_tip2));
        }

        sure = (Button) findViewById(R.id.btn_ok);
        sure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CatTool.onEvent(catCategory, "点击", "确定", "", null);
                if (checkEdit()) {
                    if (pwdType == 1) {
                        // Checks the second entry, which checkEdit has already proven equal to the
                        // first; an empty or missing regexSyntax passes every value.
                        if (regExp(remPassword, policy.regexSyntax)) {
                            new GetPswThread().execute();
                        } else {
                            Toast.makeText(GetPswActivity.this, policy.regexTips, Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        new GetPswThread().execute();
                    }
                }

            }
        });
        showCardNum(!BupmApplication.application.islogined);

        // One watcher shared by every input. An emptied field disables confirm at once; otherwise
        // confirm is enabled only when the code, ID and both password inputs of the active mode
        // are non-empty, and, when logged out, the card number as well.
        TextWatcher textWatcher = new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {

                if (s.toString().length() <= 0) {
                    sure.setEnabled(false);
                    return;
                } else {
                    if (useNKeyBoard) {
                        if (mIdentifyEdit != null
                                && pswKeyBoard != null
                                && againPswKeyBoard != null
                                && mIDCardEdit != null) {
                            if (mIdentifyEdit.getText().toString().length() > 0
                                    && mIDCardEdit.getText().toString().length() > 0
                                    && pswKeyBoard.getNKeyboardTextLength() > 0
                                    && againPswKeyBoard.getNKeyboardTextLength() > 0) {
                                // The card number counts only when logged out, matching
                                // showCardNum and the watcher being attached to that field only in
                                // that case.
                                if (!BupmApplication.application.islogined
                                        && getAccountNum.getText().toString().length() <= 0) {
                                    sure.setEnabled(false);
                                } else {
                                    sure.setEnabled(true);
                                }
                            }
                        }

                    } else {
                        if (mIdentifyEdit != null
                                && mPasswordEdit != null
                                && mPasswordEdit2 != null
                                && mIDCardEdit != null) {
                            if (mIdentifyEdit.getText().toString().length() > 0
                                    && mIDCardEdit.getText().toString().length() > 0
                                    && mPasswordEdit.getText().toString().length() > 0
                                    && mPasswordEdit2.getText().toString().length() > 0) {
                                if (!BupmApplication.application.islogined
                                        && getAccountNum.getText().toString().length() <= 0) {
                                    sure.setEnabled(false);
                                } else {
                                    sure.setEnabled(true);
                                }
                            }
                        }

                    }


                }
            }
        };
        mIdentifyEdit.addTextChangedListener(textWatcher);

        mPasswordEdit.addTextChangedListener(textWatcher);
        mPasswordEdit2.addTextChangedListener(textWatcher);

        /*安全键盘*/
        pswKeyBoard.addTextChangedListener(textWatcher);
        againPswKeyBoard.addTextChangedListener(textWatcher);
        mIDCardEdit.addTextChangedListener(textWatcher);
        if (!BupmApplication.application.islogined) {
            getAccountNum.addTextChangedListener(textWatcher);
        }
        // Starts disabled; the watcher enables it only once every required field has text.
        sure.setEnabled(false);

        TextView modifyPhoneTv = (TextView) findViewById(R.id.btn_modify_phone);
        modifyPhoneTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // "biz" when the title contains 业务, otherwise "gbss"; this follows the possibly
                // renamed titleString.
                String fromPage = titleString.contains("业务") ? "biz" : "gbss";
                boolean isLogin = BupmApplication.application.islogined;
                String dealerNo = BupmApplication.application.islogined ? TelleniaPreferenceManager.instance().getUserAccount(GetPswActivity.this) : getAccountNum.getText().toString().trim();
                String idNum = mIDCardEdit.getText().toString().trim();
                // For example isLogin false, fromPage gbss, dealer 123 and ID ABC give the query
                // type=native&isLogin=false&fromPage=gbss&dealerNo=123&idNum=ABC.
                final CubeAndroidOption option = new CubeAndroidOption.Builder().
                        setUrl("myaccount/pages/module_basicInfoBf/index.html#module_basicInfoBf/modifyMobile?"
                                + String.format("type=native&isLogin=%s&fromPage=%s&dealerNo=%s&idNum=%s", isLogin, fromPage, dealerNo, idNum)).setShowTitle(true).setTitleContent("修改手机号码").build();
                new OpenWebPageBiz(GetPswActivity.this, option,false).openPage(GetPswActivity.this,false,0x00, null);
            }
        });
        // Gives the ID field focus first, so it is the first field the user fills.
        mIDCardEdit.requestFocus();
    }

    /**
     * Copies every input into the fields that getPsw sends, then checks in order: code, account,
     * both passwords non-empty, digits only for business passwords, both entries equal, ID
     * non-empty. The first failure is reported and ends the check with false.
     */
    public boolean checkEdit() {
        mIdentifyEditText = mIdentifyEdit.getText().toString();
        if (useNKeyBoard) {
            mBussinessPsw = pswKeyBoard.getNKeyboardText();
            remPassword = againPswKeyBoard.getNKeyboardText();
        } else {
            mBussinessPsw = mPasswordEdit.getText().toString();
            remPassword = mPasswordEdit2.getText().toString();
        }
        mIdCard = mIDCardEdit.getText().toString();
        mIdCard = convertString(mIdCard);
        mAccount = mApplication.islogined ? TelleniaPreferenceManager.instance().getUserAccount(GetPswActivity.this) : getAccountNum.getText().toString();
        // One Message serves every branch; each branch returns right after sending, so it is
        // queued no more than once.
        Message message = new Message();

        if (TextUtils.isEmpty(mIdentifyEditText)) {
            showToast("请输入验证码!");
            return false;
        }
        if (TextUtils.isEmpty(mAccount)) {
            showToast("请输入卡号!");
            return false;
        }

        if (mBussinessPsw == null || mBussinessPsw.length() == 0) {
            message.what = MESSAGE_PSW_ERROR;
            message.obj = getString(R.string.business_psw_not_null);
            mHandler.sendMessage(message);
            return false;
        }
        if (remPassword == null || remPassword.length() == 0) {
            message.what = MESSAGE_PSW_ERROR;
            message.obj = getString(R.string.business_psw_not_null);
            mHandler.sendMessage(message);
            return false;
        }
        // isNumeric also accepts "", but the empty case was already rejected above.
        if (pwdType == 0) {
            if (!isNumeric(mBussinessPsw)) {
                showToast("密码必须是纯数字");
                return false;
            }
            if (!isNumeric(remPassword)) {
                showToast("新密码必须是纯数字");
                return false;
            }
        }
        if (!mBussinessPsw.equals(remPassword)) {
            showToast("密码不一致，请重新输入。");
            return false;
        }

        if (mIdCard == null || mIdCard.length() == 0) {
            message.what = MESSAGE_IDCARD_ERROR;
            message.obj = getString(R.string.idcard_not_null);
            mHandler.sendMessage(message);
            return false;
        }

        return true;
    }

    /**
     * A Handler made without a Looper binds to the thread that builds it; this field is
     * initialised while the activity is constructed, so messages are handled on the main thread.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                // Setting isSuccess here makes the dialog's OK button finish the screen with
                // result 88.
                case MESSAGE_GET_SUCCESS:
                    message = getString(R.string.get_success);
                    isSuccess = true;
                    showMessageDialog(message, isTwoBtn);
                    break;
                case MESSAGE_ACCOUNT_ERROR:
                    errorInfo = (String) msg.obj;
                    ViewUtil.showShortToast(GetPswActivity.this,
                            errorInfo);
                    break;
                case MESSAGE_PSW_ERROR:
                    errorInfo = (String) msg.obj;
                    ViewUtil.showShortToast(GetPswActivity.this,
                            errorInfo);
                    break;
                case MESSAGE_IDCARD_ERROR:
                    errorInfo = (String) msg.obj;
                    ViewUtil.showShortToast(GetPswActivity.this,
                            errorInfo);
                    break;
                case MESSAGE_PHONENUMBER_ERROR:
                    errorInfo = (String) msg.obj;
                    ViewUtil.showShortToast(GetPswActivity.this,
                            errorInfo);
                    break;
                case MESSAGE_GET_FAILED:
                    errorInfo = (String) msg.obj;
                    isTwoBtn = false;
                    showMessageDialog(errorInfo, isTwoBtn);
                    break;
                case MESSAGE_GET_RESULT_INPUT_ERROR:
                    errorInfo = (String) msg.obj;
                    isTwoBtn = false;
                    showMessageDialog(errorInfo, isTwoBtn);
                    break;
                // The only outcome shown with two buttons, letting the user choose customer
                // service.
                case MESSAGE_GET_RESULT_PHONE_ERROR:
                    errorInfo = (String) msg.obj;
                    isTwoBtn = true;
                    showMessageDialog(errorInfo, isTwoBtn);
                    break;
            }
        }

    };

    /**
     * ACTION_CALL dials straight away, without the dialer confirming, and Android allows it only
     * with the CALL_PHONE permission.
     */
    private void callCustomerService() {
        startActivity(new Intent("android.intent.action.CALL", Uri
                .parse("tel:" + "4000000000")));
    }


    /**
     * Builds the 17-character body that must be all digits: the first 17 of an 18-character ID, or
     * a 15-character ID with "19" inserted after its sixth character, so "123456789012345" gives
     * "12345619789012345".
     */
    private boolean checkIDCard(String idcard) {
        if (idcard.length() != 15 && idcard.length() != 18) {
            errorInfo = getString(R.string.idcard_length_error);
            mHandler.obtainMessage(MESSAGE_IDCARD_ERROR, errorInfo).sendToTarget();
        }

        String verify = "";
        if (idcard.length() == 18) {
            verify = idcard.substring(0, 17);
        } else if (idcard.length() == 15) {
            verify = idcard.substring(0, 6) + "19" + idcard.substring(6, 15);
        }
        if (!isNumeric(verify)) {
            errorInfo = getString(R.string.idcard_error);
            mHandler.obtainMessage(MESSAGE_IDCARD_ERROR, errorInfo).sendToTarget();
            return false;
        }
        return true;
    }

    /**
     * Only the length is checked: exactly 11 characters passes.
     */
    private boolean checkPhoneNumber(String phoneNumber) {
        if (phoneNumber.length() != 11) {
            errorInfo = getString(R.string.phone_length_error);
            mHandler.obtainMessage(MESSAGE_PHONENUMBER_ERROR, errorInfo).sendToTarget();
            return false;
        }
        return true;
    }

    /**
     * Two buttons offer close and customer service; one button shows OK. The dialog reports clicks
     * to the listener field.
     */
    private void showMessageDialog(String message, boolean isTwoBtn) {
        CommonDialog dialog = new CommonDialog(this, R.style.dialog, this.listener);
        dialog.setAlertMsg(message);
        dialog.setAlertBtnCount(isTwoBtn);
        if (isTwoBtn) {
            dialog.setCancelBtnText(getString(R.string.dialog_close));
            dialog.setOkBtnText(getString(R.string.dialog_ask_customer_service));
        } else {
            dialog.setSingleBtnText(getString(R.string.dialog_ok));
        }
        dialog.show();
        // Resets the field after the dialog is shown, so the next dialog defaults to one button
        // unless a handler branch sets it again.
        this.isTwoBtn = false;
    }

    private DialogListener listener = new DialogListener() {
        @Override
        public void cancelButtonClick(Dialog dialog) {
            dialog.cancel();
        }

        @Override
        public void okButtonClick(Dialog dialog) {
            // Customer service is called only while isTwoBtn is true; otherwise the screen closes
            // only after a successful result. Every click path cancels the dialog.
            if (isTwoBtn) {
                callCustomerService();
            } else {
                if (isSuccess) {
                    Intent login = new Intent(GetPswActivity.this, LoginActivity.class);
                    setResult(88, login);
                    overridePendingTransition(R.anim.anim_enter, R.anim.anim_exit);
                    finish();
                }
            }
            dialog.cancel();
        }

        @Override
        public void otherButtonClick(Dialog dialog) {
            dialog.cancel();
        }

    };

    /**
     * Checks only the last character, so it works as a filter applied on each single keystroke.
     */
    protected void checkInputLegitimacy(Editable s) {
        String str = s.toString();
        if (str.length() <= 0) {
            return;
        }

        // Keeps characters from '!' to '~'; typing "ab " removes the trailing space and shows the
        // input-error toast.
        char lastChar = str.substring(str.length() - 1, str.length())
                .toCharArray()[0];
        // 只允许可见的 ASCII 字符
        if (lastChar >= '!' && lastChar <= '~') {
            return;
        }
        s.delete(s.toString().length() - 1, s.toString().length());
        ViewUtil.showShortToast(GetPswActivity.this, R.string.input_error);
    }


    /**
     * Applies the last-character filter only for business passwords.
     */
    TextWatcher passwordEditTextWatcher = new TextWatcher() {

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void afterTextChanged(Editable s) {

            if (pwdType == 0) {
                checkInputLegitimacy(s);
            }
        }
    };

    //正则
    public boolean regExp(String data, String regex) {
        // An empty or null regex imposes no rule; otherwise Pattern.matches requires the whole
        // string to match, not just a part.
        if (TextUtils.isEmpty(regex)) {
            return true;
        } else {
            return Pattern.matches(regex, data);
        }
    }


    // 数字校验
    private static boolean isNumeric(String str) {
        Pattern pattern = Pattern.compile("[0-9]*");
        // "[0-9]*" also matches the empty string: "0123" gives true, "12a" gives false.
        if (pattern.matcher(str).matches()) {
            return true;
        }
        return false;
    }


    // 提交修改密码
    private boolean getPsw() {
        // Runs on the GetPswThread background thread and calls getPassword synchronously. Only a
        // response whose "success" is true leads to onModifySuccess, posted to the UI thread
        // because it touches the activity; a non-OK status shows nothing.
        JSONObject json = new JSONObject();
        try {
            json.put("account", mAccount);
            json.put("password", remPassword);
            json.put("idCard", mIdCard);
            json.put("phone", mPhoneNumber);
            // The code typed into the verification field is sent under this key exactly as
            // written.
            json.put("mIdentifyEditText", mIdentifyEditText);
            json.put("pwType", pwdType);
            InvokeResult result = accountNetBiz.getPassword(json);

            if (result.status == InvokeResult.RESULT_OK) {
                String returnContent = result.returnObject.toString();
                LogUtil.e("returnContent" + returnContent);
                try {
                    JSONObject object = new JSONObject(returnContent);
                    boolean isSuccess = object.getBoolean("success");
                    if (isSuccess) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                onModifySuccess();
                            }
                        });
                    } else {
                        // A missing "exceptionMessage" makes getString throw, which the catch
                        // below turns into the generic failure toast.
                        String exMsg = object.getString("exceptionMessage");
                        if (!TextUtils.isEmpty(exMsg)) {
                            showToast(exMsg);
                        } else {
                            showToast("修改失败，请稍候再试！");
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    showToast("修改失败，请稍候再试！");
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
            showToast("修改失败，请稍候再试！");
        }
        return false;
    }

    void onModifySuccess() {
        // 清理全局登录状态
        mApplication.islogined = false;
        mApplication.initMenuMust = true;
        mApplication.cookie = null;
        mApplication.gbssPwdErrorTimes = 0;
        mApplication.hasPassGBSSpwd = false;

        // finish does not end this method, so the success screen below still starts with the title
        // and origin.
        setResult(RESULT_OK);
        finish();
        //页面跳转
        Intent finish = new Intent(GetPswActivity.this, ModifyPassSuccessActivity.class).putExtra("title", titleString).putExtra("from", fromActivity);
        // Sends the possibly renamed titleString and the original "from" extra to the success
        // screen.
        startActivity(finish);
    }

    // 发送验证码
    private class SendIdentifyingCode extends AsyncTask<String, Void, InvokeResult> {

        /**
         * Fields hold the arguments in the order execute passes them: account, phone, ID, password
         * type.
         */
        String dealerNo;
        String contactMobile;
        String certificateNo;
        String pwdType;


        @Override
        protected void onPreExecute() {
            showLoading(false);
        }

        @Override
        protected InvokeResult doInBackground(String... params) {
            try {
                if (params != null) {
                    dealerNo = params[0];
                    contactMobile = params[1];
                    certificateNo = params[2];
                    pwdType = params[3];
                }
                // Any exception yields null, and onPostExecute then only hides the loading view.
                return accountNetBiz.sendIdentifyingCode(dealerNo, contactMobile, certificateNo, pwdType);
            } catch (Exception e) {
                return null;
            }
        }

        @Override
        protected void onPostExecute(InvokeResult result) {
            dismissLoading();
            String identifyingCode = "";
            // A null result or a response whose "success" is false shows no message; only a parse
            // error shows the failure toast.
            if (result != null) {
                try {
                    String data = result.returnObject.toString();
                    if (!TextUtils.isEmpty(data)) {
                        JSONObject myjson = new JSONObject(data);
                        //如果成功的话
                        boolean isSuccess = myjson.getBoolean("success");
                        // The code returned by the server is placed in the verification field; if
                        // that lookup fails, the inner catch still lets the timer and toast run.
                        if (isSuccess) {
                            try {
                                //添加到text框里
                                identifyingCode = myjson.getString("returnObject");
                                mIdentifyEdit.setText("" + identifyingCode);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            startTimer();
                            showToast("发送成功。");
                        }

                    }
                } catch (Exception e) {
                    showToast("发送失败");
                }
            }
        }
    }

    // 提交密码修改
    private class GetPswThread extends AsyncTask<Void, Void, Void> {

        @Override
        protected void onPreExecute() {
            showLoading();
        }

        @Override
        protected Void doInBackground(Void... params) {
            // The loading view hides when getPsw returns, whatever the outcome.
            getPsw();
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            dismissLoading();
        }
    }

    // 获取密码策略
    private class GetPolicyThread extends AsyncTask<Void, Void, InvokeResult> {


        /**
         * The first half of onPostExecute updates the tips text; the second half copies the policy
         * into policy.
         */
        @Override
        protected void onPreExecute() {
            showLoading();
        }

        @Override
        protected InvokeResult doInBackground(Void... params) {
            return accountNetBiz.getPolicy();
        }

        @Override
        protected void onPostExecute(InvokeResult result) {
            dismissLoading();

            // Failure leaves the tips view enabled so a click can refetch through GetTipsTask.
            if (result == null) {
                showtips.setEnabled(true);
                showtips.setText("获取策略失败，点击刷新");
            } else {
                try {
                    LogUtil.e("数据" + result.returnObject.toString());
                    String data = result.returnObject.toString();
                    if (!TextUtils.isEmpty(data)) {
                        JSONObject myjson = new JSONObject(data);
                        //如果成功的话
                        boolean isSuccess = myjson.getBoolean("success");
                        if (isSuccess) {
                            JSONObject returnObject = myjson.getJSONObject("returnObject");
                            String regexTips = returnObject.getString("regexTips");

                            if (!TextUtils.isEmpty(regexTips)) {
                                // Adds a dot and regexTipsType in front of the server tip, e.g.
                                // tip "abc" shows "·登录abc".
                                showtips.setText("·" + regexTipsType + regexTips);
                                showtips.setEnabled(false);
                            } else {
                                showtips.setText("无策略");
                                showtips.setEnabled(false);
                            }

                        } else {
                            showtips.setText("获取策略失败，点击刷新");
                            showtips.setEnabled(true);
                        }
                    } else {
                        showtips.setText("获取策略失败，点击刷新");
                        showtips.setEnabled(true);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    showtips.setText("获取策略失败，点击刷新");
                    showtips.setEnabled(true);
                }
            }


            if (result != null && result.status == InvokeResult.RESULT_OK) {
                try {
                    JSONObject json = new JSONObject(result.returnObject + "");
                    // A missing key throws part-way, so fields assigned before it keep their new
                    // values and the rest stay as they were.
                    JSONObject pwdPolicyJsonObj = new JSONObject(json.getString("returnObject"));

                    policy.isCheckSyntax = pwdPolicyJsonObj.getString("isCheckSyntax");
                    policy.regexSyntax = pwdPolicyJsonObj.getString("regexSyntax");
                    policy.regexTips = pwdPolicyJsonObj.getString("regexTips");
                    policy.wordLength = pwdPolicyJsonObj.getString("wordLength");


                } catch (JSONException e) {
                    e.printStackTrace();
                }
            } else {
                // Blocks submitting when the policy call fails; the next text change can enable
                // the button again through the watcher.
                sure.setEnabled(false);
            }

        }
    }

    /**
     * Replaced on each startTimer and set to null by stopTimer.
     */
    private ScheduledExecutorService scheduledTimer;
    /**
     * Countdown value, read and decremented only in the Runnable posted to the UI thread.
     */
    int seconds = 60;
    Button sendcode;

    /**
     * Ticks first after 1 s and then every 1 s; each tick shows seconds and decrements it, so the
     * labels run 60 down to 1, and the 61st tick re-enables the button and stops the timer.
     */
    public void startTimer() {
        // Daemon threads do not keep the process alive after the activity is gone.
        ThreadFactory namedThreadFactory = new BasicThreadFactory.Builder()
                .namingPattern("GetPswActivity-schedule-pool-%d").daemon(true).build();
        scheduledTimer = new ScheduledThreadPoolExecutor(1,
                namedThreadFactory);

        seconds = 60;
        sendcode.setEnabled(false);
        try {
            scheduledTimer.scheduleWithFixedDelay(new Runnable() {

                @Override
                public void run() {
                    runOnUiThread(new Runnable() {

                        @Override
                        public void run() {
                            // The post-decrement shows the current value before lowering it.
                            if (seconds > 0) {
                                sendcode.setText((seconds--) + "秒重新发送");
                            } else {
                                sendcode.setEnabled(true);
                                sendcode.setText("发送验证码");
                                stopTimer();

                            }
                        }
                    });

                }
            }, 1000, 1000, TimeUnit.MILLISECONDS);
        } catch (Exception e1) {

        }

    }

    /**
     * Interrupts the timer thread and drops the reference so the next startTimer builds a new
     * executor; exceptions are ignored.
     */
    public void stopTimer() {
        try {
            if (scheduledTimer != null && !scheduledTimer.isShutdown()) {

                scheduledTimer.shutdownNow();
            }
            scheduledTimer = null;
        } catch (Exception e) {
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the countdown so no more ticks reach the button after destroy.
        stopTimer();
        // The title background is released only if onCreate finished; clearing the drawable
        // callback removes its link back to the view.
        if (isLoadSkin) {
            Drawable background = titlecontainer.getBackground();
            if (background != null) {
                // setBackground exists only from API 16; older versions need
                // setBackgroundDrawable.
                if (Build.VERSION.SDK_INT >= 16) {
                    titlecontainer.setBackground(null);
                } else {
                    titlecontainer.setBackgroundDrawable(null);
                }
                background.setCallback(null);
            }
            isLoadSkin = false;
        }
    }

    //点击刷新
    private class GetTipsTask extends AsyncTask<String, Void, InvokeResult> {


        /**
         * The tips view is disabled while loading so repeated clicks do not start more tasks.
         */
        @Override
        protected void onPreExecute() {
            showLoading(false);
            showtips.setEnabled(false);
        }

        @Override
        protected InvokeResult doInBackground(String... params) {
            try {
                // Any exception becomes null, which the null branch below reports as a failure.
                return accountNetBiz.getGuestTipsTask();
            } catch (Exception e) {
                return null;
            }
        }

        @Override
        protected void onPostExecute(InvokeResult result) {
            dismissLoading();

            if (result == null) {
                showtips.setEnabled(true);
                showtips.setText("获取策略失败，点击刷新");
            } else {
                try {
                    LogUtil.e("数据" + result.returnObject.toString());
                    String data = result.returnObject.toString();
                    if (!TextUtils.isEmpty(data)) {
                        JSONObject myjson = new JSONObject(data);
                        //如果成功的话
                        boolean isSuccess = myjson.getBoolean("success");
                        if (isSuccess) {

                            JSONObject object = myjson.getJSONObject("returnObject");
                            String regexTipsStr = object.getString("regexTips");

                            if (!TextUtils.isEmpty(regexTipsStr)) {
                                // Unlike GetPolicyThread, shows the tip without a prefix and
                                // leaves policy unchanged.
                                showtips.setText((regexTipsStr));
                                showtips.setEnabled(false);
                            } else {
                                showtips.setText("无策略");
                                showtips.setEnabled(false);
                            }

                        } else {
                            showtips.setText("获取策略失败，点击刷新");
                            showtips.setEnabled(true);
                        }
                    } else {
                        showtips.setText("获取策略失败，点击刷新");
                        showtips.setEnabled(true);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    showtips.setText("获取策略失败，点击刷新");
                    showtips.setEnabled(true);
                }
            }

        }
    }

}
