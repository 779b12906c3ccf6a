/*
 * Wraps the xUtils HTTP manager with static helpers for synchronous and asynchronous requests,
 * JSON posts, file downloads and uploads. Nearly every entry point first checks connectivity with
 * NetworkUtils. When offline, it shows one shared "no network" dialog on the top activity and
 * reports failure through the callback or an empty InvokeResult. The many overloads fill in
 * defaults and funnel into a few full methods. Those build RequestParams through
 * getHttpRequestParams, or HttpParameEvent directly for downloads, and several set the timeout
 * from RequestTimeOutConfig with no retries. For URLs containing "www", they switch
 * XutilsHttpManager signing off around the call. Asynchronous calls return an HttpHelper holding
 * the Cancelable; synchronous ones return an InvokeResult or a File.
 */
package com.tellenia.bupm.common.http;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.text.TextUtils;

import com.tellenia.bupm.BupmApplication;
import com.tellenia.bupm.R;
import com.tellenia.bupm.common.utils.CheckNetworkUtil;
import com.tellenia.bupm.common.utils.CookiesUtils;
import com.tellenia.bupm.common.utils.JsonUtils;
import com.tellenia.bupm.common.utils.NetworkUtils;
import com.tellenia.bupm.common.utils.TextUtil;
import com.tellenia.bupm.common.utils.UECCommonUtils;
import com.tellenia.bupm.dialog.CommonDialog;
import com.tellenia.bupm.entity.InvokeResult;
import com.tellenia.bupm.interfaces.listener.DialogListener;
import com.m.cenarius.Cenarius;
import com.m.cenarius.utils.ToastUtils;
import com.m.cenarius.utils.XutilsHttpManager;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.ConnectException;
import java.net.URLEncoder;
import java.util.Iterator;
import java.util.Map;
import java.util.TreeMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.HttpManager;
import org.xutils.common.Callback;
import org.xutils.common.util.LogUtil;
import org.xutils.http.HttpMethod;
import org.xutils.http.RequestParams;
import org.xutils.x;

public class BaseRequest {
	/**
	 * Method names are matched with case-sensitive equals, so "POST" or "Get" match no branch and
	 * fall through to the GET default in every method selector below.
	 */
	public static final String POST = "post";
	public static final String GET = "get";
	public static final String PUT = "put";
	public static final String DELETE = "delete";
	/**
	 * Shared across all callers and threads; it is read and replaced only inside runOnUiThread,
	 * and keeping it lets a second offline request skip creating a new dialog while one is still
	 * showing.
	 */
	public static CommonDialog mNoNetWorkReminder;

	/**
	 * 同步网络接口
	 * 
	 * @param url
	 * @return
	 */
	protected static InvokeResult requestSync(Context context, String url) {
		// Shortest form: no parameter keys or body, common parameters and logging on; the chain
		// then fixes GET with cookies on.
		return requestSync(context, url, null, true, true);
	}

	/**
	 * 同步网络接口，默认Get
	 * 
	 * @param
	 * @param url
	 * @param paramKeys
	 * @return
	 */
	protected static InvokeResult requestSync(Context context, String url,
			String[] paramKeys) {
		return requestSync(context, url, paramKeys, true, true);
	}

	/**
	 * 同步网络接口，默认Get，是否添加通用参数
	 * 
	 * @param
	 * @param url
	 * @param paramKeys
	 * @param addCommon
	 * @return
	 */
	protected static InvokeResult requestSync(Context context, String url,
			String[] paramKeys, boolean addCommon, boolean showlog) {
		return requestSync(context, url, paramKeys, null, addCommon, showlog);
	}

	/**
	 * 同步网络接口，默认Get，是否添加通用参数
	 * 
	 * @param
	 * @param url
	 * @param paramKeys
	 * @param body
	 * @param addCommon
	 * @return
	 */
	public static InvokeResult requestSync(Context context, String url,
			String[] paramKeys, Map<String, String> body, boolean addCommon, boolean showLog) {
		// GET and useCookies=true are fixed here regardless of the caller, so a synchronous POST
		// must use the overloads that take a method name.
		return requestSync(context, GET, url, paramKeys, body, true, addCommon, showLog);
	}

	/**
	 * 同步网络接口，指定方法
	 * 
	 * @param context
	 * @param method
	 * @param url
	 * @param paramKeys
	 * @param body
	 * @param useCookies
	 * @return
	 */
	protected static InvokeResult requestSync(Context context, String method,
			String url, String[] paramKeys, Map<String, String> body, boolean useCookies, boolean showlog) {
		// Inserts addCommon=true, so every request through this overload carries the common
		// parameters.
		return requestSync(context, method, url, paramKeys, body, useCookies, true, showlog);
	}

	/**
	 * 同步网络接口，指定方法（GET/POST），是否使用cookies，是否添加公参，是否打log
	 * 
	 * @param context
	 * @param method
	 * @param url
	 * @param paramKeys
	 * @param body
	 * @param useCookies
	 * @param addCommon
	 * @param showLog
	 * @return
	 */
	protected static InvokeResult requestSync(Context context, String method,
			String url, String[] paramKeys, Map<String, String> body,
			boolean useCookies, boolean addCommon, boolean showLog) {
		HttpMethod httpMethod;
		XutilsHttpManager xHttpManager = null;
		// Connectivity is checked with the application object, not the passed context. Offline, a
		// fresh InvokeResult is returned whose status is left at its default, unlike the
		// RESULT_FAILED set on the other failure paths below.
		boolean isNetWork = NetworkUtils.isNetworkConnected(BupmApplication.application);
		if (!isNetWork) {
			netSettingReminder(BupmApplication.application.topActivity, null);
			return new InvokeResult();
		} else {

			// This synchronous selector has no DELETE branch, so a method of "delete" is sent as
			// GET here, while the asynchronous selectors map it to DELETE.
			if (POST.equals(method)) {
				httpMethod = HttpMethod.POST;
			} else if (GET.equals(method)) {
				httpMethod = HttpMethod.GET;
			} else if (PUT.equals(method)) {
				httpMethod = HttpMethod.PUT;
			} else {
				httpMethod = HttpMethod.GET;
			}

			// The logging flag passed to parameter building is always true on this path; the
			// caller's showLog only reaches the sync callback. A null result means the login
			// service, app key or app secret is unset.
			RequestParams params = getHttpRequestParams(context, url, paramKeys, body,
					useCookies, true);

			if (params == null) {
				InvokeResult r = new InvokeResult();
				r.status = InvokeResult.RESULT_FAILED;
				return r;
			}
			// The configured timeout is in seconds and converted to milliseconds, e.g. 15 becomes
			// 15000. Zero retries means a failed call is reported once instead of being repeated.
			int timeOut = RequestTimeOutConfig.getInstance(context).getRequestTimeOut();
			params.setConnectTimeout(timeOut * 1000); 
			params.setMaxRetryCount(0);
			HttpManager httpManager = x.http();
			// Only the XutilsHttpManager subclass exposes setNeedSign; if x.http() returns another
			// manager, xHttpManager stays null and the signing toggle is skipped.
			if (httpManager instanceof XutilsHttpManager)
				xHttpManager = (XutilsHttpManager) httpManager;

			boolean is = false;
			if (!TextUtils.isEmpty(url)) {
				is = url.contains("www");
			}
			// URLs containing "www" are sent with signing turned off. The flag holds for this
			// thread's requests only, and is turned back on right after the call, on both the
			// normal path and the exception path.
			if (is && xHttpManager != null)
				xHttpManager.setNeedSign(false);
			// The callback gathers the response into an InvokeResult, using showLog, cookies and
			// the common-parameter flag, and is read back once requestSync returns.
			HttpSyncConnectCallback callback = new HttpSyncConnectCallback(
					context, httpMethod, showLog, useCookies, addCommon, null);
			try {
				// Blocks the calling thread until the response has been handled by the callback.
				httpManager.requestSync(httpMethod, params, callback);
				if (is && xHttpManager != null)
					xHttpManager.setNeedSign(true);
				return callback.getResult();
			} catch (Throwable e) {
				if (is && xHttpManager != null)
					xHttpManager.setNeedSign(true);
				e.printStackTrace();
				InvokeResult r = new InvokeResult();
				r.status = InvokeResult.RESULT_FAILED;
				return r;
			}
		}
	}

	/**
	 * 异步网络接口
	 * 
	 * @param
	 * @param method
	 * @param url
	 * @param callback
	 */
	protected static HttpHelper requestAsnyc(Context context, String method,
			String url, HttpCallback2 callback) {
		// Defaults: no keys or body, cookies on, common parameters and logging on, no token.
		return requestAsnyc(context, method, url, null, null, true, callback);
	}

	/**
	 * 异步网络接口框架
	 * 
	 * @param
	 * @param method
	 * @param url
	 * @param useCookies
	 * @param callback
	 */
	protected static HttpHelper requestAsnyc(Context context, String method,
			String url, boolean useCookies, HttpCallback2 callback) {
		// Same defaults as the overload above, but with the caller's cookie choice.
		return requestAsnyc(context, method, url, null, null, true, useCookies,
				true, null, callback);
	}

	/**
	 * 异步网络接口框架
	 * 
	 * @param
	 * @param method
	 * @param url
	 * @param paramKeys
	 * @param callback
	 */
	protected static HttpHelper requestAsnyc(Context context, String method,
			String url, String[] paramKeys, HttpCallback2 callback) {
		return requestAsnyc(context, method, url, paramKeys, true, callback);
	}

	/**
	 * 异步网络接口框架
	 * 
	 * @param
	 * @param method
	 * @param url
	 * @param paramKeys
	 * @param useCookies
	 * @param callback
	 */
	protected static HttpHelper requestAsnyc(Context context, String method,
			String url, String[] paramKeys, boolean useCookies,
			HttpCallback2 callback) {
		return requestAsnyc(context, method, url, paramKeys, null, useCookies,
				callback);
	}

	/**
	 * 异步网络接口框架
	 * 
	 * @param
	 * @param method
	 * @param url
	 * @param body
	 * @param callback
	 */
	protected static HttpHelper requestAsnyc(Context context, String method,
			String url, Map<String, String> body, HttpCallback2 callback) {
		// Cookies default to on for this body-only form.
		return requestAsnyc(context, method, url, body, true, callback);
	}
	/**
	 * 异步网络接口框架
	 * 
	 * @param context
	 * @param method
	 * @param url
	 * @param body
	 * @param token
	 * @param callback
	 * @return
	 */
	protected static HttpHelper requestAsnyc(Context context, String method,
			String url, Map<String, String> body, String token, HttpCallback2 callback) {
		// Token form with cookies on; the token ends up as a request header when non-empty.
		return requestAsnyc(context, method, url, body, true, token, callback);
	}

	/**
	 * 异步网络接口框架
	 * 
	 * @param
	 * @param method
	 * @param url
	 * @param body
	 * @param useCookies
	 * @param callback
	 */
	protected static HttpHelper requestAsnyc(Context context, String method,
			String url, Map<String, String> body, boolean useCookies,
			HttpCallback2 callback) {
		return requestAsnyc(context, method, url, null, body, useCookies,
				callback);
	}


	/**
	 * 异步网络接口框架
	 *
	 * @param context
	 * @param method
	 * @param url
	 * @param body
	 * @param useCookies
	 * @param token
	 * @param callback
	 */
	protected static HttpHelper requestAsnyc(Context context, String method,
			String url, Map<String, String> body, boolean useCookies, String token,
			HttpCallback2 callback) {
		return requestAsnyc(context, method, url, null, body, useCookies, token, callback);
	}

	/**
	 * 异步网络接口框架
	 * 
	 * @param
	 * @param method
	 * @param url
	 * @param paramKeys
	 * @param body
	 * @param useCookies
	 * @param callback
	 */
	protected static HttpHelper requestAsnyc(Context context, String method,
			String url, String[] paramKeys, Map<String, String> body,
			boolean useCookies, HttpCallback2 callback) {
		// Turns on common parameters and logging and passes no token.
		return requestAsnyc(context, method, url, paramKeys, body, useCookies,
				true, true, null, callback);
	}

	/**
	 * 异步网络接口框架
	 *
	 * @param context
	 * @param method
	 * @param url
	 * @param paramKeys
	 * @param body
	 * @param useCookies
	 * @param token
	 * @param callback
	 */
	protected static HttpHelper requestAsnyc(Context context, String method,
			String url, String[] paramKeys, Map<String, String> body,
			boolean useCookies, String token, HttpCallback2 callback) {
		return requestAsnyc(context, method, url, paramKeys, body, useCookies,
				true, true, token, callback);
	}

	/**
	 * POST 提交 body 内容
	 *
	 * @param context
	 * @param url
	 * @param body
	 * @param useCookies
	 * @param showlog
	 * @param callback
	 */
	protected static HttpHelper requestElnPost(Context context, String url,
			String body,boolean useCookies, boolean showlog,
			HttpCallback2 callback) {
		// Posts a raw string body. Unlike the other asynchronous methods, it sets no timeout or
		// retry count here, so the library defaults apply.
		HttpMethod httpMethod = HttpMethod.POST;
		HttpManager httpManager;
		XutilsHttpManager xHttpManager = null;
		boolean isNetWork = NetworkUtils.isNetworkConnected(BupmApplication.application);
		if (!isNetWork) {
			String noConnect = BupmApplication.application.getResources().getString(R.string.dialog_remind_net_useless);
			netSettingReminder(BupmApplication.application.topActivity, null);
			// Offline, the callback gets a ConnectException carrying the localized message and
			// then onFinished; the callback is not null-checked on this path.
			callback.onError(new ConnectException(noConnect), false);
			callback.onFinished();
			return null;
		} else {
			// No keys or body go in, so the map holds only headers, common parameters and anything
			// from the URL; the raw body is attached afterwards with setBodyContent.
			RequestParams params = getHttpRequestParams(context, url, null, null,
					useCookies, false);

			if (params == null) {
				// Missing login configuration is reported as onError(null, true) without
				// onFinished, and no helper is returned.
				callback.onError(null, true);
				return null;
			}
			params.setBodyContent(body);
			httpManager = x.http();
			if (httpManager instanceof XutilsHttpManager)
				xHttpManager = (XutilsHttpManager) httpManager;
			boolean is = false;
			if (!TextUtils.isEmpty(url))
				is = url.contains("www");

			if (is && xHttpManager != null)
				xHttpManager.setNeedSign(false);

			// The wrapper callback forwards the outcome to the caller's HttpCallback2.
			HttpConnectCallback callbacks = new HttpConnectCallback(context, httpMethod, useCookies, showlog, true,  callback);
			Callback.Cancelable cancelable = httpManager.request(httpMethod, params,
					callbacks);
			// request() signs on this thread and only queues the work, so signing is turned back
			// on as soon as it returns.
			if (is && xHttpManager != null)
				xHttpManager.setNeedSign(true);

			// The helper lets the caller cancel the request later; its private fields are set
			// directly because this is the outer class.
			HttpHelper helper = new HttpHelper();
			helper.cancelable = cancelable;
			helper.httpManager = httpManager;
			return helper;
		}
	}

	/**
	 * 没网弹框，让用户去设置网络
	 */

	public static void netSettingReminder(final Context context, final DialogListener listner) {
		// Does nothing for a null or non-Activity context, so when the application has no top
		// activity the offline paths show no dialog at all.
		if (context == null)
			return;
		if (!(context instanceof Activity))
			return;
		((Activity) context).runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// Skips creation while the previous dialog is still visible, so a burst of offline
				// requests yields a single dialog.
				if (mNoNetWorkReminder != null && mNoNetWorkReminder.isShowing())
					return;
				// Two buttons, not dismissable by back or outside touch, so the user must pick one
				// of them.
				mNoNetWorkReminder = new CommonDialog(context, R.style.dialog);
				mNoNetWorkReminder.setAlertMsg(R.string.dialog_remind_net_useless);
				mNoNetWorkReminder.setAlertBtnCount(true);
				mNoNetWorkReminder.setCancelable(false);
				mNoNetWorkReminder.setOkBtnText(context.getString(R.string.netWork_set));
				mNoNetWorkReminder.setCancelBtnText(context.getString(R.string.dialog_cancel));
				mNoNetWorkReminder.setAlertDialogListener(new DialogListener() {

					@Override
					public void okButtonClick(Dialog dialog) {
						// Dismisses first, then opens system settings, then notifies the optional
						// listener.
						dialog.dismiss();
						netWorkSetting(context);
						if(listner != null){
							listner.okButtonClick(dialog);
						}
					}

					@Override
					public void cancelButtonClick(Dialog dialog) {
						dialog.dismiss();
						if(listner != null){
							listner.cancelButtonClick(dialog);
						}
						// Connectivity is re-checked after cancel; if it is still down, a toast
						// tells the user to set up the network again.
						if (!CheckNetworkUtil.checkNetWork(context)) {
                            ToastUtils.showToast(context, "网络不可用，请重新设置");
                        }
					}

					@Override
					public void otherButtonClick(Dialog dialog) {
						// Keeps the dialog open while the network is still down; once it is back,
						// the dialog closes and the listener's cancel handler runs.
						if (!CheckNetworkUtil.checkNetWork(context)) {
                            ToastUtils.showToast(context, "网络不可用，请重新设置");
                        } else {
                            dialog.dismiss();
                            if(listner != null){
                                listner.cancelButtonClick(dialog);
                            }
                        }
					}
				});
				// show() can throw when the activity window is no longer valid; the exception is
				// printed and swallowed.
				try {
					mNoNetWorkReminder.show();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
	}

	/**
	 * 跳转网络设置界面
	 */
	protected static void netWorkSetting(Context context) {
		// API levels above 10 open the general settings screen; older levels open the wireless
		// settings screen.
		if(Build.VERSION.SDK_INT > 10 ){
			context.startActivity(new Intent("android.settings.SETTINGS"));
		}else{
			context.startActivity(new Intent("android.settings.WIRELESS_SETTINGS"));
		}
	}
	/**
	 * 异步网络接口框架
	 * 
	 * @param
	 * @param method
	 * @param url
	 * @param paramKeys
	 * @param body
	 * @param useCookies
	 * @param useCommonParams
	 * @param showLog
	 * @param callback
	 */
	protected static HttpHelper requestAsnyc(Context context, String method,
			String url, String[] paramKeys, Map<String, String> body,
			boolean useCookies, boolean useCommonParams, boolean showLog,
			HttpCallback2 callback) {
		// Passes a null token, so no token header is added.
		return requestAsnyc(context, method, url, paramKeys, body, useCookies,
				useCommonParams, showLog, null, callback);
	}

	/**
	 * 异步网络接口框架
	 *
	 * @param context
	 * @param method
	 * @param url
	 * @param paramKeys
	 * @param body
	 * @param useCookies
	 * @param useCommonParams
	 * @param showLog
	 * @param token
	 * @param callback
	 */
	protected static HttpHelper requestAsnyc(Context context, String method,
			String url, String[] paramKeys, Map<String, String> body,
			boolean useCookies, boolean useCommonParams, boolean showLog, String token,
			HttpCallback2 callback) {

		HttpMethod httpMethod;
		HttpManager httpManager;
		XutilsHttpManager xHttpManager = null;
		boolean isNetWork = NetworkUtils.isNetworkConnected(BupmApplication.application);
		// Same offline handling as the other asynchronous methods, except that the callback is
		// null-checked before use.
		if (!isNetWork) {
			String noConnect = BupmApplication.application.getResources().getString(R.string.dialog_remind_net_useless);
			netSettingReminder(BupmApplication.application.topActivity, null);
			if (callback != null) {
				callback.onError(new ConnectException(noConnect), false);
				callback.onFinished();
			}
			return null;
		} else {
			// Unlike the synchronous selector, this one recognises "delete"; any other unmatched
			// name still becomes GET.
			if (POST.equals(method)) {
				httpMethod = HttpMethod.POST;
			} else if (GET.equals(method)) {
				httpMethod = HttpMethod.GET;
			} else if (PUT.equals(method)) {
				httpMethod = HttpMethod.PUT;
			} else if (DELETE.equals(method)) {
				httpMethod = HttpMethod.DELETE;
			} else {
				httpMethod = HttpMethod.GET;
			}

			// Parameter logging is off here, and the token goes into header preparation.
			RequestParams params = getHttpRequestParams(context, url, paramKeys,
					body, useCookies, false, token);
			if (params == null) {
				// Missing login configuration: onError(null, true) is called, onFinished is not,
				// and null is returned.
				callback.onError(null, true);
				return null;
			}
			int timeOut = RequestTimeOutConfig.getInstance(context).getRequestTimeOut();
			params.setConnectTimeout(timeOut * 1000); 
			params.setMaxRetryCount(0);
			httpManager = x.http();
			if (httpManager instanceof XutilsHttpManager)
				xHttpManager = (XutilsHttpManager) httpManager;
			boolean is = false;
			if (!TextUtils.isEmpty(url)) {
				is = url.contains("www");
			}
			if (is && xHttpManager != null)
				xHttpManager.setNeedSign(false);

			// request() returns at once with a Cancelable; the response is delivered later through
			// HttpConnectCallback, which wraps the caller's callback with the cookie,
			// common-parameter and logging flags.
			Callback.Cancelable cancelable = httpManager.request(httpMethod, params,
					new HttpConnectCallback(context, httpMethod, useCookies,
							useCommonParams, showLog, callback));
			if (is && xHttpManager != null)
				xHttpManager.setNeedSign(true);

			HttpHelper helper = new HttpHelper();
			helper.cancelable = cancelable;
			helper.httpManager = httpManager;
			return helper;
		}
	}

	/**
	 * 异步网络接口框架,body 转成 json
	 * 
	 * @param
	 * @param method
	 * @param url
	 * @param paramKeys
	 * @param body
	 * @param useCookies
	 * @param useCommonParams
	 * @param showLog
	 * @param callback
	 */
	protected static HttpHelper requestPostJsonAsnyc(Context context,
			String method, String url, String[] paramKeys,
			Map<String, String> body, boolean useCookies,
			boolean useCommonParams, boolean showLog,
			HttpCallback2 callback) {

		// Same flow as the full asynchronous method, but with no token, and the parameters are
		// marked to be sent as a JSON body.
		HttpMethod httpMethod;
		HttpManager httpManager;
		XutilsHttpManager xHttpManager = null;
		boolean isNetWork = NetworkUtils.isNetworkConnected(BupmApplication.application);
		if (!isNetWork) {
			String noConnect = BupmApplication.application.getResources().getString(R.string.dialog_remind_net_useless);
			netSettingReminder(BupmApplication.application.topActivity, null);
			if (callback != null) {
				callback.onError(new ConnectException(noConnect), false);
				callback.onFinished();
			}
			return null;
		} else {
			if (POST.equals(method)) {
				httpMethod = HttpMethod.POST;
			} else if (GET.equals(method)) {
				httpMethod = HttpMethod.GET;
			} else if (PUT.equals(method)) {
				httpMethod = HttpMethod.PUT;
			} else if (DELETE.equals(method)) {
				httpMethod = HttpMethod.DELETE;
			} else {
				httpMethod = HttpMethod.GET;
			}

			RequestParams params = getHttpRequestParams(context, url, paramKeys,
					body, useCookies, false);
			if (params == null) {
				callback.onError(null, true);
				return null;
			}
			int timeOut = RequestTimeOutConfig.getInstance(context).getRequestTimeOut();
			params.setConnectTimeout(timeOut * 1000);
			params.setMaxRetryCount(0);
			// Makes xUtils serialise the body parameters as JSON instead of a form.
			params.setAsJsonContent(true);
			httpManager = x.http();
			if (httpManager instanceof XutilsHttpManager)
				xHttpManager = (XutilsHttpManager) httpManager;
			boolean is = false;
			if (!TextUtils.isEmpty(url)) {
				is = url.contains("www");
			}
			if (is && xHttpManager != null)
				xHttpManager.setNeedSign(false);

			Callback.Cancelable cancelable = httpManager.request(httpMethod, params,
					new HttpConnectCallback(context, httpMethod, useCookies,
							useCommonParams, showLog, callback));
			if (is && xHttpManager != null)
				xHttpManager.setNeedSign(true);

			HttpHelper helper = new HttpHelper();
			helper.cancelable = cancelable;
			helper.httpManager = httpManager;
			return helper;
		}
	}

	/**
	 * 构造网络请求参数
	 * 
	 * @param context 
	 * @param url
	 * @param paramKeys
	 * @param body
	 * @param useCookies
	 * @param showLog
	 * @return
	 */
	private static RequestParams getHttpRequestParams(Context context,
			String url, String[] paramKeys, Map<String, String> body,
			boolean useCookies, boolean showLog) {
		// Delegates with no token.
		return getHttpRequestParams(context, url, paramKeys, body, useCookies, showLog, null);
	}

	/**
	 * 构造网络请求参数
	 *
	 * @param context
	 * @param url
	 * @param paramKeys
	 * @param body
	 * @param useCookies
	 * @param showLog
	 * @param token
	 * @return RequestParams
	 */
	private static RequestParams getHttpRequestParams(Context context, String url,
			String[] paramKeys, Map<String, String> body,
			boolean useCookies, boolean showLog, String token) {
		// All three login settings must be non-null, or a log line is written and null returned;
		// each caller turns that null into a failure result or callback.
		String serviece = Cenarius.LoginService;
		String appKey = Cenarius.LoginAppKey;
		String appSecret = Cenarius.LoginAppSecret;
		if (serviece == null || appKey == null || appSecret == null) {
			LogUtil.e("先设置 service appKey appSecret");
			return null;
		}
		// The TreeMap keeps keys in sorted order, so the parameters reach the request sorted by
		// key whatever order the caller gave.
		TreeMap<String, String> paramMap = new TreeMap<String, String>();
		HttpParameEvent httpParameEvent = new HttpParameEvent(url);
		httpParameEvent.setOpenCookies(useCookies);
		// The order is fixed: common headers, then the caller's parameters, then the common
		// parameters, then the optional token, then the body. All of this goes into one TreeMap,
		// so keys come out sorted; the caller's parameters replace those of the URL, and the common
		// parameters do not replace either (e.g. the employee login's own dealerNo).
		httpParameEvent.addCommonHeader(url, paramMap);
		httpParameEvent.addRequestParam(paramKeys, body, paramMap);
		httpParameEvent.prepareCommonParams(context,paramMap);
		// Blank or null tokens add no header.
		if (!TextUtils.isEmpty(token)){
			httpParameEvent.setHeaderToken(token);
		}
		httpParameEvent.prepareBodyParams(paramMap);
		httpParameEvent.showLog(showLog);
		// The event owns the RequestParams it built for the URL, filled in by the steps above.
		return httpParameEvent.getRequestParams();
	}

	/**
	 * Splits a query string off the URL into the map and returns the bare URL, e.g. "a/b?x=1&y=2"
	 * returns "a/b" and puts x=1 and y=2.
	 */
	private static String judgeURL(String url, TreeMap<String, String> paramMap) {
		String request = url;
		if (TextUtils.isEmpty(request))
			return request;
		if (request.contains("?")) {// 如果包含?，取后面参数为字符串
			String params = "";
			int i = url.indexOf("?");
			// Always true since indexOf is at least 0 here; a URL ending in "?" gives an empty
			// params string.
			if (url.length() >= i + 1) {
				params = url.substring(i + 1, url.length());
			}
			request = url.substring(0, i);
			// e.g. "a/b?" returns "a/b" and adds nothing.
			if (TextUtils.isEmpty(params))
				return request;
			if (params.contains("&")) {
				String[] p = params.split("&");
				for (int j = 0; j < p.length; j++) {
					if (!p[j].contains("="))
						continue;
					// Only pairs that split into exactly two parts are kept: "k=a=b" gives three
					// parts and "k=" gives one (split drops the trailing empty string), so both
					// are skipped.
					String[] arr = p[j].split("=");
					if (arr.length == 2)
						paramMap.put(arr[0], arr[1]);
				}
			} else {
				if (!params.contains("="))
					return request;
				String[] arr = params.split("=");
				if (arr.length == 2)
					paramMap.put(arr[0], arr[1]);
			}
		}

		return request;
	}

	/********* HTTP 下载 *****************/

	/**
	 * 网络GET下载接口
	 *
	 * @param
	 * @param url
	 * @param destFile
	 * @param callback
	 */
	public static HttpHelper downloadByGet(String url, String destFile,
			HttpDLCallback callback) {
		// Defaults: auto-resume on, auto-rename, cookies, common parameters and the extra header
		// off, header URL-encoding on.
		return downloadByGet(url, destFile, null, null, callback);
	}

	/**
	 * 网络GET下载接口
	 * 
	 * @param
	 * @param url
	 * @param destFile
	 * @param useCookies
	 * @param callback
	 */
	public static HttpHelper downloadByGet(String url, String destFile,
			boolean useCookies, HttpDLCallback callback) {
		return downloadByGet(url, destFile, useCookies, null, null, callback);
	}

	/**
	 * 网络GET下载接口
	 * 
	 * @param
	 * @param url
	 * @param destFile
	 * @param paramKeys
	 * @param callback
	 */
	public static HttpHelper downloadByGet(String url, String destFile,
			String[] paramKeys, HttpDLCallback callback) {
		return downloadByGet(url, destFile, paramKeys, null, callback);
	}

	/**
	 * 网络GET下载接口
	 * 
	 * @param
	 * @param url
	 * @param destFile
	 * @param body
	 * @param callback
	 */
	public static HttpHelper downloadByGet(String url, String destFile,
			Map<String, String> body, HttpDLCallback callback) {
		return downloadByGet(url, destFile, null, body, callback);
	}

	/**
	 * 网络GET下载接口
	 * 
	 * @param
	 * @param url
	 * @param destFile
	 * @param useCookies
	 * @param paramKeys
	 * @param body
	 * @param callback
	 */
	public static HttpHelper downloadByGet(String url, String destFile,
			boolean useCookies, String[] paramKeys, Map<String, String> body,
			HttpDLCallback callback) {
		// Always resumes and never renames, with header URL-encoding on.
		return downloadByGet(url, destFile, true, false, false, useCookies,
				useCookies, paramKeys, body, callback,true);
	}

	/**
	 * 网络GET下载接口
	 * 
	 * @param
	 * @param url
	 * @param destFile
	 * @param paramKeys
	 * @param body
	 * @param callback
	 */
	public static HttpHelper downloadByGet(String url, String destFile,
			String[] paramKeys, Map<String, String> body,
			HttpDLCallback callback) {
		return downloadByGet(url, destFile, true, false, false, false, false,
				paramKeys, body, callback,true);
	}

	/**
	 * 网络GET下载接口
	 * 
	 * @param
	 * @param url
	 * @param destFile
	 * @param isAutoResume
	 * @param isAutoRename
	 * @param useCookies
	 * @param addCommon
	 * @param body
	 * @param callback
	 */
	public static HttpHelper downloadByGet(String url, String destFile,
			boolean isAutoResume, boolean isAutoRename, boolean useCookies,
			boolean addCommon, Map<String, String> body,
			HttpDLCallback callback) {
		// addCommon drives both the common parameters and the extra header.
		return downloadByGet(url, destFile, isAutoResume, isAutoRename,
				useCookies, addCommon,addCommon, null, body, callback,true);
	}

	/**
	 * 网络GET下载接口
	 * 
	 * @param
	 * @param url
	 * @param destFile
	 * @param isAutoResume
	 * @param isAutoRename
	 * @param useCookies
	 * @param addCommon
	 * @param paramKeys
	 * @param callback
	 */
	public static HttpHelper downloadByGet(String url, String destFile,
			boolean isAutoResume, boolean isAutoRename, boolean useCookies,
			boolean addCommon, String[] paramKeys, HttpDLCallback callback) {
		// Same defaults as the body form above, but taking parameter keys instead of a body.
		return downloadByGet(url, destFile, isAutoResume, isAutoRename,
				useCookies, addCommon, addCommon, paramKeys, null, callback,true);
	}

	/**
	 * 网络GET下载接口
	 * 
	 * @param
	 * @param url
	 * @param destFile
	 * @param isAutoResume
	 * @param isAutoRename
	 * @param useCookies
	 * @param addCommon
	 * @param setHeader
	 * @param paramKeys
	 * @param body
	 * @param callback
	 */
	public static HttpHelper downloadByGet(final String url, String destFile,
			boolean isAutoResume, boolean isAutoRename, boolean useCookies,
			boolean addCommon, boolean setHeader, String[] paramKeys,
			Map<String, String> body, DLoadAndULoadCallback<File> callback,boolean
			isUrlEncode) {
		boolean isNetWork = NetworkUtils.isNetworkConnected(BupmApplication.application);
		if (!isNetWork) {
			String noConnect = BupmApplication.application.getResources()
					.getString(R.string.dialog_remind_net_useless);
			netSettingReminder(BupmApplication.application.topActivity, null);
			// Offline, the callback must be non-null; it receives a ConnectException and
			// onFinished, and null is returned.
			callback.onError(new ConnectException(noConnect), false);
			callback.onFinished();
			return null;
		}
		HttpParameEvent event = new HttpParameEvent(url);
		// Resume and rename are set before the destination is checked; an invalid destFile returns
		// null without telling the callback.
		RequestParams params = event.getRequestParams();
		params.setAutoResume(isAutoResume);
		params.setAutoRename(isAutoRename);
		if (!TextUtil.isValidate(destFile)) {
			return null;
		}
		params.setSaveFilePath(destFile);
		// Lets a cancel stop the transfer quickly instead of waiting for the current read to
		// finish.
		params.setCancelFast(true);

		event.setOpenCookies(useCookies);
		TreeMap<String, String> paramMap = new TreeMap<String, String>();
		// Header preparation is only partly done here: unlike getHttpRequestParams, no common
		// header is added, and the common parameters and the extra header are each optional.
		event.addRequestParam(paramKeys, body, paramMap);
		if (addCommon)
			event.prepareCommonParams(BupmApplication.mContext, paramMap);
		if (setHeader)
			event.setHeader(false);
		event.prepareBodyParams(paramMap);

		// Sets whether header values are URL-encoded.
		event.setHeaderUrlEncode(isUrlEncode);
		HttpManager httpManager = x.http();
		HttpDwonLoadCallback httpCallback = new HttpDwonLoadCallback(
				useCookies, callback);

		// Downloads run without the timeout, retry and signing handling used by the request
		// methods.
		Callback.Cancelable cancelable = httpManager.get(params, httpCallback);
		// The download callback gets its own Cancelable so it can cancel the transfer from inside
		// the callback.
		httpCallback.setCancelable(cancelable);
		HttpHelper helper = new HttpHelper();
		helper.cancelable = cancelable;
		helper.httpManager = httpManager;
		return helper;
	}

	/**
	 * 网络GET下载接口（token 参数未使用）
	 * @param url
	 * @param savePath
	 * @param autoResume
	 * @param autoRename
	 * @param useCookies
	 * @param addCommon
	 * @param setHeader
	 * @param paramKeys
	 * @param body
	 * @param callback
	 * @param isUrlEncode
	 * @param token
	 * @return
	 */
	public static HttpHelper downloadByGet(final String url, String savePath,
			boolean autoResume, boolean autoRename, boolean useCookies,
			boolean addCommon, boolean setHeader, String[] paramKeys,
			Map<String, String> body, DLoadAndULoadCallback<File> callback,boolean
			isUrlEncode, String token) {
		boolean isNetWork = NetworkUtils.isNetworkConnected(BupmApplication.application);
		if (!isNetWork) {
			String noConnect = BupmApplication.application.getResources()
					.getString(R.string.dialog_remind_net_useless);
			netSettingReminder(BupmApplication.application.topActivity, null);
			callback.onError(new ConnectException(noConnect), false);
			callback.onFinished();
			return null;
		}
		// Same steps as the previous overload, using savePath as the destination.
		HttpParameEvent event = new HttpParameEvent(url);
		RequestParams params = event.getRequestParams();
		params.setAutoResume(autoResume);
		params.setAutoRename(autoRename);
		if (!TextUtil.isValidate(savePath)) {
			return null;
		}
		params.setSaveFilePath(savePath);
		params.setCancelFast(true);

		event.setOpenCookies(useCookies);
		TreeMap<String, String> paramMap = new TreeMap<String, String>();
		event.addRequestParam(paramKeys, body, paramMap);
		if (addCommon)
			event.prepareCommonParams(BupmApplication.mContext, paramMap);
		if (setHeader)
			event.setHeader(false);
		event.prepareBodyParams(paramMap);

		event.setHeaderUrlEncode(isUrlEncode);
		HttpManager httpManager = x.http();
		HttpDwonLoadCallback httpCallback = new HttpDwonLoadCallback(
				useCookies, callback);

		Callback.Cancelable cancelable = httpManager.get(params, httpCallback);
		httpCallback.setCancelable(cancelable);
		HttpHelper helper = new HttpHelper();
		helper.cancelable = cancelable;
		helper.httpManager = httpManager;
		return helper;
	}

	/****************** 同步下载 ********************/

	/**
	 * 同步下载
	 * 
	 * @param
	 * @param destFile
	 * @param isAutoResume
	 * @param isAutoRename
	 * @param useCookies
	 * @param addCommon
	 * @param paramKeys
	 * @param body
	 * @param callback
	 */
	public static File downloadByGetSync(String url, String destFile,
			boolean isAutoResume, boolean isAutoRename, boolean useCookies,
			boolean addCommon, String[] paramKeys, Map<String, String> body,
			HttpDLCallback callback) {
		// The callback is used only on the offline path; every other outcome is carried by the
		// returned File or null.
		boolean isNetWork = NetworkUtils.isNetworkConnected(BupmApplication.application);
		if (!isNetWork) {
			String noConnect = BupmApplication.application.getResources()
					.getString(R.string.dialog_remind_net_useless);
			netSettingReminder(BupmApplication.application.topActivity, null);
			callback.onError(new ConnectException(noConnect), false);
			callback.onFinished();
			return null;
		}
		HttpParameEvent event = new HttpParameEvent(url);
		RequestParams params = event.getRequestParams();
		params.setAutoResume(isAutoResume);
		params.setAutoRename(isAutoRename);
		// Unlike the asynchronous paths, the synchronous download retries up to 3 times.
		params.setMaxRetryCount(3);
		if (!TextUtil.isValidate(destFile)) {
			return null;
		}
		params.setSaveFilePath(destFile);
		params.setCancelFast(true);

		event.setOpenCookies(useCookies);
		TreeMap<String, String> paramMap = new TreeMap<String, String>();
		event.addRequestParam(paramKeys, body, paramMap);
		// Common parameters and the extra header come together here, both controlled by addCommon.
		if (addCommon) {
			event.prepareCommonParams(BupmApplication.mContext, paramMap);
			event.setHeader(false);
		}
		event.prepareBodyParams(paramMap);

		HttpManager httpManager = x.http();

		File callback2 = null;
		try {
			// Blocks until the file is written and returns it; any Throwable is logged and turned
			// into null.
			callback2 = httpManager.getSync(params, File.class);
			return callback2;
		} catch (Throwable e) {
			LogUtil.e(BaseRequest.class.getSimpleName(), e);
			return null;
		}
	}

	/**
	 * 异步上传文件
	 * 
	 * @param
	 * @param params
	 * @param c
	 */
	public static HttpHelper upLoadByPost(HttpRequestParams params,
			HttpULCallback c) {
		// Uploads without cookies by default.
		return upLoadByPost(params, false, c);
	}

	/**
	 * 异步上传文件
	 * 
	 * @param
	 * @param params
	 * @param useCookies
	 * @param callback
	 * @return
	 */
	public static HttpHelper upLoadByPost(HttpRequestParams params,
			boolean useCookies, HttpULCallback callback) {
		boolean isNetWork = NetworkUtils.isNetworkConnected(BupmApplication.application);
		if (!isNetWork) {
			String noConnect = BupmApplication.application.getResources()
					.getString(R.string.dialog_remind_net_useless);
			netSettingReminder(BupmApplication.application.topActivity, null);
			callback.onError(new ConnectException(noConnect), false);
			callback.onFinished();
			return null;
		}
		// The cookie flag is only set when params is non-null.
		if (params != null)
			params.setOpenCookies(useCookies);
		HttpManager httpManager = x.http();
		HttpUpLoadCallback httpCallback = new HttpUpLoadCallback(useCookies,
				callback);
		Callback.Cancelable cancelable = httpManager.post(params, httpCallback);
		// As with downloads, the callback holds the Cancelable so it can cancel itself.
		httpCallback.setCancelable(cancelable);
		HttpHelper helper = new HttpHelper();
		helper.cancelable = cancelable;
		helper.httpManager = httpManager;
		return helper;
	}

	/**
	 * form表单提交
	 * 
	 * @param
	 * @param url
	 * @param body
	 * @param useCookies
	 * @param showLog
	 * @return
	 */
	public static InvokeResult requestPostFormByJson(Context context,
			String url, String body, boolean useCookies, boolean showLog) {
		HttpManager httpManager;
		XutilsHttpManager xHttpManager = null;
		boolean isNetWork = NetworkUtils.isNetworkConnected(BupmApplication.application);
		if (!isNetWork) {
			netSettingReminder(BupmApplication.application.topActivity, null);
			return new InvokeResult();
		} else {
			httpManager = x.http();
			if (httpManager instanceof XutilsHttpManager)
				xHttpManager = (XutilsHttpManager) httpManager;
			boolean is = false;
			if (!TextUtils.isEmpty(url)) {
				is = url.contains("www");
			}
			// Signing is switched off before the parameters are built, unlike requestSync, where
			// it happens after.
			if (is && xHttpManager != null)
				xHttpManager.setNeedSign(false);
			// Built with no keys or body; the JSON body's top-level keys are then added one by one
			// as form fields.
			RequestParams postParams=getHttpRequestParams(context, url, null, null,
					useCookies, true);
			HttpMethod httpMethod = HttpMethod.POST;
			if (!TextUtils.isEmpty(body)) {
				try {
					JSONObject bodyObj = new JSONObject(body);
					Iterator<String> keys = bodyObj.keys();
					while (keys.hasNext()) {
						String key = keys.next();
						// optString gives nested objects and arrays their JSON text, and '+'
						// becomes "%2B", e.g. "a+b" is sent as "a%2Bb". Malformed JSON is printed
						// and ignored, keeping any fields added before the failure.
						String jsonStr = bodyObj.optString(key);
						String valueStr = jsonStr.replaceAll("\\+", "%2B");
						postParams.addBodyParameter(key, valueStr);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
	    
	        // The cookie header is taken from CookiesUtils and added directly, not only through
	        // the library's cookie handling.
	        postParams.setUseCookie(useCookies);
	        if (useCookies) {
	        	postParams.addHeader("Cookie", CookiesUtils.getInstance().getCookies());
	        }
	        HttpSyncConnectCallback callback = null;
	        try { 
	        	// The sync callback always has its cookie and common-parameter flags set to true,
	        	// whatever useCookies is.
	        	callback = new HttpSyncConnectCallback(
						context, httpMethod, showLog, true, true, null); 
						httpManager.requestSync(httpMethod, postParams, callback);
				if (is && xHttpManager != null)
					xHttpManager.setNeedSign(true);
				InvokeResult result = callback.getResult();
				// A null result is replaced with an empty InvokeResult, so callers never receive
				// null.
				if (result == null)
					result = new InvokeResult();
				return result;
	        } catch (Throwable e) { 
	            if (is && xHttpManager != null)
					xHttpManager.setNeedSign(true);
	            LogUtil.e(e.toString()); 
				// Even on an exception, whatever the callback collected so far is returned.
				InvokeResult result = callback.getResult();
				if (result == null)
					result = new InvokeResult();
				return result;
	        } 

		}
	}

	/**
	 * push全部chann同步接口
	 *
	 *
	 * @param url
	 * @param body
	 * @param useCookies true
	 * @param showLog
	 * @return
	 */
	protected static InvokeResult requestPushSync(Context context, String method,
			String url, String body, boolean useCookies, boolean showLog) {
		HttpMethod httpMethod;
		HttpManager xutilsHttpManager;
		XutilsHttpManager xHttpManager = null;
		boolean isNetWork = NetworkUtils.isNetworkConnected(BupmApplication.application);	
		if (!isNetWork) {
			String noConnect = BupmApplication.application.getResources()
					.getString(R.string.dialog_remind_net_useless);
			netSettingReminder(BupmApplication.application.topActivity, null);
			return new InvokeResult();
		} else {
			xutilsHttpManager = x.http();
			if (xutilsHttpManager instanceof XutilsHttpManager)
				xHttpManager = (XutilsHttpManager) xutilsHttpManager;
			boolean is = false;
			if (!TextUtils.isEmpty(url)) {
				is = url.contains("www");
			}
			if (is && xHttpManager != null)
				xHttpManager.setNeedSign(false);
			RequestParams postParam;
			// POST sends the body string as raw JSON content; any other method becomes GET with
			// the JSON flattened into the query string.
			if ( POST.equals(method)) {
				postParam = getHttpRequestParams(context, url, null, null, useCookies, true);
				httpMethod = HttpMethod.POST;
				postParam.setAsJsonContent(true);
				postParam.setBodyContent(body);
			} else {
				httpMethod = HttpMethod.GET;
				postParam = getHttpRequestParams(context, jsonStrToRequestParam(url, body), null, null, useCookies, true);
			}

	        postParam.setUseCookie(useCookies);
	        if (useCookies) {
	        	postParam.addHeader("Cookie", CookiesUtils.getInstance().getCookies());
	        }
	        HttpSyncConnectCallback callback = null;
	        try { 
	        	callback = new HttpSyncConnectCallback(
						context, httpMethod, showLog, true, true, null); 
	        	xutilsHttpManager.requestSync(httpMethod, postParam, callback);
				if (is && xHttpManager != null)
					xHttpManager.setNeedSign(true);
				InvokeResult result = callback.getResult();
				if (result == null)
					result = new InvokeResult();
				return result;
	        } catch (Throwable e) { 
	            LogUtil.e(e.toString()); 
	            if (is && xHttpManager != null)
					xHttpManager.setNeedSign(true);
				// Falls back to an empty InvokeResult when the callback collected nothing.
				InvokeResult result = callback.getResult();
				if (result == null)
					result = new InvokeResult();
				return result;
	        } 
		}
	}

	/**
	 * Turns a JSON body into a query string appended to the URL. Example: flattened "a=1 2&b=x/y"
	 * encodes to "a%3D1+2%26b%3Dx%2Fy", and trans restores it to "a=1%202&b=x/y".
	 */
	private static String jsonStrToRequestParam(String url, String body) {
		String param = "", params="";
		if (!TextUtils.isEmpty(body)) {
			params = toNewParams(body);
			try {
				param = URLEncoder.encode(params, "utf-8");
			} catch (UnsupportedEncodingException e) {
				LogUtil.e(e.toString());
			}
			param = trans(param);
		}
		// url must be non-null. The separator depends on the URL: "u" becomes "u?p", "u?" becomes
		// "u?p", and "u?q=1" becomes "u?q=1&p". An empty body leaves "u?" or a trailing "&".
		if (url.contains("?")) {
			// 检查是否以"?"结尾
			if (url.endsWith("?")) {
				url = url + param;
			} else {
				url = url + "&" + param;
			}
		} else {
			url = url + "?" + param;
		}
		// A final pass over the whole URL, so spaces or '+' already present in the base URL are
		// also escaped.
		url = url.replace(" ", "%20").replace("+", "%2B");
		LogUtil.e(url);
		return url;
	}

	/** json 转 请求参数字符串 **/
	public static String toNewParams(String jsonStr){
		try {
			JSONObject parseObj = new JSONObject(jsonStr);
			JSONArray commonParamArr;
			JSONObject commonParamObj;
			commonParamArr = parseObj.getJSONArray("commonParam");
			commonParamObj = commonParamArr.getJSONObject(0);
			//可能有的应用 没有这两个字段,先尝试清除再拼接
			try {
				commonParamObj.remove("loginToken");
				commonParamObj.remove("dealerNo");
			} catch (Exception e) {
			}
			parseObj.remove("commonParam");
			StringBuilder bodyObj= getSBfromJson(parseObj);
			bodyObj.append(getSBfromJson(commonParamObj));
			String bodyfinal = bodyObj.toString();
			// Drops the trailing "&" left by getSBfromJson.
			bodyfinal = bodyfinal.substring(0, bodyfinal.length()-1);
			return bodyfinal;
		} catch (JSONException e) {
			//没有 commonParam 时使用本地构建的公参
			try {
				// Reached when "commonParam" is missing or not an array: the body's own pairs are
				// kept and the common fields built locally are appended. If this also fails, "" is
				// returned.
				JSONObject parseObj = new JSONObject(jsonStr);
				StringBuilder bodyObj= getSBfromJson(parseObj);
				String toStr = JsonUtils.objectToJson(UECCommonUtils.buildCommonParam(BupmApplication.mContext));
				bodyObj.append(toNewParamsArray(toStr));
				String bodyfinal = bodyObj.toString();
				bodyfinal = bodyfinal.substring(0, bodyfinal.length()-1);
				return bodyfinal;
			} catch (Exception e1) {
				e.printStackTrace();
			}
		}
		return "";
		
	}

    //获取Json组装的 String
	public static StringBuilder getSBfromJson(JSONObject paramObj) throws JSONException {
		// Writes each key as key=value& in the order the JSONObject iterates, with values in their
		// toString form and not URL-encoded. The trailing "&" is left for callers to strip; an
		// empty object gives an empty builder.
		StringBuilder bodyObj = new StringBuilder();
		Iterator<String> keys_send = paramObj.keys();
		while (keys_send.hasNext()) {
			String key = keys_send.next();
			bodyObj.append(key);
			bodyObj.append("=");
			bodyObj.append(paramObj.get(key));
			bodyObj.append("&");
		}
		return bodyObj;
	}

	/** json 数组首个对象 转 请求参数字符串 **/
	public static String toNewParamsArray(String jsonStr){
		// Flattens only the first object of a JSON array, e.g. [{"x":"1"}] gives "x=1". Text that
		// is not an array, or an empty array, gives "".
		JSONObject commonParamObj;
		try {
			JSONArray sendCommonArray = new JSONArray(jsonStr);
			commonParamObj = sendCommonArray.getJSONObject(0);
			StringBuilder bodyObj = getSBfromJson(commonParamObj);
			String bodyfinal = bodyObj.toString();
			bodyfinal = bodyfinal.substring(0, bodyfinal.length()-1);
			return bodyfinal;
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return "";
	}	
	
	/**
	 * Undoes URLEncoder for the URL delimiters / : = ? & so they act as structure again, and turns
	 * '+' (an encoded space) into %20. A literal '+' was already encoded as %2B, so it survives.
	 */
	public static String trans(String oldurl) {
		String url = oldurl;
		url = url.replaceAll("%2F", "/");
		url = url.replaceAll("%3A", ":");
		url = url.replaceAll("\\+", "%20");
		url = url.replaceAll("%3D", "=");
		url = url.replaceAll("%3F", "?");
		url = url.replaceAll("%26", "&");
		System.out.println("-----URL:" + url);
		return url;
	}  

	/**
	 * Handle returned by the asynchronous request, download and upload methods; it is built only
	 * after the library call returns, so cancelable is set whenever a helper exists.
	 */
	public static class HttpHelper {

		private Callback.Cancelable cancelable;
		private HttpManager httpManager;

		public Callback.Cancelable getCancelable() {
			return cancelable;
		}

		/**
		 * Cancels only if the request is not already cancelled, so calling it twice is harmless.
		 */
		public void canCelable() {
			if (!cancelable.isCancelled()) {
				cancelable.cancel();
			}
		}

		public HttpManager getHttpManager() {
			return this.httpManager;
		}
	}
}
