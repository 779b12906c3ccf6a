/*
 * Lets the user change either the login password or the business password, picked by the "title"
 * extra: only the exact login-password title selects the login flow, and any other value,
 * including a missing extra, relabels the screen for the business password. onCreate reads the
 * business config to choose between the secure-keyboard fields and plain EditTexts, attaches one
 * shared text watcher that gates the OK button, and starts GetTipsTask to fetch the
 * password-policy hint. On OK, checkEditText copies the three entries from the active input set
 * into originText, npswText and resetnpswText, and ResSetPwd sends them through AccountNetBiz on a
 * background thread. A success response clears session fields on the application object, sets the
 * default-password flag to "1", opens the success screen and finishes.
 */
package com.tellenia.bupm.activity;

import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.os.AsyncTask;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.appsafekb.safekeyboard.NKeyBoardTextField;
import com.tellenia.bupm.R;
import com.tellenia.bupm.biz.AccountNetBiz;
import com.tellenia.bupm.biz.SkinImageConfigure;
import com.tellenia.bupm.biz.ThemeInfoManger;
import com.tellenia.bupm.common.TelleniaPreferenceManager;
import com.tellenia.bupm.common.cat.CatTool;
import com.tellenia.bupm.entity.InvokeResult;
import com.tellenia.bupm.interfaces.listener.DialogListener;

import io.sugo.android.mpmetrics.SugoAPI;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.util.LogUtil;

/**
 * 重设电子密码界面
 */
public class ReSetEPswActivity extends AbstractNetworkStateBaseActivity {
    private static String TAG = "ReSetEPswActivity";
    EditText setOriginalpswEdit;
    EditText setNpswEdit2;
    EditText resetNpswEdit2;
    private AccountNetBiz accountNetBiz;
    /**
     * Set to true once the theme image path has been handed to ThemeInfoManger in onCreate, and
     * set back to false in onDestroy.
     */
    private boolean isLoadSkin = false;
    RelativeLayout loginBtnBack;
    /**
     * These three fields are filled only by checkEditText and read later by ResSetPwd on its
     * worker thread, so the validation must run before the task starts.
     */
    String npswText;
    String originText;
    String resetnpswText;
    /**
     * Overwritten in onCreate by the "from" extra, which makes it null when the caller does not
     * supply one; it is only forwarded to ModifyPassSuccessActivity.
     */
    String fromActivity = "";
    Button btnOk;
    public LinearLayout loveKeyboard;
    public LinearLayout originKeyboard;
    public NKeyBoardTextField originPsw;
    public NKeyBoardTextField newPsw;
    public NKeyBoardTextField againNewPsw;
    public TextView showtips;
    public TextView title, oldPwdText, newPwdText, reNewPwdText, getpswText, tishi;
    /**
     * Decides both the labels and which AccountNetBiz call ResSetPwd makes; it is compared against
     * the login-password title text.
     */
    String titleString;
    // 正则策略提示中需要加提示类型字段
    private String regexTipsType = "登录";
    // 是否采用安全键盘
    private Boolean useNKeyBoard = false;

    @Override
    protected int getResourceBodyLayout() {
        return R.layout.activity_modify_epsw_layout;
    }

    @Override
    protected int getResourceTitleById() {
        return R.layout.modify_spsw_navigation_layout;
    }

    @Override
    protected boolean isBindEventBusHere() {
        return true;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        loveKeyboard = (LinearLayout) findViewById(R.id.ll_love_keyboard);
        originKeyboard = (LinearLayout) findViewById(R.id.ll_original_keyboard);
        // 判断是否采用安全键盘 useNKeyBoard 为0：不采用，否则采用安全键盘
        String bussinessConfig = TelleniaPreferenceManager.instance().getBussinessConfig(this);
        // If optString("useNKeyBoard") is exactly "0" the plain EditTexts are shown; any other
        // value, including a missing key (which optString returns as ""), selects the secure
        // keyboard. If the config is not valid JSON the exception is caught, useNKeyBoard stays
        // false and neither container's visibility is changed.
        try {
            JSONObject configJsonObject = new JSONObject(bussinessConfig);
            if ("0".equals(configJsonObject.optString("useNKeyBoard"))) {
                useNKeyBoard = false;
                loveKeyboard.setVisibility(View.GONE);
                originKeyboard.setVisibility(View.VISIBLE);
            } else {
                useNKeyBoard = true;
                loveKeyboard.setVisibility(View.VISIBLE);
                originKeyboard.setVisibility(View.GONE);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        titleString = getIntent().getStringExtra("title");
        fromActivity = getIntent().getStringExtra("from");

        title = (TextView) findViewById(R.id.title);
        oldPwdText = (TextView) findViewById(R.id.oldPwdText);
        newPwdText = (TextView) findViewById(R.id.newPwdText);
        reNewPwdText = (TextView) findViewById(R.id.recomfirepwd);
        getpswText = (TextView) findViewById(R.id.getpsw_text);
        tishi = (TextView) findViewById(R.id.tishi);
        title.setText(titleString);
        SugoAPI.getInstance(this).disableTraceActivity(this);// 屏蔽SUgo路径智能埋点
        // Any title other than the login one switches every label to the business-password wording
        // and changes the policy-hint prefix used by GetTipsTask.
        if (!"修改登录密码".equals(titleString)) {
            title.setText("修改业务密码");
            oldPwdText.setText("原业务密码");
            newPwdText.setText("新业务密码");
            reNewPwdText.setText("再次输入新业务密码");
            getpswText.setText("忘记业务密码");
            tishi.setText("温馨提示：您的业务密码是卡号后6位不安全，请先进行修改。");
            regexTipsType = "业务";
            CatTool.onSugoEvent("修改业务密码", "浏览", "浏览", "", "");
        } else {
            CatTool.onSugoEvent("修改登录密码", "浏览", "浏览", "", "");
        }
        accountNetBiz = new AccountNetBiz(this);
        setOriginalpswEdit = (EditText) findViewById(R.id.set_originalpsw_edit);
        loginBtnBack = (RelativeLayout) findViewById(R.id.relate_back);
        setNpswEdit2 = (EditText) findViewById(R.id.set_npsw_edit2);
        resetNpswEdit2 = (EditText) findViewById(R.id.reset_npsw_edit2);
        showtips = (TextView) findViewById(R.id.showtips2);
        originPsw = (NKeyBoardTextField) findViewById(R.id.et_origin_psw);
        newPsw = (NKeyBoardTextField) findViewById(R.id.et_new_psw);
        againNewPsw = (NKeyBoardTextField) findViewById(R.id.et_again_new_psw);

        // 设置最大输入长度
        originPsw.setNKeyboardMaxInputLength(6);//  原密码
        newPsw.setNkeyboardType(3);
        newPsw.setNKeyboardMaxInputLength(6);//  新密码
        againNewPsw.setNkeyboardType(3);
        againNewPsw.setNKeyboardMaxInputLength(6);//  确认新密码
        btnOk = (Button) findViewById(R.id.btn_ok);
        // Points the theme manager at the image path of the currently saved theme before the
        // screen is used.
        ThemeInfoManger themeInfoManger = ThemeInfoManger.getInstance(this);
        String superTheme = TelleniaPreferenceManager.instance().getCurrentTheme(this);
        themeInfoManger.setFileName(SkinImageConfigure.getInstance().getImagePath(superTheme));
        isLoadSkin = true;
        // Each click that passes validation starts a fresh ResSetPwd task; nothing here stops a
        // second task while one is still running.
        btnOk.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (checkEditText()) {

                    new ResSetPwd().execute();

                }
            }
        });
        // The forgot-password screen gets pwdType 0 for the business password or 1 for the login
        // password, and it is started with request code 0 so that onActivityResult can close this
        // screen. If no activity resolves the intent, only an error is logged.
        getpswText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(ReSetEPswActivity.this, GetPswActivity.class);
                if (intent.resolveActivity(getPackageManager()) != null) {
                    if (!"修改登录密码".equals(titleString)) {
                        intent.putExtra("pwdType", 0);
                        intent.putExtra("title", "忘记业务密码");
                    } else { // 默认密码为登录密码
                        intent.putExtra("pwdType", 1);
                        intent.putExtra("title", "忘记登录密码");
                    }
                    startActivityForResult(intent, 0);
                } else {
                    LogUtil.e(TAG + "GetPswActivity not exists");
                }
            }
        });

        // The hint view is enabled only after a failed fetch, so this listener acts as a retry
        // button and a loaded hint cannot be tapped.
        showtips.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                new GetTipsTask().execute();
            }
        });

        loginBtnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBack();
            }
        });
        new GetTipsTask().execute();
        setAllFont();

        // In the business flow, opening the screen stores "0" under a key made of the current user
        // account plus DEFAULT_SERVICE_PWD_MODIFY; a successful change in ResSetPwd writes "1"
        // under the same key.
        if (!"修改登录密码".equals(titleString)) {
            SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(this);
            Editor editor = sp.edit();
            editor.putString(TelleniaPreferenceManager.instance().getUserAccount(this) + "DEFAULT_SERVICE_PWD_MODIFY", "0");
            editor.commit();
        }

        // One watcher serves all six fields. When the field that changed is empty the OK button is
        // disabled; otherwise it is enabled only if all three fields of the active set have
        // content, and left unchanged when any is still empty. For example, typing into the new
        // password while the original is empty leaves the button as it was.
        TextWatcher textWatcher = new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // 判断键盘输入的密码是否为空
                String trim = s.toString();
                if (trim.length() <= 0) {
                    btnOk.setEnabled(false);
                } else {
                    if (useNKeyBoard) {
                        if (originPsw != null && newPsw != null && againNewPsw != null) {
                            // 判断安全键盘输入的密码是否为空
                            if (originPsw.getNKeyboardTextLength() > 0 && newPsw.getNKeyboardTextLength() > 0 && againNewPsw.getNKeyboardTextLength() > 0) {
                                btnOk.setEnabled(true);
                            }
                        }
                    } else {
                        if (setOriginalpswEdit != null && setNpswEdit2 != null && resetNpswEdit2 != null) {
                            // 判断普通键盘输入的密码是否为空
                            if (setOriginalpswEdit.getText().toString().length() > 0 && setNpswEdit2.getText().toString().length() > 0 && resetNpswEdit2.getText().toString().length() > 0) {
                                btnOk.setEnabled(true);
                            }
                        }
                    }
                }
            }
        };
        // 设置密码输入框内容改变监听事件
        setOriginalpswEdit.addTextChangedListener(textWatcher);
        setNpswEdit2.addTextChangedListener(textWatcher);
        resetNpswEdit2.addTextChangedListener(textWatcher);
        originPsw.addTextChangedListener(textWatcher);
        newPsw.addTextChangedListener(textWatcher);
        againNewPsw.addTextChangedListener(textWatcher);
        // Starts disabled so the watcher has to see all three fields filled before the button can
        // be used.
        btnOk.setEnabled(false);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    public void onBackPressed() {
        onBack();
    }

    /**
     * Asks for confirmation before leaving. The OK button calls super.onBackPressed directly,
     * because calling this class's onBackPressed would just reopen the same dialog; the cancel
     * button only dismisses it.
     */
    private void onBack() {
        showDialog(getString(R.string.dialog_title),
                getString(R.string.cancel_modify_passwork_msg),
                getString(R.string.btn_ok),
                getString(R.string.btn_cancel), new DialogListener() {

                    @Override
                    public void okButtonClick(Dialog dialog) {
                        ReSetEPswActivity.super.onBackPressed();
                    }

                    @Override
                    public void cancelButtonClick(Dialog dialog) {
                        dialog.dismiss();
                    }

                    @Override
                    public void otherButtonClick(Dialog dialog) {

                    }
                });

    }

    /**
     * Any child result of RESULT_OK closes this screen, whatever the request code; in the shown
     * code only the forgot-password screen is started for a result.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            finish();
        }
    }

    /**
     * Reads from the secure-keyboard fields or the EditTexts according to useNKeyBoard, then
     * checks in order: original empty, new empty, confirmation empty, new and confirmation
     * different, showing a toast for the first failure only. Example: original "123456", new
     * "654321", confirmation "654320" passes the three empty checks and fails the equality check,
     * so "两次新密码不一致" is shown and false is returned.
     */
    private boolean checkEditText() {
        // 判断键盘输入内容
        if (useNKeyBoard) {
            originText = originPsw.getNKeyboardText();//  原密码
            npswText = newPsw.getNKeyboardText();//  新密码
            resetnpswText = againNewPsw.getNKeyboardText();//  确认新密码
        } else {
            originText = setOriginalpswEdit.getText().toString();//  原密码
            npswText = setNpswEdit2.getText().toString();//  新密码
            resetnpswText = resetNpswEdit2.getText().toString();//  确认新密码
        }

        if (TextUtils.isEmpty(originText)) {
            showToast("请输入原密码");
            return false;
        }
        if (TextUtils.isEmpty(npswText)) {
            showToast("请输入新密码");
            return false;
        }
        if (TextUtils.isEmpty(resetnpswText)) {
            showToast("请再次输入新密码");
            return false;
        }
        if (!npswText.equals(resetnpswText)) {
            showToast("两次新密码不一致");
            return false;
        }

        return true;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (isLoadSkin) {
            isLoadSkin = false;
        }
    }

    /**
     * Fetches the password-policy text into showtips. The view is disabled while loading and stays
     * disabled when a hint or "无策略" is shown, and is re-enabled only on the failure paths so the
     * user can tap it to retry.
     */
    private class GetTipsTask extends AsyncTask<String, Void, InvokeResult> {

        @Override
        protected void onPreExecute() {
            showLoading(false);
            showtips.setEnabled(false);
        }

        @Override
        protected InvokeResult doInBackground(String... params) {
            try {
                // Any exception from the network call becomes a null result, which onPostExecute
                // treats the same as a failed fetch.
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
                return;
            } else {
                try {
                    LogUtil.e("数据" + result.returnObject.toString());
                    String tipString = result.returnObject.toString();
                    if (!TextUtils.isEmpty(tipString)) {
                        // The response must hold a boolean "success" and, when it is true, an
                        // object "returnObject" with a string "regexTips"; a missing key throws,
                        // and the catch below shows the retry text. The hint is prefixed with
                        // regexTipsType, so a login-flow hint "6位数字" becomes "登录6位数字".
                        JSONObject jsonObj = new JSONObject(tipString);
                        boolean success = jsonObj.getBoolean("success");
                        if (success) {
                            JSONObject returnObject = jsonObj.getJSONObject("returnObject");
                            String resultregexTips = returnObject.getString("regexTips");
                            if (!TextUtils.isEmpty(resultregexTips)) {
                                showtips.setText(regexTipsType + resultregexTips);
                                showtips.setEnabled(false);
                            } else {
                                showtips.setText("无策略");
                                showtips.setEnabled(false);
                            }
                        } else {//获取信息失败，点击刷新
                            showtips.setText("获取策略失败，点击刷新");
                            showtips.setEnabled(true);
                        }
                    } else {
                        showtips.setText("获取策略失败，点击刷新");
                        showtips.setEnabled(true);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    showtips.setText("获取策略失败，点击刷新"); //获取信息失败，点击刷新
                    showtips.setEnabled(true);
                }
            }
        }
    }

    /**
     * Submits the change using originText and resetnpswText; after checkEditText the confirmation
     * equals npswText. The login title calls resSetEPwd and any other title calls
     * resSetServicePwd.
     */
    private class ResSetPwd extends AsyncTask<String, Void, InvokeResult> {

        @Override
        protected void onPreExecute() {
            showLoading(false);
        }

        @Override
        protected InvokeResult doInBackground(String... params) {
            try {
                InvokeResult ir = null;
                if ("修改登录密码".equals(titleString)) {
                    //                修改登录密码
                    ir = accountNetBiz.resSetEPwd(originText, resetnpswText);
                } else {//                修改业务密码
                    ir = accountNetBiz.resSetServicePwd(originText, resetnpswText);
                }
                return ir;
            } catch (Exception e) {
                // Exceptions from the network call become null, which onPostExecute reports with
                // the "修改失败" toast.
                return null;
            }
        }

        @Override
        protected void onPostExecute(InvokeResult result) {
            dismissLoading();
            if (result == null) {
                showToast("修改失败");
            } else {
                try {
                    // A null returnObject throws here and ends in the catch, which shows the
                    // failure toast.
                    String res = result.returnObject.toString();
                    LogUtil.e(TAG + res);
                    // An empty response string shows nothing and leaves the screen open so the
                    // user can try again.
                    if (!TextUtils.isEmpty(res)) {
                        JSONObject json = new JSONObject(res);
                        boolean success = json.getBoolean("success");
                        // After success the session state is cleared, so the user must log in
                        // again. RESULT_OK is set before finish so the caller can react. A
                        // response with success false shows the failure toast, unless the request
                        // has already shown its exceptionMessage.
                        if (success) {
                            mApplication.islogined = false;
                            mApplication.initMenuMust = true;
                            mApplication.cookie = null;
                            mApplication.gbssPwdErrorTimes = 0;
                            mApplication.hasPassGBSSpwd = false;
                            setResult(RESULT_OK);
                            SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(ReSetEPswActivity.this);
                            Editor editor = sp.edit();
                            editor.putString(TelleniaPreferenceManager.instance().getUserAccount(ReSetEPswActivity.this) + "DEFAULT_SERVICE_PWD_MODIFY", "1");
                            editor.commit();
                            startActivity(new Intent(ReSetEPswActivity.this,
                                    ModifyPassSuccessActivity.class)
                                    .putExtra("title", titleString)
                                    .putExtra("from", fromActivity));
                            finish();
                        } else if (TextUtils.isEmpty(json.optString("exceptionMessage"))) {
                            showToast("修改失败");
                        }

                    }
                } catch (Exception e) {
                    showToast("修改失败");
                }
            }
        }
    }
}
