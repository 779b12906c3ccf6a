/*
 * Static helpers for the app's named HTTP calls. Each one takes its URL from AppConstants, adds
 * query or body parameters and passes everything to the inherited requestAsnyc,
 * requestPostJsonAsnyc or requestSync overloads, returning the HttpHelper or InvokeResult they
 * produce. Values from preferences, such as the group cache time or the user account, are read on
 * every call, so one method can send different parameters as stored state changes.
 * requestSendSmsMessage builds and runs its OkHttp request itself. requestAppConfig wraps the
 * caller's callback so that a failed fetch can fall back to the config cached in preferences.
 */
package com.tellenia.bupm.common.http;

import android.content.Context;
import android.text.TextUtils;

import com.tellenia.bupm.BupmApplication;
import com.tellenia.bupm.common.TelleniaPreferenceManager;
import com.tellenia.bupm.common.http.result.Result;
import com.tellenia.bupm.constants.AppConstants;
import com.tellenia.bupm.entity.InvokeResult;
import com.m.cenarius.utils.OkHttpClientHelper;
import com.m.cenarius.utils.OpenApi;
import com.m.cenarius.widget.LoginWidget;
import com.mob.mobapm.proxy.okhttp3.OkHttp3Instrumentation;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CommonRequest extends BaseRequest {

    /**
     * Marker written into Result.content by requestAppConfig when it answers from the cached
     * config rather than a fresh response, so callers can tell the two apart.
     */
    public static final String APPCONFIG_FROM_CACHE = "appconfigfromCache";//从缓存里获取
    /**
     * 经销商查询
     *
     * @param ctx
     * @param callback
     */

    public static HttpHelper requestDealerInfo(Context ctx,
                                               final HttpCallback2 callback) {
        Map<String, String> parm = new HashMap<String, String>();
        long groupCacheTime = TelleniaPreferenceManager.instance().getGroupCacheTime(ctx);
        // A stored time of 0 is sent as an empty string rather than "0"; for example 1500 becomes
        // "1500", while 0 becomes "".
        parm.put("groupCacheTime", groupCacheTime == 0 ? "" : String.valueOf(groupCacheTime));
        return requestAsnyc(ctx, "get",
                AppConstants.URL_GET_PWDLOCK, null, parm, true, false, true,
                callback);
    }

    /**
     * 拿经销商信息
     *
     * @param ctx
     * @return
     */
    public static InvokeResult requestDealerInfoSync(Context ctx) {
        String url = AppConstants.URL_GET_PWDLOCK;
        Map<String, String> params = new HashMap<>();
        long groupCacheTime = TelleniaPreferenceManager.instance().getGroupCacheTime(ctx);
        params.put("groupCacheTime", groupCacheTime == 0 ? "" : String.valueOf(groupCacheTime));
        // Same URL and cache-time parameter as requestDealerInfo, but the call runs synchronously
        // and returns an InvokeResult, so it must not run on the main thread.
        return requestSync(ctx, url, null, params, true, true);
    }

    public static HttpHelper requestRecentUsedStudyTip(Context ctx,
                                                       final HttpCallback2 callback) {
        return requestAsnyc(ctx, "get",
                AppConstants.URL_RECENT_USED, null, null, true, false, false,
                callback);
    }

    /**
     * 获取是不是可以去登录
     *
     * @param context
     * @param callback
     */

    public static HttpHelper requestPwdlock(Context context, HttpCallback2 callback) {
        // Only delegates, so the pwdlock check and the dealer query send the same request to
        // URL_GET_PWDLOCK.
        return requestDealerInfo(context, callback);
    }

    /**
     * 获取业务配置
     *
     * @param ctx
     * @return
     */
    public static HttpHelper requestBizConfig(Context ctx,
                                              final AbstractFormedCallback callback) {
        return requestAsnyc(ctx, "get",
                AppConstants.URL_BizConfig, null, null, true, true, false,
                callback);

    }

    /**
     * 获取用户详细信息
     *
     * @param ctx
     * @return
     */
    public static HttpHelper requestUserInfo(Context ctx,
                                             final AbstractFormedCallback callback) {
        return requestAsnyc(ctx, "get",
                AppConstants.URL_USER_INFO, null, null, true, true, true,
                callback);

    }

    /**
     * 权限
     *
     * @param ctx
     * @return
     */
    public static HttpHelper requestQualification(Context ctx,
                                                  final HttpCallback2 callback) {
        return requestAsnyc(ctx, "get",
                AppConstants.URL_QUALIFICATION, null, null, true, true, false,
                callback);

    }

    /**
     * 获取token
     *
     * @param ctx
     * @return
     */
    public static HttpHelper requestCmsToken(Context ctx,
                                             final HttpCallback2 callback) {
        return requestAsnyc(ctx, "get",
                AppConstants.URL_GEI_CMS_TOKEN, null, null, true, true, false,
                callback);

    }

    public static HttpHelper requestDealerCanbeRelated(Context context, String dealerNo, final HttpCallback2 callback) {
        // dealerNo fills the {dealerNo} placeholder in the URL template; it is not sent as a query
        // parameter.
        return requestAsnyc(context, "get",
                AppConstants.URL_IS_DEALER_CAN_BE_RELATIVED.replace("{dealerNo}", dealerNo), null, null, true, false, true,
                callback);
    }

    public static HttpHelper requestIsPhoneCanRegister(Context context, String mobileNo, final HttpCallback2 callback) {
        return requestAsnyc(context, "get", AppConstants.URL_is_phone_member.replace("{dealerNo}", mobileNo), null, null, true, false, true, callback);
    }

    public static HttpHelper requestAuthorization(Context context, String code, HttpCallback2 callback) {
        String url = AppConstants.URL_AUTHORIZATION;
        // TreeMap keeps its keys in sorted order, so parameters are iterated alphabetically and
        // not in insertion order.
        Map<String, String> params = new TreeMap<>();
        params.put("mobileAuth", code);
        return requestAsnyc(context, "post", url, null, params, true, false, true, callback);
    }

    public static HttpHelper registerByRelatedNoAndRandomCode(Context context, String mobileNo,
                                                              String relatedNo, String code, final HttpCallback2 callback) {
        String url = AppConstants.URL_check_related_no;
        // Body parameters are sent as JSON through requestPostJsonAsnyc rather than as form
        // fields; relatedNo is sent under the key relativeNo.
        TreeMap<String, String> params = new TreeMap<String, String>();
        params.put("mobileNo", mobileNo);
        params.put("relativeNo", relatedNo);
        params.put("randomCode", code);
        return requestPostJsonAsnyc(context, "post", url, null, params,
                true, false, true, callback);
    }

    public static HttpHelper registerByRelatedNoAndValidCode(Context context, String
            mobileNo, String relatedNo, String validCode, String code, final HttpCallback2 callback) {
        // Same URL and body as registerByRelatedNoAndRandomCode plus mobileValidCode; the last
        // flag passed to requestPostJsonAsnyc is false here instead of true.
        String url = AppConstants.URL_check_related_no;
        TreeMap<String, String> params = new TreeMap<String, String>();
        params.put("mobileNo", mobileNo);
        params.put("relativeNo", relatedNo);
        params.put("mobileValidCode", validCode);
        params.put("randomCode", code);
        return requestPostJsonAsnyc(context, "post", url, null, params,
                true, false, false, callback);
    }


    public static HttpHelper requestQuickLogin(Context ctx, String mobile, String validCode,
                                               final HttpCallback2 callback) {
        TreeMap<String, String> params = new TreeMap<String, String>();

        params.put("username", mobile);
        // The SMS code travels in the password field, and loginType "sms" marks it as a code
        // rather than a password.
        params.put("password", validCode);
        params.put("terminalType", "mobile");
        params.put("loginType", "sms");

        return requestAsnyc(ctx, "post", AppConstants.URL_cenarius_login, null, params,
                true, false, true, callback);
    }


    public static HttpHelper requestQuickCheckNum(Context context, String mobile,
                                                  final HttpCallback2 callback) {
        // The mobile number is appended straight onto the URL, so the constant must end where the
        // number belongs; nothing is sent as a parameter.
        return requestAsnyc(context, "post", AppConstants.URL_QUICK_LOGIN_CHECK_CODE + mobile, null,
                null,
                true, false, true, callback);
    }

    public static HttpHelper requestSendSmsMessage(Context context, String mobile,
                                                   final HttpCallback2 callback) {
        // Bypasses the shared request helpers: the body is a JSON array holding one object, the
        // URL is produced by OpenApi, and OkHttp runs the call.
        String url = AppConstants.URL_SEND_MSG_CODE;
        JSONArray array = new JSONArray();
        JSONObject jsonObject1 = new JSONObject();
        try {
            jsonObject1.put("mobile", mobile);
            jsonObject1.put("validClass", "C01");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        array.put(jsonObject1);
        JSONObject jsonObject = new JSONObject();
        try {
            // These headers go to OpenApi as a JSON string to build the URL, and the same three
            // are set again on the HTTP request below.
            jsonObject.put("Accept", "application/json");
            jsonObject.put("Content-Type", "application/json");
            jsonObject.put("X-Requested-With", "OpenAPIRequest");

        } catch (JSONException e) {
            e.printStackTrace();
        }

        // openApiForAjax receives the URL, the header JSON and the body JSON, and the returned
        // string becomes the actual request URL.
        String openApiUrl = OpenApi.openApiForAjax(url, jsonObject.toString(), array.toString());

        Request.Builder builder = new Request.Builder().url(openApiUrl)
                .header("Accept", "application/json")
                .header("Content-Type", "application/json")
                .header("X-Requested-With", "OpenAPIRequest")
                .post(RequestBody.create(MediaType.parse("application/json"), array.toString()));

        Request build ;
        // builder is always a Request.Builder, so the else branch runs and the request is built
        // through OkHttp3Instrumentation.
        if (!(builder instanceof Request.Builder)) {
            build = builder.build();
        } else {
            //hook OkHttp3完成拦截
            build = OkHttp3Instrumentation.build((Request.Builder) builder);
        }
        OkHttpClient mOkHttpClient = OkHttpClientHelper.getDefaultClient();
        Call call;
        // For a non-null client the else branch runs, so the call is created through
        // OkHttp3Instrumentation as well.
        if (!(mOkHttpClient instanceof OkHttpClient)) {
            call = mOkHttpClient.newCall(build);
        } else {
            //hook OkHttp3完成拦截
            call = OkHttp3Instrumentation.newCall((OkHttpClient) mOkHttpClient, build);
        }
        // OkHttp delivers these callbacks on a background thread, so the callback must switch to
        // the main thread itself before touching any UI.
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // Network failures reach the callback through onError, as xUtils errors do, so one
                // HttpCallback2 handles both request paths.
                callback.onError(e, false);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                int httpCode = response.code();
                if (httpCode >= 200 && httpCode < 300) {
                    // Only 2xx codes are read as a body; for example 204 still reaches onSuccess,
                    // while 404 or 500 goes to onError.
                    String mResult = response.body().string();
                    callback.onSuccess(mResult);
                } else {
                    // No exception exists for an HTTP error status, so null is passed; an
                    // AbstractFormedCallback then reports an empty error message.
                    callback.onError(null, false);
                }
            }
        });
        // Returns null rather than an HttpHelper, so callers receive results only through the
        // callback.
        return null;
    }

    /**
     * 获取应用配置，请求失败时使用本地缓存的配置
     *
     * @param ctx
     * @param _callback
     */
    public static void requestAppConfig(
            Context ctx,
            final AbstractFormedCallback _callback) {
        // The wrapper passes successes straight through but turns failures into a success when a
        // cached config exists.
        AbstractFormedCallback callback = new AbstractFormedCallback() {
            @Override
            public void onSucced(Result result) {
                if (_callback != null) {
                    _callback.onSucced(result);
                }
            }

            @Override
            public void onFailed(Result result) {
                // Guards against a null Result so the cached data always has an object to be
                // written into.
                if (result == null) {
                    result = new Result();
                }
                // Uses the application context rather than ctx, since this callback can run after
                // the calling screen has gone.
                String oldVersion = TelleniaPreferenceManager.instance().getAppConfig(BupmApplication.application);
                if (!TextUtils.isEmpty(oldVersion)) {
                    // For example, when the request fails and a config was saved earlier, the
                    // caller's onSucced receives content APPCONFIG_FROM_CACHE and returnObject
                    // holding the saved string.
                    result.setContent(APPCONFIG_FROM_CACHE);
                    result.setReturnObject(oldVersion);
                    if (_callback != null)
                        _callback.onSucced(result);
                } else {
                    // The caller sees a failure only when the request failed and no config has
                    // been cached.
                    if (_callback != null)
                        _callback.onFailed(result);
                }
            }

            @Override
            public void onFinished() {
                // Lifecycle events are forwarded too, so the caller's onFinished and onCancelled
                // still run through the wrapper.
                if (_callback != null)
                    _callback.onFinished();
            }

            @Override
            public void onCancelled(org.xutils.common.Callback.CancelledException cex) {
                if (_callback != null)
                    _callback.onCancelled(cex);
            }


        };
        // The array holds alternating names and values: appIdentify and pushIdentify are both set
        // to PUSH_APP_NAME. The returned HttpHelper is discarded, so this request cannot be
        // cancelled by the caller.
        requestAsnyc(ctx, "get",
                AppConstants.URL_AppConfig,
                new String[]{
                        "appIdentify",
                        AppConstants.PUSH_APP_NAME,
                        "pushIdentify",
                        AppConstants.PUSH_APP_NAME}, callback);
    }

    /**
     * 获取七牛Token
     *
     * @param ctx
     * @param token
     * @return
     */
    public static InvokeResult requesQiniuSync(Context ctx, String token) {
        // 相对地址补全为完整地址
        String url = !token.contains("http://") && !token.contains("https://")
                ? AppConstants.URL_DOMAIN_ROOT + token : token;
        return requestSync(ctx, url);
    }

    public static HttpHelper requestUnreadMsgNum(
            Context ctx,
            Map<String, String> parms,
            final HttpCallback2 callback) {
        // The caller's map is passed through as given; nothing is added or removed here.
        return requestAsnyc(ctx, "get",
                AppConstants.URL_GET_UNREAD_MSG_NUM, parms, callback);

    }

    public static HttpHelper requestLogout(Context ctx, String parmCode,
                                           final HttpCallback2 callback) {
        // Sent as an HTTP DELETE, with parmCode appended directly onto URL_LOGOUT.
        return requestAsnyc(ctx,
                "delete",
                AppConstants.URL_LOGOUT + parmCode, null, null, true, false,
                false, callback);

    }

    /**
     * 进行埋点之后  模拟请求
     *
     * @param ctx
     * @param parm
     * @return
     */
    public static InvokeResult requestReportUrl(Context ctx, String url,
                                                Map<String, String> parm) {
        // Runs synchronously on the caller's thread, with the given URL and parameters passed
        // through unchanged.
        return requestSync(ctx, url, null, parm, true, true);
    }


    /**
     * 竖版营销图片json数据加载
     *
     * @param ctx
     * @param ptouchMd
     * @param count
     * @return
     */
    public static InvokeResult requestByJsonParam(Context ctx, String jsonParam, String ptouchMd, String count,
                                                  boolean hasToken, boolean isParamMap) {
        // Every argument is passed to requestPushSync unchanged, and its InvokeResult is returned
        // as is.
        return requestPushSync(ctx, jsonParam, ptouchMd, count, hasToken, isParamMap);
    }

    public static HttpHelper requestScanLogin(
            Context ctx,
            String url,
            HashMap<String, String> parms,
            final HttpCallback2 callback) {

        return requestAsnyc(ctx, "get",
                url, null, parms, true, true, true, callback);

    }


    /**
     * 同时请求百科和视频
     *
     * @param context
     * @param url
     * @param parms
     * @return
     */
    public static InvokeResult requestGet(Context context, String url,
                                          Map<String, String> parms) {
        // Synchronous, so it blocks the caller until the response or an error returns.
        return requestSync(context, "get", url, null, parms, true, true);
    }


    /**
     * 获取人脸识别
     *
     * @param ctx
     * @param callback
     * @return
     */
    public static HttpHelper requestAuthCode(Context ctx,
                                             final HttpCallback2 callback) {
        return requestAsnyc(ctx, "get",
                AppConstants.URL_ACCOUNT_GETAUTHCODEID, null, null, true, false,
                true, callback);
    }

    /**
     * @param ctx
     * @param url
     * @return
     */
    public static HttpHelper getToken(Context ctx, String url,
                                      final HttpCallback2 callback) {
        // Any URL may be passed; it is used as is and no parameters are added.
        return requestAsnyc(ctx, "get", url, null, null, true,
                false, true, callback);
    }

    /**
     * 获取二维码的路由地址
     *
     * @param ctx
     * @param url
     * @return
     */
    public static HttpHelper requestRoute(Context ctx, String url,
                                          final HttpCallback2 callback) {
        return requestAsnyc(ctx, "get", url, callback);
    }

    public static HttpHelper requestStoreMsgCount(Context ctx, String identify, final AbstractFormedCallback callback) {
        // String.equals on the literal is null-safe: "CUSTOMER" maps to G002, and every other
        // value, null included, maps to G001.
        String process = "CUSTOMER".equals(identify) ? "G002" : "G001";
        return requestAsnyc(ctx, "get", AppConstants.URL_INDEX_STORE_MGS_COUNT, new String[]{"poProcessCode", process}, null, true, true, false,
                callback);
    }

    public static HttpHelper requestMyTabMenuMsgCount(Context ctx, final AbstractFormedCallback callback) {
        // The status filter is one comma-separated value, so the three states are sent in a single
        // parameter.
        return requestAsnyc(ctx, "get", AppConstants.URL_MY_TAB_MENU_COUNT, new String[]{"orderStatus", "PENDING,DELIVERIED,EVALUATING"}, null, true, true, false,
                callback);
    }

    /**
     * 员工登录
     *
     * @param ctx
     * @param jobNo
     * @param pwd
     * @param _callback
     * @return
     */
    public static HttpHelper requestEmployeeLogin(Context ctx, String jobNo, String pwd,
                                                  final HttpCallback2 _callback) {
        // Parameters are name/value pairs in one array, so jobNo goes out under the name dealerNo
        // and pwd under password.
        return requestAsnyc(ctx, "post", AppConstants.URL_EMPLOYEE_LOGIN,
                new String[]{"dealerNo", jobNo, "password", pwd}, false,
                _callback);
    }

    /**
     * 取得测试员工账号
     *
     * @param ctx
     * @param identify
     * @param _callback
     * @return
     */
    public static HttpHelper requestEmployeeSelectAccount(Context ctx, String identify,
                                                          final HttpCallback2 _callback) {
        return requestAsnyc(ctx, "get", AppConstants.URL_EMPLOYEE_TEST_ACCOUNT,
                new String[]{"type", identify}, false,
                _callback);
    }


    /**
     * 「我」界面背景图
     *
     * @param ctx
     * @param callback
     * @return
     */
    public static HttpHelper requestMeBg(Context ctx,
                                         final AbstractFormedCallback callback) {
        // No parameters are sent; only the URL and a single flag are passed.
        return requestAsnyc(ctx, "get", AppConstants.URL_INDEX_ME_BG, true, callback);
    }

    public static HttpHelper homePageGetRequest(Context ctx, String url,
                                                Map<String, String> params,
                                                String qiniuParams,
                                                HttpCallback2 callback) {
        // Both the parameter map and the qiniuParams string go to the matching requestAsnyc
        // overload unchanged.
        return requestAsnyc(ctx, "get", url, params, qiniuParams, callback);
    }


    /**
     * 获取是不是可以去签署协议
     *
     * @param ctx
     * @param callback
     */
    public static HttpHelper requestAgreeAgreementInfo(Context ctx, HttpCallback2 callback) {
        String url = AppConstants.URL_LOGINED_AGREE_AGREEMENT_INFO;
        String userAccount = TelleniaPreferenceManager.instance().getUserAccount(ctx);
        Map<String, String> parm = new TreeMap<String, String>();
        // With no stored account, the access token from LoginWidget is sent as userName, and
        // isAccessToken tells the server which kind of value it holds.
        if (TextUtils.isEmpty(userAccount)) {
            userAccount = LoginWidget.getAccessToken();
            // A null token becomes an empty string so the userName parameter is still sent.
            if (userAccount == null) {
                userAccount = "";
            }
            parm.put("isAccessToken", "true");
        }
        // When a stored account exists, userName carries it and isAccessToken is left out
        // entirely.
        parm.put("userName", userAccount);
        parm.put("terminalType", "MOBILE");
        return requestAsnyc(ctx, "post", url, null, parm, true, false, true, callback);
    }

}
