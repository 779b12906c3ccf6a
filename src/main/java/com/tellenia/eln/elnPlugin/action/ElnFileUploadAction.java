/*
 * Cordova plugin action that uploads a local image file to a storage service and returns its
 * public address. exec keeps the activity and calls resourceCenterConfig. On first use this
 * fetches the upload configuration over HTTP and caches it in resourceCenterBean, and later calls
 * reuse it. uploadImgForResourceCenter builds a key from the code, device id and time, posts the
 * file with the configured credentials, bucket and token, and answers with the address, the
 * original local path and the file size. Reported failures use ElnOtherutil.getFailureMsg, still
 * as a success result.
 */
package com.tellenia.eln.elnPlugin.action;

import android.app.Activity;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.tellenia.bupm.common.http.ElnHttpRequest;
import com.tellenia.bupm.common.http.HttpCallback2;
import com.tellenia.bupm.common.http.HttpRequestParams;
import com.tellenia.bupm.common.http.HttpULCallback;
import com.tellenia.bupm.common.http.UpLoadRequest;
import com.tellenia.bupm.common.utils.BupmUtils;
import com.tellenia.bupm.common.utils.DeviceUtils;
import com.tellenia.eln.bean.ElnResourceCenterBean;
import com.tellenia.eln.elnPlugin.ElnBasePluginAction;
import com.tellenia.eln.utils.ElnOtherutil;
import com.tellenia.eln.utils.ElnUrl;

import java.io.File;
import java.io.FileInputStream;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaInterface;
import org.apache.cordova.CordovaPlugin;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.util.LogUtil;

/** 图片上传. */
public class ElnFileUploadAction implements ElnBasePluginAction {

	/**
	 * Holds the activity from the latest exec, used for failure messages and the device id; it is
	 * replaced on every call.
	 */
	private Activity mContext;
	private static final String TAG = ElnFileUploadAction.class.getSimpleName();

	@Override
	public void exec(JSONArray args, CallbackContext callbackContext,
					 CordovaInterface cordova, CordovaPlugin webView) throws Exception {
		LogUtil.d("exec-->" + args);
		mContext = cordova.getActivity();
		resourceCenterConfig(args, callbackContext, cordova);
	}

	public void resourceCenterConfig(JSONArray args, final CallbackContext callbackContext,
									 final CordovaInterface cordova) throws JSONException {
		// Needs at least two arguments: 0 is the file location and 1 is a code that prefixes the
		// upload key. Fewer arguments send no result.
		if(args != null && args.length() >= 2){
			String filePath = "";
			String key = args.getString(1);
			if (args.getString(0).contains("file://")) {
				filePath = args.getString(0).replace("file://", "");
			}
			final String code = key;
			final String fielPath = filePath;
			// A cached configuration skips the network request; only setResourceCenterBean sets
			// it, and nothing here clears it.
			if(resourceCenterBean != null) {
				uploadImgForResourceCenter(fielPath, code, callbackContext);
				return;
			}
			ElnHttpRequest.getRequest(cordova.getActivity(), ElnUrl.QUERY_QINIU_CONFIG, new HttpCallback2() {

				@Override
				public void onSuccess(String result) {
					LogUtil.d("onSuccess:  " + result);
					try {
						// A false result, meaning the server's success flag was not true, answers
						// with a failure message, and so does any parse exception.
						if (setResourceCenterBean(result)) {
							uploadImgForResourceCenter(fielPath, code, callbackContext);
						}else{
							callbackContext.success(ElnOtherutil.getFailureMsg(mContext,"图片地址不存在"));
						}
					} catch (Exception e) {
						e.printStackTrace();
						callbackContext.success(ElnOtherutil.getFailureMsg(mContext,"图片地址不存在"));
					}
				}

				@Override
				public void onError(Throwable ex, boolean isOnCallback) {
					callbackContext.success(ElnOtherutil.getFailureMsg(mContext,"图片地址不存在"));
				}
			});
		}
	}

	/**
	 * Returns true whenever the success flag is true, even without returnObject. In that case the
	 * cached bean is left as it was, so a first call lacking returnObject reaches the null-bean
	 * failure in the upload.
	 */
	private boolean setResourceCenterBean(String result) throws JSONException, Exception {
		boolean flag = false;
		JSONObject json = new JSONObject(result);
		if(json.optBoolean("success",false)) {//返回成功
			JSONObject obj = json.optJSONObject("returnObject");
			if(obj != null) {
				resourceCenterBean = JSON.parseObject(obj.toString(), ElnResourceCenterBean.class);
			}
			flag = true;
		}
		return flag;
	}

	/**
	 * Holds the cached upload configuration, shared by every later call on this instance.
	 */
	private ElnResourceCenterBean resourceCenterBean;

	private void uploadImgForResourceCenter(String filePath, String code, CallbackContext callbackContext) {
		final File file = new File(filePath);
		final String key;
		final String qiNiuKey;
		if(!file.exists()) {
			callbackContext.success(ElnOtherutil.getFailureMsg(mContext,"图片地址不存在"));
			return;
		}
		// Example: code "a1", device id "D" and time 42 give the key "a1D42.jpg"; the key ends in
		// .jpg whatever the file really is.
		qiNiuKey = code+ DeviceUtils.getUniqueID(mContext) + System.currentTimeMillis()+".jpg";
		key = filePath;
		ElnResourceCenterBean bean = resourceCenterBean;
		if(bean == null) {
			callbackContext.success(ElnOtherutil.getFailureMsg(mContext,"上传数据错误"));
			return;
		}
		String url = bean.getUploadUrl();
		// An empty upload url in the configuration falls back to a fixed default host.
		if(TextUtils.isEmpty(url)) {
			url = "https://upload.qiniu.com";
		}
		HttpRequestParams param = new HttpRequestParams(url);
		try {
			param.addBodyParameter("accessKey", bean.getAccessKey());//公玥
			param.addBodyParameter("secretKey", bean.getSecretKey());//私玥
			param.addBodyParameter("bucket", bean.getBucket());//空间
			param.addBodyParameter("token", bean.getToken());//七牛生成
			param.addBodyParameter("key", qiNiuKey);//文件名称
			param.addBodyParameter("file", new FileInputStream(file), "image/jpeg", file.getName());
			UpLoadRequest.elnUploadPic(param, new HttpULCallback() {
				@Override
				public void onSuccess(String result) {
					try {
						JSONObject json = new JSONObject();
						json.put("success", true);
						JSONObject returnObject = new JSONObject();
						// The address joins the configured domain and the key with the platform
						// separator; domain d and key k give "d/k" on Android.
						returnObject.put("absolutePath", resourceCenterBean.getDomain()+File.separator+qiNiuKey);
						// imagestureName carries the original local path, not the upload key.
						returnObject.put("imagestureName", key);
						returnObject.put("fileTotal", file.length());
						json.put("returnObject", returnObject);
                        BupmUtils.getInstance().setMainCallback(callbackContext, json);
					} catch (JSONException e) {
						e.printStackTrace();
						BupmUtils.getInstance().setMainCallback(callbackContext, ElnOtherutil.getFailureMsg(mContext, "图片地址不存在"));
					}
				}

				@Override
				public void onError(Throwable ex, boolean isOnCallback) {
					BupmUtils.getInstance().setMainCallback(callbackContext, ElnOtherutil.getFailureMsg(mContext, "图片地址不存在"));
				}

				@Override
				public void onLoading(long total, long current,boolean isUploading) {
					// Progress is only logged, never sent to the page.
					LogUtil.v("图片名：" + qiNiuKey + "  total: " + total + "  current: " + current);
				}
			});
		} catch (Exception e1) {
			e1.printStackTrace();
		}
	}
}
