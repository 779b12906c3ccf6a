/*
 * Gives the online-learning (ELN) pages thin request helpers. The post and get overloads pass a
 * method string, an action or URL, and parameters to the inherited requestAsnyc, then return its
 * HttpHelper. getCourseDetails uses the array-parameter get to fetch one course. It parses the
 * JSON reply with org.json and fastjson and hands the result, or null, to a listener.
 */
package com.tellenia.bupm.common.http;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.tellenia.eln.interfaces.ElnGetCourseDetailsListener;
import com.tellenia.eln.reconstruction.entity.ElnCourseDetailsEntity;
import com.tellenia.eln.utils.ElnUrl;

import java.util.Map;

import org.json.JSONObject;
import org.xutils.common.Callback;

/**
 * ELN在线学习网页使用的网络请求
 *
 */
public class ElnHttpRequest extends BaseRequest{

	public static HttpHelper postRequest(
			Context context, String action,
			Map<String, String> paramsMap, HttpCallback2 httpCallback) {

		// Only the method string differs from the map-based getRequest.
		return requestAsnyc(context,"post", action, paramsMap, httpCallback);
	}

	public static HttpHelper getRequest(
			Context context, String action,
			Map<String, String> paramsMap,HttpCallback2 httpCallback){


		return requestAsnyc(context, "get", action, paramsMap, httpCallback);
	}

	public static HttpHelper getRequest(
			Context context, String action,
			String[] paramsMap,HttpCallback2 httpCallback){


		return requestAsnyc(context, "get", action, paramsMap, httpCallback);
	}

	public static HttpHelper getRequest(
			Context context, String url,HttpCallback2 httpCallback){


		// Takes a complete URL and sends no separate parameters.
		return requestAsnyc(context, "get", url, httpCallback);
	}


	/**
	 * 获取在线学习课程的详情
	 * @param courseId
	 * @param context
	 * @param listner
	 */
	public static void getCourseDetails(String courseId,Context context ,final ElnGetCourseDetailsListener listner){

		// Parameters are passed as a flat name, value array; here that is the single pair courseId
		// and the given id.
		String[] paramsMap = new String[]{"courseId",courseId};

		getRequest(context,ElnUrl.URL_COURSE_DETAIL,paramsMap,new HttpCallback2(){

			@Override
			public void onSuccess(String result) {
				try {

					JSONObject o = new JSONObject(result);

					// Unless success equals "true" ignoring case, the listener receives no call at
					// all.
					if(("true").equalsIgnoreCase(o.optString("success"))){
						// optString gives an empty string, not null, when returnObject is absent.
						String cd = o.optString("returnObject");
						if(cd != null){

							ElnCourseDetailsEntity entity = JSON.parseObject(cd,ElnCourseDetailsEntity.class);

							listner.getCourseDetails(entity);
						}else{
							listner.getCourseDetails(null);
						}
					}

				} catch (Exception e) {
					// Bad JSON, or an exception thrown by the listener itself, ends here and the
					// listener then gets null; in the second case the listener is called twice.
					e.printStackTrace();
					listner.getCourseDetails(null);
				}
			}

			@Override
			public void onError(Throwable ex, boolean b) {
				// Errors and cancellation both report null, so callers cannot tell them apart from
				// a missing course.
				listner.getCourseDetails(null);
			}

			@Override
			public void onCancelled(Callback.CancelledException cex) {
				listner.getCourseDetails(null);
			}
		});
	}
}
