/*
 * Static helpers for the login screen: they wire agreement links to a detail page, start WeChat
 * and WeCom authorization, post signed login requests, build confirmation dialogs, open the
 * forgot-password page and ask the server whether a phone number may register. The WeCom path is
 * asynchronous. startWWx returns as soon as the request starts, and the result arrives later as a
 * local broadcast on the "BROADCAST_FILTER_WWXLOGIN" action. loginByWx and loginByWWx build the
 * same signed parameter set and differ only in the username and the loginType. The dialog builders
 * return dialogs that are not yet shown, so the caller must call show().
 */
package com.tellenia.bupm.activity.login;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.tellenia.bupm.BupmApplication;
import com.tellenia.bupm.R;
import com.tellenia.bupm.activity.UserAgreementLoginedActivity;
import com.tellenia.bupm.biz.OpenWebPageBiz;
import com.tellenia.bupm.common.TelleniaPreferenceManager;
import com.tellenia.bupm.common.http.CommonRequest;
import com.tellenia.bupm.common.http.HttpCallback2;
import com.tellenia.bupm.common.utils.TextUtil;
import com.tellenia.bupm.constants.AppConstants;
import com.tellenia.bupm.dialog.AgreementDialog;
import com.tellenia.bupm.entity.CubeAndroidOption;
import com.tellenia.bupm.plugins.socket.atwork.infrastructure.utils.Base64Util;
import com.tellenia.bupm.wwapi.WwApiCallBack;
import com.tellenia.bupm.wwapi.WwApiManager;
import com.m.cenarius.Cenarius;
import com.m.cenarius.utils.OpenApi;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.tencent.wework.api.model.WWAuthMessage;

import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.util.LogUtil;
import org.xutils.http.RequestParams;
import org.xutils.x;

public class LoginBizUtil {
    /**
     * Requires the activity's current layout to contain agreementTv1, agreementTv2 and
     * agreementTv3. Each link opens the same detail page with its own type key.
     */
    public static void setUpAgreeMentText(Activity activity) {
        if (activity == null) {
            return;
        }
        TextView tx1 = (TextView) activity.findViewById(R.id.agreementTv1);
        TextView tx2 = (TextView) activity.findViewById(R.id.agreementTv2);
        TextView tx3 = (TextView) activity.findViewById(R.id.agreementTv3);

        tx1.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {

                toViewAgreeMentDetails(activity, "discern_user");

            }

        });
        tx2.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                toViewAgreeMentDetails(activity, "discern_individual");


            }

        });
        tx3.setOnClickListener(view -> {
            toViewAgreeMentDetails(activity, "discern_live_policy");


        });


    }


    /**
     * resolveActivity is checked before startActivity, so an undeclared target is only logged
     * instead of throwing ActivityNotFoundException.
     */
    private static void toViewAgreeMentDetails(Activity activity, String type) {
        Intent intent = UserAgreementLoginedActivity.getIntent(activity, true, type);
        if (intent.resolveActivity(activity.getPackageManager()) != null) {
            activity.startActivity(intent);
        } else {
            LogUtil.e("UserAgreementActivity not exists");
        }

    }

    /**
     * Returns only whether the SDK accepted the SendAuth request. The authorization result comes
     * back through the SDK's own callback path, not through this method.
     */
    public static boolean startWx(Context mActivity) {
        IWXAPI api = WXAPIFactory.createWXAPI(mActivity, AppConstants.WX_SHARE_APP_ID);

        final SendAuth.Req req = new SendAuth.Req();
        req.scope = "snsapi_userinfo";
        req.state = "wx_login";
        return api.sendReq(req);
    }

    /**
     * 方法描述：判断某一应用是否存在
     *
     * @param context     上下文
     * @param packageName 应用的包名
     * @return boolean 返回类型
     */
    public static boolean checkAPP(Context context, String packageName) {
        // The installed-package list is scanned first. A direct getPackageInfo lookup then covers
        // packages the list did not include. A missing package, or any other throwable, yields
        // false.
        PackageManager pm = context.getPackageManager();
        List<PackageInfo> packageInfos = pm.getInstalledPackages(0);
        if (packageInfos != null) {
            for (int i = 0; i < packageInfos.size(); i++) {
                String pn = packageInfos.get(i).packageName;
                if (packageName.equals(pn)) {
                    return true;
                }
            }
        }
        try {
            return pm.getPackageInfo(packageName, PackageManager.GET_GIDS) != null;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            return false;
        } catch (Throwable ee) {
            return false;
        }
    }

    public static boolean startWWx(Activity activity) {
        // Expects the third-party login config to be a JSON object whose "aOSQyWxLogin" entry
        // holds schema, corpId and agentId. getString throws when a key is absent, and the catch
        // below turns that into false.
        String config = TelleniaPreferenceManager.instance().getThirdLoginConfig(activity);


        try {
            JSONObject jsonObject = new JSONObject(config);
            JSONObject wwConfig = jsonObject.optJSONObject("aOSQyWxLogin");
            if (wwConfig == null) {
                return false;
            }
            String schema = wwConfig.getString("schema");
            String corpid = wwConfig.getString("corpId");
            String agentidString = wwConfig.getString("agentId");
            // All three values must be non-empty and register must succeed before loginToWw is
            // called. A true result means the login was started, not that it finished.
            if (!TextUtils.isEmpty(schema) && !TextUtils.isEmpty(corpid) && !TextUtils.isEmpty(agentidString)) {
                if (WwApiManager.getInstance(activity).register(corpid, agentidString, schema)) {
                    WwApiManager.getInstance(activity).loginToWw(new WwApiCallBack() {
                        @Override
                        public void onSuccessCode(WWAuthMessage.Resp resp) {
                            // Receivers registered with LocalBroadcastManager for this action get
                            // the auth code and isSuccess=true.
                            Log.i("LoginBizUtil", "resp code= " + resp.code);
                            Intent intent = new Intent("BROADCAST_FILTER_WWXLOGIN");
                            intent.putExtra("code", resp.code);
                            intent.putExtra("isSuccess", true);
                            LocalBroadcastManager.getInstance(activity).sendBroadcast(intent);

                        }

                        // Only onSuccessCode broadcasts; this variant is left empty.
                        @Override
                        public void onSuccess(String returnCode) {

                        }

                        @Override
                        public void onError(String errorMessage) {
                            // The failure broadcast carries isSuccess=false and no "code" extra,
                            // so receivers must check the flag before reading the code.
                            Intent intent = new Intent("BROADCAST_FILTER_WWXLOGIN");
                            intent.putExtra("isSuccess", false);
                            LocalBroadcastManager.getInstance(activity).sendBroadcast(intent);

                        }
                    });
                    return true;
                }
            }
            return false;
        } catch (Exception e) {
            e.printStackTrace();
        } catch (Throwable ee) {
            return false;
        }
        return false;
    }


    /**
     * With an empty login URL, no request is sent and resultCallback.onError gets a bare Throwable
     * with isOnCallback=false. Otherwise the username is the given code plus "##" plus the WeChat
     * app id, for example "abc" becomes "abc##<app id>", and it is then Base64-encoded.
     */
    public static void loginByWx(String usernameStr, org.xutils.common.Callback.CommonCallback<String> resultCallback) {
        String url = AppConstants.URL_LOGIN_ONEKEY_TOUCH;
        if (TextUtils.isEmpty(url)) {
            if (resultCallback != null) {
                resultCallback.onError(new Throwable(), false);
            }
            return;
        }


        String username = usernameStr + "##" + AppConstants.WX_SHARE_APP_ID;
        // The password is a fixed literal rather than user input, and it is still part of the
        // signed set.
        String password = "123456";
        String appSecret = Cenarius.LoginAppSecret;
        String appKey = Cenarius.LoginAppKey;
        String loginType = "mobile_wechat_code";//微信登录

        // timestamp
        String timestamp = Long.toString(new Date().getTime());
        // key value
        Map<String, String> params = new HashMap<String, String>();
        params.put("app_key", appKey);
        params.put("timestamp", timestamp);
        params.put("locale", "zh_CN");
        params.put("password", password);

        // The bytes come from the platform default charset before Base64 encoding.
        String encodeUsername = Base64Util.encode(username.getBytes());
        params.put("username", encodeUsername);
        params.put("loginType", loginType);

        params.put("terminalType", "MOBILE");
        params.put("rememberMe", "true");

        // The signature covers every entry put so far. A parameter added after this line would be
        // sent but left out of the signature.
        String sign = OpenApi.md5Signature(params, appSecret);

        // sign
        params.put("sign", sign);
        RequestParams newParams = new RequestParams(url);
        // The 5-second connect timeout and zero retries mean each login attempt is sent exactly
        // once.
        newParams.setConnectTimeout(5000);
        newParams.setMaxRetryCount(0);
        // Every entry, sign included, goes into the query string of the POST rather than a form
        // body.
        Iterator<String> it = params.keySet().iterator();
        while (it.hasNext()) {
            String key = it.next();
            newParams.addQueryStringParameter(key, String.valueOf(params.get(key)));
        }
        x.http().post(newParams, resultCallback);
    }


    /**
     * Same steps as loginByWx, but the username is passed through unchanged and the loginType
     * differs. A change to the shared signing steps must be made in both methods.
     */
    public static void loginByWWx(String usernameStr, org.xutils.common.Callback.CommonCallback<String> resultCallback) {
        String url = AppConstants.URL_LOGIN_ONEKEY_TOUCH;
        if (TextUtils.isEmpty(url)) {
            if (resultCallback != null) {
                resultCallback.onError(new Throwable(), false);
            }
            return;
        }


        String username = usernameStr;
        String password = "123456";
        String appSecret = Cenarius.LoginAppSecret;
        String appKey = Cenarius.LoginAppKey;
        String loginType = "mobile_wechat_qy_code";//微信登录企业微信

        // timestamp
        String timestamp = Long.toString(new Date().getTime());
        // key value
        Map<String, String> params = new HashMap<String, String>();
        params.put("app_key", appKey);
        params.put("timestamp", timestamp);
        params.put("locale", "zh_CN");
        params.put("password", password);

        String encodeUsername = Base64Util.encode(username.getBytes());
        params.put("username", encodeUsername);
        params.put("loginType", loginType);

        params.put("terminalType", "MOBILE");
        params.put("rememberMe", "true");

        String sign = OpenApi.md5Signature(params, appSecret);

        // sign
        params.put("sign", sign);
        RequestParams newParams = new RequestParams(url);
        newParams.setConnectTimeout(5000);
        newParams.setMaxRetryCount(0);
        Iterator<String> it = params.keySet().iterator();
        while (it.hasNext()) {
            String key = it.next();
            newParams.addQueryStringParameter(key, String.valueOf(params.get(key)));
        }
        x.http().post(newParams, resultCallback);
    }

    public static Dialog showAgreementRegisterDialog(final Activity mContext, View.OnClickListener clickCancel, View.OnClickListener clickRegister) {
        // Each button dismisses the dialog first and then forwards the click. Both listeners must
        // be non-null.
        final AgreementDialog agreementDialog = new AgreementDialog(mContext, R.style.dialog);
        agreementDialog.setClickCancel(view -> {


            agreementDialog.dismiss();
            clickCancel.onClick(view);
        });

        agreementDialog.setClickRegister(view -> {


            agreementDialog.dismiss();
            clickRegister.onClick(view);
        });
        // Back or an outside-touch cancel is treated as a cancel click with a null view, so
        // clickCancel must accept null.
        agreementDialog.setOnCancelListener(dialogInterface -> {
            agreementDialog.dismiss();
            clickCancel.onClick(null);

        });

        return agreementDialog;

    }

    /**
     * Inflates dialog_comfirm, fills the message and both button labels, and makes each button
     * dismiss before forwarding the click. No cancel listener is set, so closing the dialog with
     * back calls neither callback.
     */
    public static Dialog showMsgComfirmDialog(final Activity mContext, String msg, String cancelMsg, String submitMsg, View.OnClickListener clickCancel, View.OnClickListener clickSubmit) {
        final Dialog dialog = new Dialog(mContext, R.style.dialog);

        View contentView = LayoutInflater.from(mContext).inflate(R.layout.dialog_comfirm, null);
        TextView tx_msg = (TextView) contentView.findViewById(R.id.tx_content);
        TextView btn_cancel = (TextView) contentView.findViewById(R.id.btn_cancel);
        TextView btn_submit = (TextView) contentView.findViewById(R.id.btn_submit);
        tx_msg.setText(msg);
        btn_cancel.setText(cancelMsg);
        btn_submit.setText(submitMsg);
        dialog.setContentView(contentView);
        contentView.findViewById(R.id.btn_cancel).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                dialog.dismiss();
                clickCancel.onClick(view);

            }
        });

        contentView.findViewById(R.id.btn_submit).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                dialog.dismiss();
                clickSubmit.onClick(view);
            }
        });


        return dialog;

    }


    /**
     * Uses the default labels "取消" (cancel) and "确定" (confirm).
     */
    public static Dialog showMsgComfirmDialog(final Activity mContext, String msg, View.OnClickListener clickCancel, View.OnClickListener clickSubmit) {

        return showMsgComfirmDialog(mContext, msg, "取消", "确定", clickCancel, clickSubmit);

    }

    /**
     * optString yields "" when loginForgetPasswordUrl is missing, so the page would open with an
     * empty URL. Malformed config JSON is caught and nothing opens.
     */
    public static void toFindMyPassword(Activity activity) {
        try {
            JSONObject bussinessConfig = new JSONObject(TelleniaPreferenceManager.instance().getBussinessConfig(activity));
            String url = bussinessConfig.optString("loginForgetPasswordUrl");
            CubeAndroidOption option = new CubeAndroidOption.Builder()
                    .setShowTitle(true).setUrl(url)
                    .putHelpUriParam("{navigationBar:1}")
                    .build();
            new OpenWebPageBiz(activity, option, false).openPage(activity, true, 1, null);

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * The request always uses the application context.
     */
    public static void isPhoneCanRegister(Context context, String phone, OneKeyLoginHelper.CheckMobileCanRegisterListener checkMobileCanRegisterListener) {
        CommonRequest.requestIsPhoneCanRegister(
                BupmApplication.application,
                phone, new HttpCallback2() {
                    @Override
                    public void onSuccess(String result) {
                        try {
                            JSONObject jsonObject = new JSONObject(result);
                            // For success=true, a returnObject that TextUtil.isValidate accepts is
                            // read as a reason the phone can't register, giving onSuccess(false);
                            // otherwise the result is onSuccess(true). A response such as
                            // {"success":false} skips this block.
                            if (jsonObject.optBoolean("success", false)) {
                                String errorMessage = jsonObject.optString("returnObject");
                                if (TextUtil.isValidate(errorMessage)) {
                                    checkMobileCanRegisterListener.onSuccess(false);
                                } else {
                                    checkMobileCanRegisterListener.onSuccess(true);

                                }
                                return;
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        // Reached when success is false or the JSON can't be parsed. The listener
                        // then gets onError with a null throwable.
                        onError(null, false);


                    }

                    @Override
                    public void onError(Throwable error, boolean isOnCallback) {
                        checkMobileCanRegisterListener.onError(error);


                    }
                });
    }
}
