/*
 * Lets an employee pick a test account type and logs in with credentials the server issues for
 * that type. The type list arrives as a JSON string in the launching intent. A tap starts a chain
 * of asynchronous calls: select account, fetch an auth code, log in through LoginWidget, then
 * fetch the password-lock reply, which is saved as login info. Each step starts the next from its
 * success callback, and fields on the activity carry credentials and password-policy flags between
 * steps. Those flags decide whether a change-password dialog appears before dealer info is loaded,
 * the login event is posted and the screen finishes.
 */
package com.tellenia.bupm.activity;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.tellenia.bupm.R;
import com.tellenia.bupm.biz.DealerInfoBiz;
import com.tellenia.bupm.common.TelleniaPreferenceManager;
import com.tellenia.bupm.common.http.CommonRequest;
import com.tellenia.bupm.common.http.HttpCallback2;
import com.tellenia.bupm.dialog.CommonDialog;
import com.tellenia.bupm.entity.AccountTypeEntity;
import com.tellenia.bupm.event.EmployeeRandomAccoutLoginEvent;
import com.tellenia.bupm.event.GbssUserInfoEvent;
import com.tellenia.bupm.interfaces.listener.DialogListener;
import com.tellenia.bupm.plugins.socket.PushMessageManager;
import com.m.cenarius.utils.ToastUtils;
import com.m.cenarius.widget.LoginWidget;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.common.util.LogUtil;

public class EmployeeTestAccoutSelectActivity extends AbstractNetworkStateBaseActivity {
    ListView listView;
    /**
     * Backs both the adapter and the click handler. It is never null after onCreate, because a
     * missing extra or a parse failure is replaced by an empty list.
     */
    List<AccountTypeEntity> accoutTypeList;

    /**
     * Reads straight from accoutTypeList, so the rows and their positions match the indexes the
     * item click handler uses.
     */
    class AccountListAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return accoutTypeList.size();
        }

        @Override
        public AccountTypeEntity getItem(int position) {
            return accoutTypeList.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The item id is just the row position; no entity field is involved.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A recycled row is reused as is. A new row is inflated without a parent only when
            // none is offered, and its two text views are refilled every time.
            if (convertView == null) {
                convertView = LayoutInflater.from(EmployeeTestAccoutSelectActivity.this).inflate(R.layout.item_accout_type, null);
            }
            ((TextView) convertView.findViewById(R.id.tx_accout_type)).setText(getItem(position).getName());
            ((TextView) convertView.findViewById(R.id.tx_num)).setText(getItem(position).getNum());
            return convertView;
        }

    }

    @Override
    protected int getResourceTitleById() {
        return R.layout.common_title;
    }

    @Override
    protected int getResourceBodyLayout() {
        return R.layout.activity_employee_choose_test_account;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        findViewById(R.id.relate_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        ((TextView) findViewById(R.id.title)).setText("选择登录类型");
        listView = (ListView) findViewById(R.id.listview);

        // The extra is read as a Serializable and cast to String. A failed cast or a malformed
        // JSON array is caught and printed, and the list falls back to empty below.
        try {
            String jsonStr = (String) getIntent().getSerializableExtra("data");
            accoutTypeList = JSON.parseArray(jsonStr, AccountTypeEntity.class);
        } catch (Exception e) {
        	e.printStackTrace();
        }

        if (accoutTypeList == null) {
            accoutTypeList = new ArrayList<AccountTypeEntity>();
        }

        listView.setAdapter(new AccountListAdapter());

         listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
             @Override
             public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                 // The position indexes accoutTypeList directly, which holds because the adapter
                 // serves that same list in order.
                 AccountTypeEntity selectedEntity = accoutTypeList.get(position);
                 onTypeSlected(selectedEntity);
             }
         });
    }

    /**
     * Asks the server for a test account of the chosen type and, on a successful reply, stores its
     * username and password, then moves on to requestAuthCode.
     */
    private void onTypeSlected(AccountTypeEntity selectedEntity) {
        showLoading("登录中...");
        HttpCallback2 callback = new HttpCallback2() {
            @Override
            public void onSuccess(String requestResult) {
                dismissLoading();
                if (!TextUtils.isEmpty(requestResult)) {
                    try {
                        JSONObject jsonObject = new JSONObject(requestResult);
                        boolean success = jsonObject.optBoolean("success", false);
                        // The server signals its outcome with a "success" flag that defaults to
                        // false. True continues the login with the returned credentials; false
                        // shows the server's exceptionMessage in a blocking dialog.
                        if (success) {
                            JSONObject accountJson = jsonObject.optJSONObject("returnObject");
                            mEditAccount = accountJson.optString("username");
                            mEditPassWord = accountJson.optString("password");
                            requestAuthCode();
                        } else {
                            showExceptionConfirmDialog(jsonObject.optString("exceptionMessage"));
                        }
                        // Returning here keeps a handled reply from reaching the generic error
                        // below.
                        return;

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                // An empty body or unparsable JSON ends here and is reported through the same
                // onError path as a network failure, which hides the loader and toasts the
                // message.
                onError(new Throwable("服务器错误，请稍后重试..."), false);
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                dismissLoading();
                ToastUtils.showToast(EmployeeTestAccoutSelectActivity.this, ex.getMessage());
            }

            @Override
            public void onCancelled(Callback.CancelledException cex) {
            }

            @Override
            public void onFinished() {

            }
        };

        // Only the entity's type is sent; the name and num fields are used just for display.
        CommonRequest.requestEmployeeSelectAccount(this, selectedEntity.getType(), callback);
    }

    /**
     * Shows a one-button dialog that back presses and outside touches cannot dismiss. Its OK
     * button only cancels it, leaving the user on the list to pick again.
     */
    private void showExceptionConfirmDialog(String exceptionMessage) {
        CommonDialog dialog = new CommonDialog(this, R.style.dialog, new DialogListener() {
            @Override
            public void okButtonClick(Dialog dialog) {
                dialog.cancel();
            }

            @Override
            public void cancelButtonClick(Dialog dialog) {

            }

            @Override
            public void otherButtonClick(Dialog dialog) {

            }
        });
        dialog.setAlertMsg(exceptionMessage);
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setAlertBtnCount(false);
        dialog.setSingleBtnText("确定");
        dialog.show();
    }

    /**
     * Filled from the select-account reply and read by performLogin. mEditAccount is also saved
     * later as the displayed user account.
     */
    private String mEditAccount = "";
    private String mEditPassWord = "";


    /**
     * Logs in with the stored credentials and the auth code from requestAuthCode. On success it
     * continues to requestPwd.
     */
    private void performLogin(String authCode) {
        showLoading("登录中...", false);

        LoginWidget.login(this , mEditAccount
                , mEditPassWord, authCode, "8888", new LoginWidget.LoginCallback() {
            @Override
            public void onSuccess(String mycookie) {
                // Both outcomes are posted back with runOnUiThread, so dismissing the loader and
                // starting the next request run on the main thread whatever thread LoginWidget
                // calls back on.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        dismissLoading();
                        requestPwd();
                    }
                });
            }

            @Override
            public void onFail(String message) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // A failed login is only logged and the loader hidden; the user stays on
                        // the list.
                        Log.e(TAG, "loginFailed: " + message);
                        dismissLoading();
                    }
                });
            }
        });


    }

    /**
     * Fetches the password-lock reply after login, saves it as login info, records the
     * password-policy flags and the account identity, then hands control to checkPasswordUpdate.
     */
    private void requestPwd() {
        showLoading("登录中...");
        CommonRequest.requestPwdlock(this, new HttpCallback2() {
            @Override
            public void onSuccess(String s) {
                dismissLoading();
                if (DealerInfoBiz.isRequestSuccess(s)) {
                    try {
                        JSONObject resultJs = new JSONObject(s);
                        JSONObject jsonObject = resultJs.getJSONObject("returnObject");
                        if (jsonObject != null) {
                            // The whole returnObject is stored as the login info before the
                            // individual fields are read out.
                            TelleniaPreferenceManager.instance().saveLoginInfo(EmployeeTestAccoutSelectActivity.this, jsonObject.toString());
                        }
                        mNeedPassword = jsonObject.optInt("isNeedChangePassword");
                        delayChangePsw = jsonObject.optInt("isDelayChangePassword");
                        isServicePwd = jsonObject.optInt("isServicePwd");
                        authType = jsonObject.optString("authType");

                        firstLogin = jsonObject.optInt("firstLogin");
                        passwordMsg = jsonObject.optString("changePasswordWarningTip");
                        JSONObject dealerInfo = jsonObject.optJSONObject("dealerInfo"); //用户信息（中间对象）

                        // A missing dealerInfo leaves dealerNo empty and the rest of this block
                        // still runs.
                        String dealerNo = dealerInfo != null ? dealerInfo.optString("dealerNo") : ""; //	经销商编号，当dealerInfo为空时，取customerInfo里的customerNo

                        // The customer branch is taken only when dealerInfo is present but empty.
                        // For example, "dealerInfo": {} gives CUSTOMER with dealerNo taken from
                        // customerNo. A missing dealerInfo, or one with fields, gives DEALER.
                        if (dealerInfo != null && dealerInfo.length() <= 0) {//专用于客户登录判断
                            JSONObject customerInfo = jsonObject.optJSONObject("customerInfo");   //客户信息
                            String customerType = customerInfo.optString("customerType");//	客户类型
                            String showName = customerInfo.optString("showName");//	显示的用户姓名或名称
                            String customerName = customerInfo.optString("customerName");//	客户姓名或名称
                            dealerNo = customerInfo.optString("customerNo");//	客户编号
                            String friendDealerNo = customerInfo.optString("friendDealerNo");// 	伙伴经销商编号
                            TelleniaPreferenceManager.instance().saveCustomerFriendDealerNo(EmployeeTestAccoutSelectActivity.this, friendDealerNo);
                            TelleniaPreferenceManager.instance().saveCustomerShowName(EmployeeTestAccoutSelectActivity.this, showName);
                            mApplication.accountType = "CUSTOMER";
                        } else {
                            mApplication.accountType = "DEALER";
                        }

                        String appCardFree = jsonObject.optString("appCardFree", "");
                        // An empty or absent appCardFree is stored as an empty string, so a value
                        // from an earlier login is overwritten.
                        if (TextUtils.isEmpty(appCardFree)) {
                            TelleniaPreferenceManager.instance().saveCardTitle(EmployeeTestAccoutSelectActivity.this, "");
                        } else {
                            TelleniaPreferenceManager.instance().saveCardTitle(EmployeeTestAccoutSelectActivity.this, appCardFree);
                        }
                        // The account key saved is dealerNo, or customerNo for customers, while
                        // the display account is the login name typed into the select step.
                        TelleniaPreferenceManager.instance().saveUserAccount(EmployeeTestAccoutSelectActivity.this, dealerNo);
                        TelleniaPreferenceManager.instance().saveDisplayUserAccount(EmployeeTestAccoutSelectActivity.this, mEditAccount);
                        mApplication.pUserName = dealerNo;
                        mApplication.islogined = true;

                    } catch (Exception ex) {
                        LogUtil.e(ex.getMessage());
                    }
                    // Runs even if parsing above threw and was logged. The raw reply is kept for
                    // requestDealerInfo, and the password check always follows a success reply.
                    requestPwdLockResult = s;
                    checkPasswordUpdate();
                } else {
                    // On a failed reply the server's exceptionMessage is wrapped and passed to
                    // onError, or null when the body is empty or not JSON.
                    if (!TextUtils.isEmpty(s)) {
                        try {
                            JSONObject jsonObject = new JSONObject(s);
                            String exceptionMessage = jsonObject.optString("exceptionMessage");
                            onError(new RuntimeException(exceptionMessage), false);
                        } catch (Exception e1) {
                            onError(null, false);
                        }
                    } else {
                        onError(null, false);
                    }
                }
            }

            @Override
            public void onError(Throwable throwable, boolean b) {
                if (throwable != null) {
                    Log.e(TAG, "loginFailed: " + throwable.getMessage());
                }
                dismissLoading();
                LoginWidget.logout(EmployeeTestAccoutSelectActivity.this);
            }

        });
    }

    /**
     * Set by requestPwd from the password-lock reply and read by checkPasswordUpdate and
     * requestDealerInfo. The int flags are treated as set only when equal to 1.
     */
    private String passwordMsg;
    private int firstLogin;
    private int mNeedPassword;
    private int delayChangePsw;
    private int isServicePwd;
    private String authType;

    /**
     * Raw password-lock reply, handed to DealerInfoBiz.getDealerInfo once any password dialog is
     * dealt with.
     */
    private String requestPwdLockResult;// 临时保存用户信息

    /**
     * Decides whether to interrupt the login with a password dialog. An authType of "password"
     * picks the login-password listener; anything else, including null, picks the
     * business-password one. firstLogin takes priority over isNeedChangePassword. With neither
     * set, the flow goes straight to requestDealerInfo.
     */
    private void checkPasswordUpdate() {
        CommonDialog dialog;
        if ("password".equals(authType)) {
            dialog = new CommonDialog(this, R.style.dialog, selectUpdatePswListener);
        } else {
            dialog = new CommonDialog(this, R.style.dialog, forceUpdatePswListener);
        }

        dialog.setAlertMsg(passwordMsg);
        dialog.setCancelBtnText(getString(R.string.dialog_delay));
        dialog.setOkBtnText(getString(R.string.dialog_ok));
        dialog.setSingleBtnText(getString(R.string.dialog_ok));
        // A first login gets a single OK button that cannot be cancelled, so the user must go to
        // the reset screen.
        if (1 == firstLogin) {
            dialog.setAlertBtnCount(false);
            dialog.setSingleBtnText(getString(R.string.dialog_ok));
            dialog.setCancelable(false);
            dialog.show();

        } else if (1 == mNeedPassword) {
            // Example: firstLogin 0, isNeedChangePassword 1, isDelayChangePassword 1 gives two
            // buttons. "Delay" calls cancelButtonClick, which finishes the login without a change.
            // With isDelayChangePassword 0, only OK is offered.
            if (1 == delayChangePsw) {
                dialog.setAlertBtnCount(true);
                dialog.setCancelable(false);
            } else {
                dialog.setAlertBtnCount(false);
                dialog.setSingleBtnText(getString(R.string.dialog_ok));
                dialog.setCancelable(false);
            }
            dialog.show();
        } else {
            requestDealerInfo();
        }
    }

    /**
     * Used when authType is "password". OK opens the reset screen for the saved account with
     * REQUEST_EXPIRED_PASSWORD. Any other button skips the change and completes the login.
     */
    private DialogListener selectUpdatePswListener = new DialogListener() {
        @Override
        public void okButtonClick(Dialog dialog) {
            Intent intent2 = new Intent();
            intent2.setClass(EmployeeTestAccoutSelectActivity.this, ReSetEPswActivity.class);
            intent2.putExtra("dealerNo", TelleniaPreferenceManager.instance().getUserAccount(EmployeeTestAccoutSelectActivity.this));
            intent2.putExtra("title", "修改登录密码");
            dialog.cancel();
            startActivityForResult(intent2, REQUEST_EXPIRED_PASSWORD);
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
     * Used for any other authType. OK opens the reset screen with
     * REQUEST_EXPIRED_BUSINESS_PASSWORD and no dealerNo extra. The other buttons complete the
     * login.
     */
    private DialogListener forceUpdatePswListener = new DialogListener() {
        @Override
        public void okButtonClick(Dialog dialog) {
            dialog.cancel();
            Intent intent3 = new Intent();
            intent3.setClass(EmployeeTestAccoutSelectActivity.this, ReSetEPswActivity.class);
            intent3.putExtra("title", "修改业务密码");
            dialog.cancel();
            startActivityForResult(intent3, REQUEST_EXPIRED_BUSINESS_PASSWORD);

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
     * Final step of a login, reached either with no password prompt or after the user declines to
     * change. It records the verify time for "password" logins, hands the saved reply to
     * DealerInfoBiz, re-registers push, then closes out through loginSuccess.
     */
    private void requestDealerInfo() {
        if (authType != null && "password".equals(authType)) {
            TelleniaPreferenceManager.instance().saveVerifygbsspwdTime(this, System.currentTimeMillis());
        }
        DealerInfoBiz.getDealerInfo(this, requestPwdLockResult);
        PushMessageManager.getInstance(mApplication).reRegisterPush();
        loginSuccess();
    }

    /**
     * 登录成功之后
     **/
    private void loginSuccess() {
        // The result is set before loginSuccessSetData calls finish, so the caller receives
        // RESULT_OK.
        setResult(RESULT_OK);
        if (authType != null && "password".equals(authType)) {
            TelleniaPreferenceManager.instance().saveVerifygbsspwdTime(this, System.currentTimeMillis());
        }
        loginSuccessSetData();
    }

    /**
     * Resets the application's password-error state, marks the menu for rebuilding and sets
     * isLoginSuccess, which onDestroy checks. It then posts the random-account login event and
     * finishes.
     */
    private void loginSuccessSetData() {
        mApplication.gbssPwdErrorTimes = 0;// 重置为0，重新计数
        mApplication.hasPassGBSSpwd = false;
        mApplication.initMenuMust = true;
        mApplication.islogined = true;
        isLoginSuccess = true;
        dismissLoading();
        EventBus.getDefault().post(new EmployeeRandomAccoutLoginEvent());
        finish();
    }


    @Override
    protected void onDestroy() {
        // The LOGIN_YES event is posted only when this activity completed a login. Closing it any
        // other way posts nothing.
        super.onDestroy();
        dismissLoading();
        if (isLoginSuccess) {
            EventBus.getDefault().post(new GbssUserInfoEvent(GbssUserInfoEvent.LOGIN_YES));
            LogUtil.e("isLoginSuccess goto");
        }
    }

    /**
     * Request codes for the reset screen, one per password kind. onActivityResult treats both
     * alike.
     */
    private final static int REQUEST_EXPIRED_PASSWORD = 9004;
    private final static int REQUEST_EXPIRED_BUSINESS_PASSWORD = 9005;
    private boolean isLoginSuccess = false;

    /**
     * If the reset screen returns anything but RESULT_OK, the login is rolled back: the
     * application is marked logged out, its cookie and password-error state are cleared, and
     * LOGIN_NOING is posted. A RESULT_OK return is not acted on here.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode,
                                    Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if ((REQUEST_EXPIRED_PASSWORD == requestCode || REQUEST_EXPIRED_BUSINESS_PASSWORD == requestCode)
                && RESULT_OK != resultCode) {
            mApplication.islogined = false;
            mApplication.initMenuMust = true;
            mApplication.cookie = null;
            mApplication.gbssPwdErrorTimes = 0;// 重置为0，重新计数
            mApplication.hasPassGBSSpwd = false;
            EventBus.getDefault().post(new GbssUserInfoEvent(GbssUserInfoEvent.LOGIN_NOING));
        }
    }


    /**
     * Requests an auth code using the application context. The raw response body is passed
     * unchanged to performLogin as the code.
     */
    public void requestAuthCode() {
        showLoading("登录中...");
        CommonRequest.requestAuthCode(getApplicationContext(), new HttpCallback2() {

            @Override
            public void onSuccess(String t) {
                LogUtil.v("获取AuthCodeID成功--->" + t);
                dismissLoading();

                performLogin(t);

            }

            @Override
            public void onError(Throwable throwable, boolean b) {
                // A failure only hides the loader, with no message, leaving the user on the list.
                dismissLoading();
            }

        });
    }

    /**
     * Returns true so the base activity binds the event bus for this screen.
     */
    @Override
    protected boolean isBindEventBusHere() {
        return true;
    }
}
