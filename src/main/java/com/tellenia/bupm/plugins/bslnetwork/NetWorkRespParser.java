/*
 * Turns a failed-request report from H5 into a code and message, sent back on the stored callback
 * as {code, errormsg}. execute reads url, code, time, resp and requestBytes, records the case with
 * CatTool.pv3, and for an HTTP code with a body may swap in a status taken from the JSON body.
 * When no HTTP code came back but the device is online, it probes an external host and then the
 * request's own host with NetParseHelper, and the listeners report asynchronously. checkTimeOut
 * runs a similar two-stage probe for a timed-out url, but it only records results and posts toasts
 * through EventBus. The listeners and report2H5 share the instance fields.
 */
package com.tellenia.bupm.plugins.bslnetwork;

import android.content.Context;
import android.content.res.Resources;
import android.text.TextUtils;

import com.tellenia.bupm.BupmApplication;
import com.tellenia.bupm.R;
import com.tellenia.bupm.common.cat.CatTool;
import com.tellenia.bupm.common.utils.NetworkUtils;
import com.tellenia.bupm.event.ToastEvent;
import com.tellenia.netParse.NetParseHelper;
import com.tellenia.netParse.NetResultListener;

import java.net.MalformedURLException;
import java.net.URL;

import org.apache.cordova.CallbackContext;
import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NetWorkRespParser {
	
	/**
	 * Set only by execute. report2H5 does nothing while it is null, so the checkTimeOut paths
	 * never answer H5.
	 */
	private CallbackContext callbackContext;

	String url;
	int code;
	/**
	 * The code sent back. It starts equal to code and may be replaced by a status from the body, a
	 * probe outcome, or 200 when the request's host answers.
	 */
	int codeCallback;
	int time;
	String resp;
	/**
	 * Stays empty unless a branch sets it, so, for example, 302 and 401 are reported with an empty
	 * message.
	 */
	String errorMsg = "";
	int requestBytes;
	private String exceptionMessage = "";


	public void execute(CallbackContext callbackContext, JSONArray args) {
		this.callbackContext = callbackContext;
		try {
			// args[0] must be a JSON object, and missing keys default to "" or 0. A JSONException
			// here skips report2H5, so the callback gets no answer.
			final JSONObject jsonObject = args.getJSONObject(0);
			url = jsonObject.optString("url");
			code = jsonObject.optInt("code");
			codeCallback = code;
			time = jsonObject.optInt("time");
			resp = jsonObject.optString("resp");    //  返回信息  JSon格式的字符串
			requestBytes = jsonObject.optInt("requestBytes");

			// An empty url skips all classification and reports the raw code with an empty
			// message.
			if (!TextUtils.isEmpty(url)) {

				if (302 == code) {
					CatTool.pv3(url, code, requestBytes, resp.length(), time);
				}
				else if (401 == code) {
					CatTool.pv3(url, code, requestBytes, resp.length(), time);
				} else if (code > 0 && !TextUtils.isEmpty(resp)) {
					try {
						exceptionMessage = "";
						codeCallback = getRealRespCode(resp, code);
						CatTool.pv3(url, codeCallback, requestBytes, resp.length(), time);
						// Example: code 200 with body
						// {"success":false,"httpStatus":"http.500","exceptionMessage":"boom"}
						// gives codeCallback 500 and errorMsg "500:boom". Without
						// exceptionMessage, the generic server-busy text follows "500:". Codes up
						// to 300, 302 and 401 keep an empty message.
						if (codeCallback > 300 && 302 != codeCallback && 401 != codeCallback) {
							errorMsg = (codeCallback + ":服务器在偷懒，请稍后再试！");
							if (!TextUtils.isEmpty(exceptionMessage)) {
								errorMsg = (codeCallback + ":" + exceptionMessage);
							}
						}
					} catch (Exception e) {
						e.printStackTrace();
						// Reached when the body is not a JSON object. The case is recorded as a
						// data-format error with the body's byte length, and the message uses
						// codeCallback, which still equals code.
						CatTool.pv3(url, CatTool.RESP_CODE_DATA_FORMAT_ERROR, requestBytes, resp.getBytes().length, time);
						Resources res = BupmApplication.application.getResources();
						errorMsg = (codeCallback + ":" + res.getString(R.string.system_error_try_again_moment));
					}
				} else if(code > 0){
					// A positive code with an empty body is recorded, and its message stays empty.
					CatTool.pv3(url, code, requestBytes, resp.length(), time);
				} else {
					// 有网络时进一步探测是外网还是自家服务器不可用
					boolean isOnline = NetworkUtils.isNetworkConnected(BupmApplication.application);
					// A code of 0 or below means no HTTP status arrived. A connected device cannot
					// tell whether the internet or the app's server is unreachable, so it probes
					// both.
					if(isOnline){
						pingInternet();
						// report2H5 is skipped here; each probe listener calls it when it reaches
						// a verdict.
						return;
					}else{
						CatTool.pv3(url, CatTool.RESP_CODE_NETWORK_NOT_OPEN, requestBytes, resp.length(), time);
						codeCallback = CatTool.RESP_CODE_NETWORK_NOT_OPEN;
						errorMsg = (codeCallback + ":无法连接到网络，请检查网络配置！");
					}
				}
			}

			report2H5();
		} catch (JSONException e) {
			e.printStackTrace();
		}

	}

	private void pingInternet() {
		NetParseHelper pingHelper = new NetParseHelper(BupmApplication.application, "www.baidu.com", new NetResultListener(){
			// dnsFailed() only raises this flag, so a failed TCP result concludes "no internet
			// service" only after a DNS failure. Otherwise the verdict waits for pingResult.
			boolean dnsFailed = false;
			@Override
			public void onNotConnected() {
				CatTool.pv3(url, CatTool.RESP_CODE_NETWORK_NOT_OPEN, requestBytes, resp.length(), time);
				codeCallback = CatTool.RESP_CODE_NETWORK_NOT_OPEN;
				errorMsg = (codeCallback + ":无法连接到网络，请检查网络配置！");
				report2H5();
			}

			@Override
			public void dnsFailed() {
				dnsFailed = true;
			}

			@Override
			public void tcpResult(boolean state) {
				if (state) {
					// The external host is reachable, so the second stage checks the request's own
					// host.
					pingLocalServer();
				} else {
					if (dnsFailed) {
						onInternetNoService();
					}
				}
			}

            @Override
            public void pingResult(boolean state) {
                if (state) {
                    pingLocalServer();
                } else {
                    onInternetNoService();
                }
            }

		});
		pingHelper.execute();
	}

	private void onInternetNoService() {
		CatTool.pv3(url, CatTool.RESP_CODE_DATA_INTERNET_SERVICE, requestBytes, resp.length(), time);
		codeCallback = CatTool.RESP_CODE_DATA_INTERNET_SERVICE;
		// The internet-service case uses the same network-error wording as the not-connected case
		// and differs only in the code.
		errorMsg = (codeCallback + ":无法连接到网络，请检查网络配置！");
		report2H5();
	}

	private void onOurServerNoService() {
		CatTool.pv3(url, CatTool.RESP_CODE_DATA_SERVER_NO_SERVICE, requestBytes, resp.length(), time);
		codeCallback = CatTool.RESP_CODE_DATA_SERVER_NO_SERVICE;
		// The request's host is unreachable while the internet is up, so the server-busy message
		// is used.
		errorMsg = (codeCallback + ":服务器在偷懒，请稍后再试！");
		report2H5();
	}

	private void pingLocalServer() {
		try {
			// Only the host part of the url is probed. A malformed url is printed, and no report
			// is sent.
			String host = new URL(url).getHost();
			NetParseHelper pingHelper = new NetParseHelper(BupmApplication.application, host, new NetResultListener(){
				boolean dnsFailed = false;
				@Override
				public void onNotConnected() {
					CatTool.pv3(url, CatTool.RESP_CODE_NETWORK_NOT_OPEN, requestBytes, resp.length(), time);
					codeCallback = CatTool.RESP_CODE_NETWORK_NOT_OPEN;
					errorMsg = (codeCallback + ":无法连接到网络，请检查网络配置！");
					report2H5();
				}

				@Override
				public void dnsFailed() {
					dnsFailed = true;
				}

				@Override
				public void tcpResult(boolean state) {
					if (state) {
						// The server answers, so 200 is reported with an empty errorMsg.
						codeCallback = 200;
						report2H5();
					} else {
						if (dnsFailed) {
							onOurServerNoService();
						}
					}
				}

                @Override
                public void pingResult(boolean state) {
                    if (state) {
                        codeCallback = 200;
                        report2H5();
                    } else {
                        onOurServerNoService();
                    }
                }

			});
			pingHelper.execute();
		} catch (MalformedURLException e) {
			e.printStackTrace();
		}
	}

	private void report2H5() {
		if (callbackContext != null) {
			try {
				// Produces, for example, {"code":200,"errormsg":""}.
				JSONObject jsonObject = new JSONObject();
				jsonObject.put("code", codeCallback);
				jsonObject.put("errormsg", errorMsg);
				callbackContext.success(jsonObject);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Changes the code only when the body has "success" set to false and an "httpStatus" like
	 * "http.404", which yields 404. A non-numeric suffix keeps the code passed in. It also stores
	 * exceptionMessage, which may be empty, and throws if resp is not a JSON object.
	 */
	private int getRealRespCode(String resp, int code) throws Exception {
		JSONObject jsonObject = new JSONObject(resp);

		if (jsonObject.has("success")) {
			// Defaults to true, so a non-boolean "success" value leaves the code unchanged.
			boolean success = jsonObject.optBoolean("success", true);
			if (!success) {
				String respcode = jsonObject.optString("httpStatus");
				exceptionMessage = jsonObject.optString("exceptionMessage");
				if (!TextUtils.isEmpty(respcode) && respcode.startsWith("http.")) {
					String code_raw = respcode.replace("http.", "");
					try {
						code = Integer.parseInt(code_raw);
					} catch (NumberFormatException e) {
						e.printStackTrace();
					}
				}
			}
		}

		return code;
	}
	/**
	 * State for checkTimeOut, read by its listeners and by pingLocalTimeout.
	 */
	private String timeoutUrl = "";
	private long requestTime = 0;

    /**
     * requestTime is narrowed to int and recorded as the time argument, with 0 for both byte
     * counts.
     */
    public void checkTimeOut(String url, long requestTime) {
		timeoutUrl = url;
		this.requestTime = requestTime;
		NetParseHelper pingHelper = new NetParseHelper(BupmApplication.application, "www.baidu.com", new NetResultListener(){
			boolean dnsFailed = false;
			@Override
			public void onNotConnected() {
				CatTool.pv3(timeoutUrl, CatTool.RESP_CODE_NETWORK_NOT_OPEN, 0, 0, (int) NetWorkRespParser.this.requestTime);
				codeCallback = CatTool.RESP_CODE_NETWORK_NOT_OPEN;
				errorMsg = (codeCallback + ":无法连接到网络，请检查网络配置！");
                // Instead of answering H5, the not-connected case is surfaced as a toast.
                showToast(BupmApplication.application,errorMsg);
			}

			@Override
			public void dnsFailed() {
				dnsFailed = true;
			}

			@Override
			public void tcpResult(boolean state) {
				if (state) {
					pingLocalTimeout();
				} else {
					if (dnsFailed) {
						// This failure only records the case and sets the fields; no toast or
						// callback follows.
						CatTool.pv3(timeoutUrl, CatTool.RESP_CODE_DATA_INTERNET_SERVICE, 0, 0, (int) NetWorkRespParser.this.requestTime);
						codeCallback = CatTool.RESP_CODE_DATA_INTERNET_SERVICE;
						errorMsg = (codeCallback + ":无法连接到网络，请检查网络配置！");
					}
				}
			}

            @Override
            public void pingResult(boolean state) {
                if (state) {
                    pingLocalTimeout();
                } else {
                    CatTool.pv3(timeoutUrl, CatTool.RESP_CODE_DATA_INTERNET_SERVICE, 0, 0, (int) NetWorkRespParser.this.requestTime);
                    codeCallback = CatTool.RESP_CODE_DATA_INTERNET_SERVICE;
                    errorMsg = (codeCallback + ":无法连接到网络，请检查网络配置！");
                }
            }

		});
		pingHelper.execute();
	}

	private void pingLocalTimeout() {
		// Unlike pingLocalServer, this probes timeoutUrl exactly as passed, not just its host.
		NetParseHelper pingHelper = new NetParseHelper(BupmApplication.application, timeoutUrl, new NetResultListener(){
			boolean dnsFailed = false;
			@Override
			public void onNotConnected() {
				CatTool.pv3(timeoutUrl, CatTool.RESP_CODE_NETWORK_NOT_OPEN, 0, 0, (int) NetWorkRespParser.this.requestTime);
				codeCallback = CatTool.RESP_CODE_NETWORK_NOT_OPEN;
				errorMsg = (codeCallback + ":无法连接到网络，请检查网络配置！");
                showToast(BupmApplication.application,errorMsg);
			}

			@Override
			public void dnsFailed() {
				dnsFailed = true;
			}

			@Override
			public void tcpResult(boolean state) {
				// A successful result needs no action here; only failures are recorded.
				if (!state) {
					if (dnsFailed) {
						CatTool.pv3(timeoutUrl, CatTool.RESP_CODE_DATA_SERVER_NO_SERVICE, 0, 0, (int) NetWorkRespParser.this.requestTime);
						codeCallback = CatTool.RESP_CODE_DATA_SERVER_NO_SERVICE;
						errorMsg = (codeCallback + ":无法连接到网络，请检查网络配置！");
					}
				}
			}

            @Override
            public void pingResult(boolean state) {
                if (!state) {
                    CatTool.pv3(timeoutUrl, CatTool.RESP_CODE_DATA_SERVER_NO_SERVICE, 0, 0, (int) NetWorkRespParser.this.requestTime);
                    codeCallback = CatTool.RESP_CODE_DATA_SERVER_NO_SERVICE;
                    errorMsg = (codeCallback + ":无法连接到网络，请检查网络配置！");
                }
            }

		});
		pingHelper.execute();
	}

    public void showToast(Context context,String content) {
        // Posts a ToastEvent on the default EventBus for whichever subscriber displays it; the
        // context argument is not read.
        EventBus.getDefault().post(new ToastEvent(content));
    }


}
