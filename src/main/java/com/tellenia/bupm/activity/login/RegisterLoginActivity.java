/*
 * Registration screen for a phone number passed in by intent, with an optional related number
 * typed by the user. onCreate reads the intent extras into fields, and initView wires the
 * listeners. Submit either registers at once or first checks the typed number with
 * requestDealerCanbeRelated. When the phone is the user's own, registerByRandomCode saves the
 * returned token and onAccessTokenGeted runs LoginBizHelper to load login info. Otherwise
 * startMsgComfirmActivity hands the same data to MsgCodeComfirmLoginActivity. Back presses go
 * through a confirmation dialog before onRealBack reports -1 to LoginBiz.doLoginCallback.
 */
package com.tellenia.bupm.activity.login;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.UnderlineSpan;
import android.view.View;
import android.widget.EditText;
import android.widget.ScrollView;
import android.widget.TextView;

import com.tellenia.bupm.R;
import com.tellenia.bupm.activity.BaseActivity;
import com.tellenia.bupm.biz.LoginBiz;
import com.tellenia.bupm.biz.OpenWebPageBiz;
import com.tellenia.bupm.common.TelleniaPreferenceManager;
import com.tellenia.bupm.common.http.CommonRequest;
import com.tellenia.bupm.common.http.HttpCallback2;
import com.tellenia.bupm.common.utils.GbssUtils;
import com.tellenia.bupm.common.utils.TextUtil;
import com.tellenia.bupm.entity.CubeAndroidOption;
import com.m.cenarius.utils.ToastUtils;
import com.m.cenarius.widget.LoginWidget;

import org.json.JSONException;
import org.json.JSONObject;

public class RegisterLoginActivity extends BaseActivity {

    String phone = "";
    /**
     * Defaults to "0" when the intent has no such extra; only the exact string "1" counts as true
     * in isPhoneNumMyPhone.
     */
    private String isPhoneMyPhone = "0";
    /**
     * Stays null when the extra is absent; it is passed on unchanged to the registration request
     * or to the confirmation screen.
     */
    String error_random_code;
    /**
     * Compared with LoginResultEvent.login_from_web in isLoginFromWeb, and forwarded to the
     * confirmation screen.
     */
    String from;
    private EditText editText;
    private TextView tx_hint;
    private View btn_submit;
    ScrollView mLoginScroll;
    /**
     * Created only once a registration token is obtained, so onActivityResult must null-check it
     * before forwarding.
     */
    LoginBizHelper loginBizHelper;

    /**
     * Decides the submit path: true registers directly, false goes to the message code
     * confirmation screen.
     */
    public boolean isPhoneNumMyPhone() {
        return "1".equals(isPhoneMyPhone);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_login_register);
        // May be null if the extra is missing; getFormatedNumPhoneString returns null and empty
        // input unchanged.
        phone = getIntent().getStringExtra("phone");
        if (getIntent().hasExtra("isPhoneMyPhone")) {
            isPhoneMyPhone = getIntent().getStringExtra("isPhoneMyPhone");
        }
        if (getIntent().hasExtra("error_random_code")) {
            error_random_code = getIntent().getStringExtra("error_random_code");
        }
        from = getIntent().getStringExtra("from");
        initView();
    }

    /**
     * Inserts a space before indexes 3 and 7, so "13812345678" becomes "138 1234 5678". Strings of
     * 8 characters or fewer are returned unformatted.
     */
    private String getFormatedNumPhoneString(String phoneNum) {
        if (TextUtils.isEmpty(phoneNum) || phoneNum.length() <= 8) {
            return phoneNum;
        }
        String formatedNumPhoneString = "";
        for (int i = 0; i < phoneNum.length(); i++) {
            if (i == 3 || i == 7) {
                formatedNumPhoneString += " ";
            }
            formatedNumPhoneString += phoneNum.charAt(i);
        }
        return formatedNumPhoneString;
    }

    private void initView() {
        TextView txPhone = (TextView) findViewById(R.id.tx_phone);
        btn_submit = findViewById(R.id.btn_submit);
        tx_hint = (TextView) findViewById(R.id.tx_hint);
        txPhone.setText(getFormatedNumPhoneString(phone));
        editText = (EditText) findViewById(R.id.et_phone);
        ((TextView) findViewById(R.id.title)).setText("注册");
        findViewById(R.id.relate_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackBtn(v);
            }
        });
        btn_submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Removes the spaces added by the formatting watcher below, so "123 456 789" is
                // sent as "123456789".
                String relatedNo = editText.getText().toString().trim().replaceAll(" ", "");
                // An empty related number skips the server check and goes straight to the path
                // chosen by isPhoneNumMyPhone, passing "".
                if (TextUtils.isEmpty(relatedNo)) {
                    if (isPhoneNumMyPhone()) {
                        registerByRandomCode("");
                    } else {
                        startMsgComfirmActivity("");
                    }
                } else {
                    requestisDealerNoCanBe(relatedNo);
                }
            }
        });
        // The underline covers characters 0 to 6, which is the whole six-character text. It is
        // appended after any text the view already holds.
        SpannableString spannableString = new SpannableString("查看附近店铺");
        spannableString.setSpan(new UnderlineSpan(), 0, 6, 0);
        TextView txNoticeStoreNearby = (TextView) findViewById(R.id.tx_store_nearby);
        txNoticeStoreNearby.append(spannableString);
        txNoticeStoreNearby.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openStoreNearby();
            }
        });

        // Shows the hint only while the trimmed input is empty and hides it, keeping its space,
        // once anything is typed.
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                String cusno = s.toString().trim();
                boolean canSubmit = cusno.length() > 0;
                tx_hint.setVisibility(canSubmit ? View.INVISIBLE : View.VISIBLE);
            }
        });
        // Groups the typed digits with spaces and keeps the cursor position
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                int selectionEnd = editText.getSelectionEnd();
                boolean isEditTextSelectionEnd = selectionEnd == s.length();
                String numPhone = s.toString().trim();

                String formatedPhone = "";
                String realNum = numPhone.replaceAll(" ", "");
                // More than 9 digits are grouped 3-4-rest, so "12345678901" becomes "123 4567
                // 8901". Otherwise they are grouped 3-3-rest, so "123456789" becomes "123 456
                // 789".
                if (realNum.length() > 9) {
                    for (int i = 0; i < realNum.length(); i++) {
                        if (i == 3 || i == 7) {
                            formatedPhone += " ";
                        }
                        formatedPhone += realNum.charAt(i);
                    }
                } else {
                    for (int i = 0; i < realNum.length(); i++) {
                        if (i == 3 || i == 6) {
                            formatedPhone += " ";
                        }
                        formatedPhone += realNum.charAt(i);
                    }
                }
                // setText fires both watchers again. On that nested call the text already equals
                // its formatted form, so this check ends the recursion.
                if (!s.toString().equals(formatedPhone)) {
                    editText.setText(formatedPhone);
                    // A cursor at the end stays at the end. Otherwise the old offset is kept,
                    // clamped to the new length so setSelection is never out of range.
                    if (isEditTextSelectionEnd) {
                        editText.setSelection(formatedPhone.length());
                    } else {
                        if (selectionEnd <= formatedPhone.length()) {
                            editText.setSelection(selectionEnd);
                        } else {
                            editText.setSelection(formatedPhone.length());
                        }
                    }
                }
            }
        });
        setupKeyboardLayoutChange();
        findViewById(R.id.tx_login_by_my_phone).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The one-key login is started and this activity finishes right away, without
                // waiting for its result.
                onMyPhoneOneKeyShare();
                finish();
            }
        });
    }

    OneKeyLoginHelper oneKeyLoginHelper;

    long lastOneKeyClick = 0;

    private void onMyPhoneOneKeyShare() {
        // Debounces clicks: any click within 2000 ms of the last accepted one is ignored. Because
        // lastOneKeyClick starts at 0, the first click always passes.
        if (System.currentTimeMillis() - lastOneKeyClick < 2000) return;
        lastOneKeyClick = System.currentTimeMillis();
        // A new helper is made for each accepted click. It is destroyed on success, and the
        // reference is dropped when the token fetch fails or the phone is unsupported; both of
        // those callbacks return true.
        oneKeyLoginHelper = new OneKeyLoginHelper(this, false);
        oneKeyLoginHelper.startLoginProcess(RegisterLoginActivity.this, "login", false, new OneKeyLoginHelper.OneKeyLoginListener() {
            @Override
            public void onLoginSuccess(String accessToken) {
                if (oneKeyLoginHelper != null) {
                    oneKeyLoginHelper.onDestroy();
                    oneKeyLoginHelper = null;
                }
                finish();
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
            public void onTokenGetFailed() {
            }
        });
    }

    private void setupKeyboardLayoutChange() {
        mLoginScroll = (ScrollView) findViewById(R.id.mLoginScroll);
        // Hides the header while the soft keyboard is visible and shows it again when the keyboard
        // closes.
        GbssUtils.getInstance().observeSoftKeyboard(this, new GbssUtils.OnSoftKeyboardChangeListener() {
            @Override
            public void onSoftKeyBoardChange(int softKeybardHeight, boolean visible) {
                if (visible) {
                    findViewById(R.id.layout_head).setVisibility(View.GONE);
                } else {
                    findViewById(R.id.layout_head).setVisibility(View.VISIBLE);
                }
            }
        });
    }

    private void openStoreNearby() {
        // The nearby store URL comes from the "loginNearlyStore" key of the stored business config
        // JSON. Nothing opens if the config or the URL fails TextUtil.isValidate, and parse errors
        // are only logged.
        String bussinessConfig = TelleniaPreferenceManager.instance().getBussinessConfig(this);
        if (TextUtil.isValidate(bussinessConfig)) {
            try {
                JSONObject jsonObject = new JSONObject(bussinessConfig);
                String urlStoreNearby = jsonObject.optString("loginNearlyStore");
                if (TextUtil.isValidate(urlStoreNearby)) {
                    new OpenWebPageBiz(this,
                            new CubeAndroidOption.Builder().setUrl(urlStoreNearby).setShowTitle(true).setTitleContent("附近店铺").build(), false).openPage(this, false, 0, null);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    private void requestisDealerNoCanBe(final String no) {
        showLoading();
        // Continues only when the response has "success" true. A false or unparseable response
        // just dismisses the loading view, with no message.
        CommonRequest.requestDealerCanbeRelated(this, no, new HttpCallback2() {
            @Override
            public void onSuccess(String response) {
                dismissLoading();
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    boolean success = jsonObject.optBoolean("success", false);
                    if (success) {
                        if (isPhoneNumMyPhone()) {
                            registerByRandomCode(no);
                        } else {
                            startMsgComfirmActivity(no);
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                super.onError(ex, isOnCallback);
                dismissLoading();
            }
        });
    }

    private void registerByRandomCode(final String relatedNo) {
        showLoading();
        // Sends the phone, the related number ("" when none was typed) and error_random_code.
        CommonRequest.registerByRelatedNoAndRandomCode(this, phone, relatedNo, error_random_code, new HttpCallback2() {
            @Override
            public void onSuccess(String response) {
                dismissLoading();
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    String accessToken = jsonObject.optString("returnObject");
                    boolean success = jsonObject.optBoolean("success", false);
                    // Success needs both a true "success" flag and a non-empty token in
                    // "returnObject". Every failure path shows the same toast.
                    if (success && !TextUtils.isEmpty(accessToken)) {
                        ToastUtils.showToast(RegisterLoginActivity.this, "恭喜您，注册成功！即将以该手机号登录");
                        // The token is saved before onAccessTokenGeted, because the login info
                        // request that follows runs after it.
                        LoginWidget.saveAccessToken(accessToken);
                        onAccessTokenGeted();
                    } else {
                        ToastUtils.showToast(RegisterLoginActivity.this, "注册失败，请稍后重试");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    ToastUtils.showToast(RegisterLoginActivity.this, "注册失败，请稍后重试");
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                super.onError(ex, isOnCallback);
                dismissLoading();
                ToastUtils.showToast(RegisterLoginActivity.this, "注册失败，请稍后重试");
            }
        });
    }

    private void onAccessTokenGeted() {
        // On success the activity finishes first, then the helper gets onLoginResultReturn.
        loginBizHelper = new LoginBizHelper(this, new LoginBizHelper.LoginBizListener() {
            @Override
            public void onLoginSuccess() {
                dismissLoading();
                finish();
                loginBizHelper.onLoginResultReturn();
            }

            @Override
            public boolean isLoginFromWeb() {
                return LoginResultEvent.login_from_web.equals(from);
            }
        });
        showLoading();
        // Records login type 4 and the registered phone in LoginRecordUtil before login info is
        // requested.
        LoginRecordUtil.currentLoginType = 4;
        LoginRecordUtil.currentLoginPhone = phone;
        loginBizHelper.requestLoginInfo(new HttpCallback2() {
            @Override
            public void onSuccess(String response) {
                dismissLoading();
                // Once login info loads, the flow moves on to checkPasswordUpdate in the helper.
                loginBizHelper.checkPasswordUpdate();
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                dismissLoading();
                // If loading login info fails, the user is logged out through LoginWidget.logout.
                LoginWidget.logout(RegisterLoginActivity.this);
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
        // Results arrive here only after the login flow has started, so the helper gets them only
        // when it exists.
        if (loginBizHelper != null) {
            loginBizHelper.onActivityResult(requestCode, resultCode, data);
        }
    }

    private void startMsgComfirmActivity(String relatedNo) {
        // The type "register" and the related number go along with phone, error_random_code and
        // from. finish() removes this screen from the back stack.
        Intent intent = new Intent(this, MsgCodeComfirmLoginActivity.class);
        intent.putExtra("phone", phone);
        intent.putExtra("type", "register");
        intent.putExtra("error_random_code", error_random_code);
        intent.putExtra("relatedNo", relatedNo);
        intent.putExtra("from", from);
        startActivity(intent);
        finish();
    }

    private void onBackBtn(View view) {
        // The first button's listener does nothing, and only the second proceeds to onRealBack.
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
        // Performs the default back handling first, then reports -1 through
        // LoginBiz.doLoginCallback.
        super.onBackPressed();
        LoginBiz.doLoginCallback(-1);
    }

    @Override
    public void onBackPressed() {
        // The system back key goes through the same confirmation dialog as the on-screen back
        // button, instead of leaving at once.
        onBackBtn(null);
    }
}
