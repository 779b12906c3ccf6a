/*
 * Wraps a caller's xUtils string callback so that a request is timed, logged to CatTool and
 * checked for gateway errors and session kick-out before results reach the caller. beforeRequest
 * records the URI, the start time and a text copy of the body parameters. afterRequest stores the
 * HTTP status in invokeResult.realcode, which the success and error handlers then read. onSuccess
 * and onError can show toasts on the UI thread, detect kick-out from the body, exceptionCode or
 * status 302/401, report a response code and elapsed time through CatTool.pv3, and then forward to
 * the wrapped callback. onFinished hands the shared InvokeResult to HttpCallback2 callers.
 */
package com.tellenia.bupm.common.http;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import com.google.gson.JsonParseException;
import com.tellenia.bupm.BupmApplication;
import com.tellenia.bupm.R;
import com.tellenia.bupm.common.cat.CatTool;
import com.tellenia.bupm.common.utils.NetworkUtils;
import com.tellenia.bupm.common.utils.TextUtil;
import com.tellenia.bupm.constants.AppConstants;
import com.tellenia.bupm.dialog.AuthenticationDialog;
import com.tellenia.bupm.entity.InvokeResult;
import com.tellenia.bupm.plugins.bslnetwork.NetWorkRespParser;
import com.m.cenarius.route.NetworkExceptionHelper;
import com.m.cenarius.utils.ToastUtils;

import java.io.IOException;
import java.net.MalformedURLException;
import java.net.ProtocolException;
import java.net.SocketTimeoutException;
import java.net.URISyntaxException;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.common.util.KeyValue;
import org.xutils.common.util.LogUtil;
import org.xutils.ex.HttpException;
import org.xutils.http.HttpMethod;
import org.xutils.http.RequestParams;
import org.xutils.http.app.RequestInterceptListener;
import org.xutils.http.request.UriRequest;

/**
 * Serves both as the response callback and, through RequestInterceptListener, as the hook xUtils
 * calls around the request. One instance holds the URI, timing and result of one request in its
 * fields.
 */
public class HttpConnectCallback implements Callback.CommonCallback<String>, RequestInterceptListener {
    /**
     * Marker searched for inside a response's exceptionCode to detect kick-out.
     * checkErrorCodeKickout and toastedHttpException both match it with contains, not equals.
     */
    public static final String HEADER_KICKOUT_EXCEPTION_CODE = "gbss.gateway.common.logininfo.kickout";
    private boolean isOpenCookies = true;//cookies
    /**
     * When true, onSuccess checks the body for kick-out markers and may return without calling the
     * wrapped callback, and onError reports a response code through reportErrorCode.
     */
    private boolean isInterceptErrorCallback = true;//是否拦截错误回调
    private Callback.CommonCallback<String> callback;
    private Context mContext;
    /**
     * Outcome shared across the callbacks: afterRequest sets realcode, onSuccess, onError and
     * onCancelled set status, and onFinished passes the whole object to an HttpCallback2.
     */
    public InvokeResult invokeResult;
    /**
     * Set in beforeRequest. The pv3 calls made after the response report the milliseconds elapsed
     * since this time.
     */
    private long requestStartTime = 0;
    /**
     * requestUri labels CatTool metrics, while uri below is tested for gateway prefixes and put
     * into crash reports. beforeRequest gives both the same value.
     */
    private String requestUri = "";
    private String uri;
    /**
     * When true, response and error messages are shown as toasts, posted to the UI thread.
     */
    private boolean isShowErrors;
    private HttpMethod httpMethod;

    /**
     * Text copy of the body used only in crash reports. It stays empty for methods without a body,
     * or when there are neither key-value params nor raw content.
     */
    private String postPrams = "";

    public HttpConnectCallback(Context context, HttpMethod httpMethod,
                               boolean isOpenCookies, boolean isInterceptErrorCallback,
                               boolean isShowErrors, Callback.CommonCallback<String> callback) {
        this.mContext = context;
        this.isOpenCookies = isOpenCookies;
        this.isInterceptErrorCallback = isInterceptErrorCallback;
        this.callback = callback;
        // A fresh InvokeResult per instance means getResult returns the outcome of this callback's
        // own request.
        invokeResult = new InvokeResult();
        this.isShowErrors = isShowErrors;
        this.httpMethod =httpMethod;
    }


    @Override
    public void beforeRequest(UriRequest request) throws Throwable {
        LogUtil.d("beforeRequest:");

        // Captured before parameter parsing, so crash reports still carry the URI if getPostParams
        // throws.
        uri=request.getRequestUri();
        // A failure while reading params is only printed, so a malformed body never aborts
        // beforeRequest.
        try{

            getPostParams(request);
        }catch(Exception e){

            e.printStackTrace();
        }
        // Timing starts after parameter parsing, so reported durations leave that work out.
        requestStartTime = System.currentTimeMillis();
        requestUri = request.getRequestUri();

       // With no connection, a network-not-open metric is recorded with zero size and zero time.
       // The method still returns normally.
       if(!NetworkUtils.isNetworkConnected(mContext)){
           CatTool.pv3(requestUri, CatTool.RESP_CODE_NETWORK_NOT_OPEN, 0, 0, 0);
       }
    }

    /**
     * Example: body params a=1 and b=2 with no raw content give "BodyParams:\na=1&b=2&". Raw
     * content is appended after "\nBodyContent:\n".
     */
    private void getPostParams(UriRequest request) {

        RequestParams params = request.getParams();
        // Tests the method passed to the constructor, not one read from the request, so a mismatch
        // changes whether the body is captured.
        if (HttpMethod.permitsRequestBody(httpMethod)) {
            List<KeyValue> listParams = params.getBodyParams();
            String valueStr = params.getBodyContent();

            if (listParams != null && listParams.size() > 0) {
                postPrams = "BodyParams:\n";
                for (KeyValue kv : listParams) {
                    postPrams = postPrams + kv.key + "=" + kv.getValueStrOrEmpty() + "&";
                }
            }


            // Raw content is appended even when there are no key-value params. In that case
            // postPrams begins with the newline.
            if (!TextUtils.isEmpty(valueStr)) {
                postPrams = postPrams + "\nBodyContent:\n" + valueStr;
            }


        }
    }

    @Override
    public void afterRequest(UriRequest request) throws Throwable {
        LogUtil.d("afterRequest");
        // The status stored here is what onSuccess forwards to HttpCallback2 and what onError
        // compares against 503, 504, 302 and 401.
        invokeResult.realcode = request.getResponseCode();
    }

    @Override
    public void onSuccess(final String result) {
        LogUtil.d("返回结果" + result);


        // The toast logic runs later on the UI thread. The metric and callback steps below do not
        // wait for it.
        if (isShowErrors) {
            BupmApplication.application.runOnUiThread(new Runnable() {
                @Override
                public void run() {

                    // Gateway URLs toast every failure body and report unparsable bodies. Other
                    // URLs toast only when exceptionMessage is non-empty, and ignore bodies that
                    // are not JSON.
                    boolean isNeedToastErrorMsg = uri != null && (uri.toLowerCase().startsWith("https://gbss")
                            || uri.toLowerCase().startsWith("https://gateway"));

                    if (isNeedToastErrorMsg) {

                        String code = "";
                        try {
                            JSONObject jsonObject = new JSONObject(result);
                            // optBoolean yields false when "success" is absent, so a JSON body
                            // without that field counts as a failure and shows a toast.
                            boolean success = jsonObject.optBoolean("success");

                            if (!success) {
                                String resultMsg = jsonObject.optString("exceptionMessage");
                                // Normalises the status into a prefix. Example: "http.500" becomes
                                // "500" and then "500:". "http.200" ends up as "" and a
                                // non-numeric value also gives "", so no prefix is shown.
                                code = jsonObject.optString("httpStatus", "");
                                if (code.contains("http.")) {
                                    code = code.replaceAll("http.", "");
                                }

                                try {
                                    Integer.parseInt(code);

                                } catch (NumberFormatException e) {
                                    e.printStackTrace();
                                    code = "";
                                }

                                if (!TextUtils.isEmpty(code)) {
                                    code += ":";
                                }

                                if ("200:".equals(code)) {
                                    code = "";
                                }


                                // A message that passes TextUtil.isValidate is shown after the
                                // code prefix. Otherwise the generic retry text is shown with the
                                // same prefix.
                                if (TextUtil.isValidate(resultMsg)) {
                                    ToastUtils.showToast(BupmApplication.application, code + resultMsg);
                                } else {
                                    String message = BupmApplication.application.getResources().getString(R.string.system_error_try_again_moment);
                                    ToastUtils.showToast(BupmApplication.application, code + message);
                                }
                            }
                        } catch (JSONException e) {
                            // A gateway body that is not JSON is shown as code -107, and the raw
                            // body goes into the crash report.
                            LogUtil.e(e.toString());
                            String message = BupmApplication.application.getResources().getString(R.string.system_error_try_again_moment);
                            code = "-107" + ":";
                            ToastUtils.showToast(BupmApplication.application, code + message);
                            reportNetworkException(code + message, result, e);
                        }
                    } else {

                        // Non-gateway branch: it uses the same status normalisation as above, but
                        // stays silent when exceptionMessage is empty or the body fails to parse.
                        try {
                            JSONObject jsonObject = new JSONObject(result);
                            boolean success = jsonObject.optBoolean("success");
                            String resultMsg = jsonObject.optString("exceptionMessage");
                            String code = "";

                            code = jsonObject.optString("httpStatus", "");

                            if (!success) {
                                if (code.contains("http.")) {
                                    code = code.replaceAll("http.", "");
                                }

                                try {
                                    Integer.parseInt(code);

                                } catch (NumberFormatException e) {
                                    e.printStackTrace();
                                    code = "";
                                }

                                if (!TextUtils.isEmpty(code)) {
                                    code += ":";
                                }
                                if ("200:".equals(code)) {
                                    code = "";
                                }

                                if (!TextUtils.isEmpty(resultMsg)) {
                                    if (TextUtil.isValidate(resultMsg)) {
                                        ToastUtils.showToast(BupmApplication.application, code + resultMsg);
                                    } else {
                                        String message = BupmApplication.application.getResources().getString(R.string.system_error_try_again_moment);
                                        ToastUtils.showToast(BupmApplication.application, code + message);
                                    }
                                }


                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                    }
                }
            });
        }

        // Status is set to OK before the kick-out checks, so a kicked-out response still reports
        // RESULT_OK in onFinished.
        invokeResult.status = InvokeResult.RESULT_OK;
        if (isInterceptErrorCallback) {
            // A body that is exactly "/login" means kick-out. The dialog is shown, a kick-out
            // metric is logged, and the method returns before returnObject is set or the wrapped
            // callback runs.
            if ("/login".equals(result)) {
                CatTool.pv3(requestUri, CatTool.RESP_CODE_KICK_OUT, 0, TextUtils.isEmpty(result) ? 0 :
                        result.getBytes().length, (int) (System.currentTimeMillis() -
                        requestStartTime));
                AuthenticationDialog.getInstance().showKickOutDialog(mContext);
                return;
            }
            try {
                // A JSON body whose exceptionCode holds the kick-out marker also ends delivery
                // here. A non-JSON body only prints the parse error and goes on to normal
                // delivery.
                if (checkErrorCodeKickout(new JSONObject(result))) {
                    CatTool.pv3(requestUri, invokeResult.realcode, 0, TextUtils.isEmpty(result) ? 0 :
                            result.getBytes().length, (int) (System.currentTimeMillis() -
                            requestStartTime));
                    return;
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        invokeResult.returnObject = result;

        if (callback != null) {
            // HttpCallback2 receives the HTTP status as a string, for example "200", before its
            // onSuccess runs.
            if (callback instanceof HttpCallback2) {
                ((HttpCallback2) callback).setErrorCode(invokeResult.realcode + "");
            }
            callback.onSuccess(result);
        }

        // The metric code comes from getRealRespCode, so an HTTP 200 body carrying
        // "httpStatus":"http.500" is counted as 500. The size is the byte length in the default
        // charset, or 0 when the body is empty.
        CatTool.pv3(requestUri, getRealRespCode(result, invokeResult.realcode), 0, TextUtils.isEmpty(result) ? 0 :
                result.getBytes().length, (int) (System.currentTimeMillis() -requestStartTime));
    }

    /**
     * 获取真实的错误码
     */
    private int getRealRespCode(String result, int realcode) {

        // Uses do/while(false) so each failed check breaks out to return realcode. Example:
        // {"success":false,"httpStatus":"http.404"} returns 404. If success is true or missing, or
        // httpStatus lacks the "http." prefix, the HTTP status is kept instead.
        String httpStatus = "";
        //解析服务器返回的错误码
        do{

            if(TextUtils.isEmpty(result)) {

                break;
            }

            // A plain substring test avoids JSON parsing for bodies that cannot hold a status.
            if(!result.contains("httpStatus")) {

                break;
            }

            JSONObject errObj = null;

            try {
                errObj  = new JSONObject(result);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            if(errObj == null) {
                break;
            }

            if(!errObj.has("success")) {
                break;
            }

           boolean success = errObj.optBoolean("success", true);
            if(success){
                break;
            }

            httpStatus = errObj.optString("httpStatus");
            if(TextUtils.isEmpty(httpStatus) || !httpStatus.startsWith("http.")) {
                break;
            }

            // Here replace is literal, so "http.404" becomes "404". A non-numeric remainder breaks
            // out, and the HTTP status is used.
            String code = httpStatus.replace("http.", "");

            try {
                int codeNum = Integer.parseInt(code);
                return codeNum;
            } catch (NumberFormatException e) {
                e.printStackTrace();
                break;
            }
        }while(false);
        return realcode;
    }


    /**
     * 问题上报
     */
    protected void reportNetworkException(String message, String response, Throwable error) {
        // Reports go nowhere without a URI. Errors that NetworkExceptionHelper classes as network
        // failures are not reported either.
        if (TextUtils.isEmpty(uri)) {
            return;
        }
        try {
            if (NetworkExceptionHelper.isNetworkException(error)) {
                return;
            }

            // For the app-config URL the message text is replaced, keeping any code before the
            // first colon. For example, "-107:xyz" becomes "-107:" followed by the fixed text.
            if (uri != null && uri.contains(AppConstants.URL_AppConfig)) {
                if (message.contains(":")) {
                    message = message.substring(0, message.indexOf(":")) + ":系统加载失败，请重新尝试。（03）";
                } else {
                    message = "系统加载失败，请重新尝试。（03）";
                }
            }

            // Report body order is Uri, HttpMethod, Post Params when present, Response, then the
            // stack trace when there is an error.
            StringBuilder paramsBuffer = new StringBuilder();
            paramsBuffer.append("\n");
            paramsBuffer.append("Uri:");
            paramsBuffer.append(uri);
            paramsBuffer.append("\n");

            paramsBuffer.append("HttpMethod:");
            paramsBuffer.append(httpMethod);

            if (!TextUtils.isEmpty(postPrams)) {
                paramsBuffer.append("\nPost Params:\n");
                paramsBuffer.append(postPrams);
            }

            paramsBuffer.append("\n");
            paramsBuffer.append("Response:");
            paramsBuffer.append("\n");
            paramsBuffer.append(response);

            apendStackTrace(paramsBuffer, error);
            CatTool.onNativeCatCrashed(message, paramsBuffer.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 在stringBuffer附加异常堆栈信息
     */
    private void apendStackTrace(StringBuilder paramsBuffer,
                                 Throwable error) {
        // A null error adds nothing. Otherwise the exception's toString comes first, then each
        // frame on its own line with an "at\t" prefix.
        if (error != null) {
            paramsBuffer.append("\n");
            paramsBuffer.append("StackTrace:");
            paramsBuffer.append("\n");
            paramsBuffer.append(error.toString() + "\n");
            StackTraceElement[] stackElements = error.getStackTrace();
            if (stackElements != null && stackElements.length > 0) {
                for (StackTraceElement stackElement : stackElements) {
                    paramsBuffer.append("at\t" + stackElement.toString());
                    paramsBuffer.append("\n");
                }
            }
        }
    }


    @Override
    public void onError(final Throwable ex, boolean isOnCallback) {
        LogUtil.d("返回结果---->错误", ex);

        // Branch order matters. 503 and 504 come first, then any other status from 300 up except
        // 302 and 401. A timeout comes next, then the exception types, which are checked only for
        // non-302/401 statuses. A 302 or 401 shows no toast here; reportErrorCode treats those as
        // kick-out.
        if (isShowErrors) {
            BupmApplication.application.runOnUiThread(new Runnable() {
                @Override
                public void run() {

                    if (invokeResult.realcode == 503) {
                        String msg = "好火爆！好火爆！亲等下再试试，不着急哦！";
                        ToastUtils.showToast(mContext, msg);
                        reportNetworkException(invokeResult.realcode + ":" + msg, "", ex);

                    } else if (invokeResult.realcode == 504) {
                        String msg = "好火爆！好火爆！亲等下再试试，不着急哦。";
                        ToastUtils.showToast(mContext, msg);
                        reportNetworkException(invokeResult.realcode + ":" + msg, "", ex);
                    } else if ((invokeResult.realcode >= 300) && (invokeResult.realcode != 302) && (invokeResult.realcode != 401)) {
                        // toastedHttpException is tried first. The generic "service busy" toast
                        // appears only when it returns false, that is, when it neither showed a
                        // message nor found a kick-out.
                        if (ex != null && ex instanceof HttpException) {
                            HttpException httpEx = (HttpException) ex;
                            boolean isOk = toastedHttpException(httpEx);
                            if (!isOk) {
                                ToastUtils.showToast(mContext, invokeResult.realcode + ":" + mContext.getString(R.string.service_lazy_try_again_monet));
                                reportNetworkException(invokeResult.realcode + ":" + mContext.getString(R.string.service_lazy_try_again_monet), "", ex);
                            }
                        } else {
                            ToastUtils.showToast(mContext, invokeResult.realcode + ":" + mContext.getString(R.string.service_lazy_try_again_monet));
                            reportNetworkException(invokeResult.realcode + ":" + mContext.getString(R.string.service_lazy_try_again_monet), "", ex);
                        }
                    } else if (ex != null && ex instanceof SocketTimeoutException) {
                        ToastUtils.showToast(BupmApplication.application, "-103:" + BupmApplication.application.getString(R.string.connect_time_out_try_again_monet));
                        new NetWorkRespParser().checkTimeOut(requestUri, System.currentTimeMillis() - requestStartTime);
                    } else if (invokeResult.realcode != 302 && invokeResult.realcode != 401) {
                        // 302 and 401 are treated as kick-out, not as network errors
                        if (ex == null) {
                            ToastUtils.showToast(mContext, invokeResult.realcode + ":" + mContext.getString(R.string.service_lazy_try_again_monet));
                            reportNetworkException(invokeResult.realcode + ":" + mContext.getString(R.string.service_lazy_try_again_monet), "", ex);
                        } else if (ex instanceof JsonParseException) {
                            String message = BupmApplication.application.getResources().getString(R.string.system_error_try_again_moment);
                            String code = "-107";
                            ToastUtils.showToast(BupmApplication.application, code + ":" + message);
                            reportNetworkException(code + ":" + message, "", ex);
                        } else if (ex instanceof HttpException) {
                            HttpException httpEx = (HttpException) ex;
                            boolean isOk = toastedHttpException(httpEx);
                            if (!isOk) {
                                ToastUtils.showToast(mContext, invokeResult.realcode + ":" + mContext.getString(R.string.service_lazy_try_again_monet));
                                reportNetworkException(invokeResult.realcode + ":" + mContext.getString(R.string.service_lazy_try_again_monet), "", ex);

                            }
                        } else if (ex instanceof ProtocolException || ex instanceof MalformedURLException
                                || ex instanceof URISyntaxException) {
                            String code = "-102";
                            ToastUtils.showToast(mContext, code + ":" + mContext.getString(R.string.system_error_try_again_moment));
                            reportNetworkException(code + ":" + mContext.getString(R.string.system_error_try_again_moment), "", ex);

                        } else if (ex instanceof IOException && Build.VERSION.SDK_INT < 19 && !TextUtils.isEmpty(ex.getMessage())
                                && ex.getMessage().contains("No authentication challenges found")
                                && BupmApplication.application.islogined) {
                            invokeResult.realcode = 401;
                        } else {
                            String code = "";
                            // The code prefix is added only when realcode is non-zero. A failure
                            // with no status shows just the message.
                            if (!TextUtils.isEmpty("" + invokeResult.realcode) && !("" + invokeResult.realcode).equals("0")) {
                                code = invokeResult.realcode + ":";
                            }
                            ToastUtils.showToast(mContext, code + mContext.getString(R.string.service_lazy_try_again_monet));
                            reportNetworkException(code + mContext.getString(R.string.service_lazy_try_again_monet), "", ex);
                        }

                    }

                }
            });
        }
        // returnObject is reset to an empty string, so HttpCallback2 sees "" rather than an
        // earlier value on failure.
        invokeResult.status = InvokeResult.RESULT_FAILED;
        invokeResult.returnObject = "";
        if (isInterceptErrorCallback) {
            reportErrorCode(ex);
        }

        if (callback != null) {
            // An exception thrown by the wrapped onError is caught and printed, so onError returns
            // normally.
            try {
                callback.onError(ex, isOnCallback);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Returns true and starts kickOut when exceptionCode contains the marker, showing
     * exceptionMessage as a toast. A missing exceptionCode becomes "" and returns false.
     */
    private boolean checkErrorCodeKickout(JSONObject jsonObject) {
        String errorCodeStr = jsonObject.optString("exceptionCode");
        String exceptionMessage = jsonObject.optString("exceptionMessage");

        if (errorCodeStr.contains(HEADER_KICKOUT_EXCEPTION_CODE)) {
            ToastUtils.showToast(mContext, exceptionMessage);
            kickOut();
            return true;
        }
        return false;
    }

    private void reportErrorCode(Throwable ex) {
        // The metric code starts as the HTTP status. An HttpException's own code replaces it, and
        // the exception-type checks below may replace it again.
        int code = invokeResult.realcode;
        if (ex != null && ex instanceof HttpException) {
            HttpException httpException = (HttpException) ex;
            code = httpException.getCode();
        }
        HttpException httpException = ex instanceof HttpException ? ((HttpException) ex) : null;
        // Statuses 302 and 401 always mean kick-out. The dialog is shown and the metric is logged
        // with the code chosen above.
        if (invokeResult.realcode == 302
                || invokeResult.realcode == 401) {
            kickOut();
            CatTool.pv3(requestUri, code, 0, 0, (int) (System.currentTimeMillis() -
                    requestStartTime));
            return;
        } else if (invokeResult.realcode == 500) {
            if (httpException != null && httpException != null && !TextUtils.isEmpty(httpException.getResult())) {
                try {
                    JSONObject jsonObject = new JSONObject(httpException.getResult());
                    String code_str = jsonObject.optString("exceptionCode");
                    boolean is302http = !TextUtils.isEmpty(code_str) &&
                            ("http.302".equals(code_str) || "http.401".equals(code_str));
                    if (is302http) {
                        kickOut();
                        try {
                            String code_str_new = code_str.replace("http.", "");
                            int code_num = Integer.parseInt(code_str_new);
                            CatTool.pv3(requestUri, code_num, 0, 0,
                                    (int) (System.currentTimeMillis() -
                                            requestStartTime));
                        } catch (NumberFormatException e) {
                            e.printStackTrace();
                        }
                        return;
                    } else if (checkErrorCodeKickout(jsonObject)) {
                        CatTool.pv3(requestUri, code, 0, 0,
                                (int) (System.currentTimeMillis() -
                                        requestStartTime));
                        return;
                    }
                } catch (JSONException e) {
                    LogUtil.e(e.toString());
                }
            }
        }

        // SocketTimeoutException, ProtocolException and MalformedURLException are all
        // IOExceptions, so they must be tested before the generic IOException branch to keep their
        // own codes.
        if (ex != null) {
            if (ex instanceof SocketTimeoutException) {
                code = CatTool.RESP_CODE_DATA_OVER_TIME;
            } else if (ex instanceof JsonParseException) {
                code = CatTool.RESP_CODE_DATA_FORMAT_ERROR;
            } else if (ex instanceof ProtocolException || ex instanceof MalformedURLException
                    || ex instanceof URISyntaxException) {
                code = -1000;//protocal error
            } else if (ex instanceof IOException) {
                code = CatTool.RESP_CODE_IO;
            }
        }

        // Lack of connectivity overrides every code chosen above.
        if(!NetworkUtils.isNetworkConnected(mContext)){
            code = CatTool.RESP_CODE_NETWORK_NOT_OPEN;
        }

        // A code still at 0, meaning no status and no recognised exception, is reported as
        // unknown.
        code = code == 0 ? CatTool.RESP_CODE_UNKNOWN : code;
        CatTool.pv3(requestUri, code, 0, 0, (int) (System.currentTimeMillis() -
                requestStartTime));
    }


    /**
     * 判断并显示 httpException message
     *
     * @param httpException 需要显示的 httpException
     * @return 是否已经显示过 HttpExcpetion
     */
    private boolean toastedHttpException(HttpException httpException) {
        // True means handled, so the caller shows nothing more: a kick-out marker, an
        // "http.302"/"http.401" status, or a valid message already shown. An empty body, a
        // non-JSON body or an invalid message returns false.
        if (httpException != null && !TextUtils.isEmpty(httpException.getResult())) {
            try {
                JSONObject jsonObject = new JSONObject(httpException.getResult());
                String resultMsg = jsonObject.optString("exceptionMessage");
                String errorCodeStr = jsonObject.optString("exceptionCode");
                String code = jsonObject.optString("httpStatus", "");
                if (TextUtil.isValidate(errorCodeStr) && errorCodeStr.contains(HEADER_KICKOUT_EXCEPTION_CODE)) {
                    return true;
                }
                if (TextUtil.isValidate(resultMsg)) {
                    // The status prefix falls back to the HTTP code. For example,
                    // {"exceptionMessage":"x","httpStatus":"http.409"} shows "409:x", and without
                    // the "http." prefix the HTTP code replaces 409.
                    int num = invokeResult.realcode;
                    if (!TextUtils.isEmpty(code) && code.startsWith("http.")) {
                        String code_new = code.replace("http.", "");
                        try {
                            num = Integer.parseInt(code_new);

                            //这里可能会有踢线的状态，如果是，就不要弹了
                            if (num == 302 || num == 401) {
                                return true;
                            }
                        } catch (NumberFormatException e) {
                            e.printStackTrace();
                        }

                    }

                    ToastUtils.showToast(BupmApplication.application, num + ":" + resultMsg);
                    reportNetworkException(num + ":" + resultMsg, "", httpException);
                    return true;
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }

        }
        return false;
    }

    /*
   * 退出重新登陆
   */
    public void kickOut() {
        // Acts only when the context is an Activity; any other context gets no dialog. An open
        // password-confirmation dialog is dismissed before the kick-out dialog is shown.
        if (mContext instanceof Activity) {
            ((Activity) mContext).runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if(BupmApplication.application.confirmGBSSPwdUtil != null){
                        BupmApplication.application.confirmGBSSPwdUtil.kickOutdismissDialog();
                    }
                    AuthenticationDialog.getInstance().showKickOutDialog(mContext);
                }
            });

        }

    }

    @Override
    public void onCancelled(Callback.CancelledException cex) {
        LogUtil.d("返回结果---->取消");
        // Cancellation marks the result failed, but it leaves returnObject as is and logs no
        // metric.
        invokeResult.status = InvokeResult.RESULT_FAILED;

        if (callback != null) {
            callback.onCancelled(cex);
        }
    }

    @Override
    public void onFinished() {
        LogUtil.d("返回结果---->>>完成");

        if (callback != null) {
            // HttpCallback2 receives the final InvokeResult before its onFinished runs.
            if (callback instanceof HttpCallback2) {
                ((HttpCallback2) callback).onInvokeResult(invokeResult);
            }
            callback.onFinished();
        }
    }

    /**
     * get返回的结果类
     */
    public InvokeResult getResult() {
        // Returns the same object that onFinished hands to an HttpCallback2.
        return invokeResult;
    }
}
