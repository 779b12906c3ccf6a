/*
 * Wraps download and image-fetch requests as static helpers. Six of the methods hand a URL, a
 * local file name and a callback to the download routines inherited from BaseRequest; the five
 * asynchronous ones return the HttpHelper those routines produce. loadImageFromUrl instead builds
 * its own OkHttp request from HttpParameEvent parameters. It sends the request on the default
 * client through OkHttp3Instrumentation and reports a decoded Bitmap to an ImageCallback.
 */
package com.tellenia.bupm.common.http;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.tellenia.bupm.BupmApplication;
import com.m.cenarius.utils.OkHttpClientHelper;
import com.mob.mobapm.proxy.okhttp3.OkHttp3Instrumentation;

import java.io.File;
import java.io.IOException;
import java.util.Map;
import java.util.TreeMap;

import okhttp3.OkHttpClient;

/**
 * 下载请求
 */
public class DownLoadRequset extends BaseRequest {

	/**
	 * 下载ELN课程
	 * @param url
	 * @param fileName
	 * @param httpCallback
	 * @return
	 */
	public static HttpHelper downElnCourse(String url, String fileName, HttpDLCallback httpCallback){
		// Same inherited three-argument download as downImage and downBupmApk; the three differ
		// only in name.
		return downloadByGet(url, fileName, httpCallback);
	}
	
	/**
	 * 下载bupm代码升级包
	 * @param url
	 * @param rootPath
	 * @param httpCallback
	 * @return
	 */
	public static HttpHelper downBupmApk(String url, String rootPath, HttpDLCallback httpCallback){
		// The second argument here is a root path rather than a file name, but it fills the same
		// slot as fileName in the other helpers.
		return downloadByGet(url, rootPath, httpCallback);
	}
	
	
	/**
	 * 下载图片附件
	 * @param url
	 * @param fileName 本地图片磁盘路径
	 * @param httpCallback
	 * @return
	 */
	public static HttpHelper downImage(String url, String fileName, HttpDLCallback httpCallback){
		return downloadByGet(url, fileName, httpCallback);
	}
	
	/**
	 * 下载附件
	 * @param headerElm 是否需要http请求头
	 * @param secure 是否安全验证
	 * @param showProgress 是否显示下载进度窗体
	 */
	public static HttpHelper downFile(String url, String fileName, Map<String, String> requestMap, boolean headerElm, boolean secure, 
			DLoadAndULoadCallback<File> dLoadAndULoadCallback, boolean showProgress) {

		// Only helper that forwards a parameter map, a callback typed to File and the progress
		// flag; the three leading booleans are fixed here, while headerElm and secure come from
		// the caller.
		return downloadByGet(url, fileName, true, false, false ,headerElm, secure, null, requestMap, dLoadAndULoadCallback, showProgress);
	}
	
	/**
	 * 下载验证码图片
	 * 
	 * @param url
	 * @param fileName
	 * @param rm
	 * @param httpCallback
	 * @return
	 */
	public static HttpHelper downAuthCode(String url, String fileName, String[] rm, HttpDLCallback httpCallback) {

		// Extra values arrive as the rm array and go through the overload that takes a String
		// array instead of a map.
		return downloadByGet(url, fileName, false, false, false, true, rm, httpCallback);
	}
	
	
	/**
	 * 同步下载文件
	 * @param url
	 * @param fileName 本地文件名(补全地址)
	 * @return
	 */
	public static File downloadFileSync(String url, String fileName){
		// Returns the File directly rather than an HttpHelper; every flag is false and every
		// remaining argument is null.
		return downloadByGetSync(url, fileName, false, false, false, false, null, null, null);
	}
	
	/**
	 * 回调
	 *
	 */
	public interface ImageCallback{
		/** 请求成功*/
		public void onSuccess(Bitmap bitmap);
		
		/** 请求失败*/
		public void onError(String error);
		
		/** 请求完成*/
		public void onFinish();
	}
	
	/**
	 * 根据URL获取图片
	 * @param url
	 * @param requestMap
	 * @param callback
	 */
	public static void loadImageFromUrl(String url, String[] requestMap, final ImageCallback callback){
				
		// Parameters are gathered in a TreeMap, so they stay sorted by key while common parameters
		// from the application context are added.
		HttpParameEvent event = new HttpParameEvent(url);
		event.getRequestParams().setCancelFast(true);
		TreeMap<String,String> treerequestMap = new TreeMap<String,String>();
		event.addRequestParam(requestMap, null, treerequestMap);
		event.prepareCommonParams(BupmApplication.mContext, treerequestMap);
		event.setHeader(false);
		
		event.prepareBodyParams(treerequestMap);
		
		okhttp3.Call call;
		
		// The final URL is whatever the prepared request params render through toString; the
		// builder gets no method or body, so OkHttp sends a GET.
		okhttp3.Request.Builder builder = new okhttp3.Request.Builder().url(event.getRequestParams().toString());
		okhttp3.Request request;
		if (builder instanceof okhttp3.Request.Builder) {
			// Both the request and the call are created through OkHttp3Instrumentation rather than
			// directly on the builder and the client.
			request = OkHttp3Instrumentation.build((okhttp3.Request.Builder) builder);
		} else {
			request = builder.build();
		}
		OkHttpClient okHttpClient = OkHttpClientHelper.getDefaultClient();
		if (okHttpClient instanceof OkHttpClient) {
			call = (okhttp3.Call)(OkHttp3Instrumentation.newCall((OkHttpClient) okHttpClient, request));
		} else {
			call = (okhttp3.Call)(okHttpClient.newCall(request));
		}
		// enqueue returns at once, and OkHttp runs the callbacks below on its own worker thread,
		// so ImageCallback methods do not run on the main thread.
		call.enqueue(new okhttp3.Callback() {
			
			@Override
			public void onResponse(okhttp3.Call call, okhttp3.Response response) throws IOException {
				
				Bitmap bitmap;
				int responseCode = response.code();
				
				//请求失败
				if (responseCode < 200 || responseCode >= 300) {
					if(callback != null){
						callback.onError("");
					}
				}else{
					
					// decodeStream returns null when the bytes are not a decodable image, so
					// onSuccess can receive a null Bitmap.
					bitmap = BitmapFactory.decodeStream(response.body().byteStream());
					//请求成功
					if(callback != null)
						callback.onSuccess(bitmap);
				}

				// Runs after either branch, so onFinish follows the success or error call.
				if(callback != null)
					callback.onFinish();
			}
			
			@Override
			public void onFailure(okhttp3.Call call, IOException exception) {
				// Network failures such as a timeout give onError with an empty message and then
				// onFinish; with a null callback nothing is reported.
				if(callback != null){
					callback.onError("");
					callback.onFinish();
				}
			}
		});
	}
}
