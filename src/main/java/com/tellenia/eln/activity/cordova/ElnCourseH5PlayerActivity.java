/*
 * Plays an H5 course in the inherited web view and checks that the course was learned before the
 * activity may close. onCreate builds an ElnCoursePlayerImpl from the launching intent and starts
 * it learning. The first loadUrl exposes an UpgradeCourseStatus object to page script, and its
 * callbacks tell that player to update the learned status. finish() runs in two passes: while
 * isCourseLeanr is false it only asks the player to check completion. The player's callback then
 * sets the flag and calls finish() again, which logs the span from logStartTime to now and really
 * closes.
 */
package com.tellenia.eln.activity.cordova;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import com.tellenia.bupm.activity.CubeAndroid;
import com.tellenia.eln.event.impl.ElnCoursePlayerImpl;
import com.tellenia.eln.utils.ElnUpLoadLogUtil;

import org.apache.cordova.engine.SystemWebView;
import org.crosswalk.engine.XWalkCordovaView;

/**
 * 用于播放H5 课程的viewactivity
 */
public class ElnCourseH5PlayerActivity extends CubeAndroid {
    private ElnCoursePlayerImpl event;
    /**
     * Set only by the completion callback in finish(); once it is true, the next finish() logs and
     * closes instead of checking again.
     */
    public boolean isCourseLeanr = false;
    private long logStartTime;
    private boolean isFristAddJavascriptInterface = true;

    @Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		resumeTimers();
		// Start of the viewing span that finish() passes to the upload log.
		if(logStartTime == 0)logStartTime = System.currentTimeMillis();
		event = new ElnCoursePlayerImpl(this, getIntent());
		event.noLearnTip = "您尚未学完课程，未学完将无法获得学分喔~";
		event.learning();
	}

	@Override
	public String htmlURL() {
		// Prefers htmlFileURL and falls back to uri when htmlFileURL is null or empty.
		return TextUtils.isEmpty(htmlFileURL) ? uri : htmlFileURL;
	}
	
	@Override
	public void loadUrl(String url) {
		// The flag limits the bridge to one registration per activity, so later page loads do not
		// add it again.
		if (appView != null&&appView.getView() != null&&isFristAddJavascriptInterface) {
			View _webView = appView.getView();
			// A plain WebView is cast to the Cordova system view and anything else to a Crosswalk
			// view. Both get the bridge under the same name, so page script calls one object
			// either way.
			if (_webView instanceof WebView)
				((SystemWebView) _webView).addJavascriptInterface(new UpgradeCourseStatus(), "UpgradeCourseStatus");
			else
				((XWalkCordovaView) _webView).addJavascriptInterface(new UpgradeCourseStatus(), "UpgradeCourseStatus");
			isFristAddJavascriptInterface = false;
		}
		super.loadUrl(url);
	}
	class UpgradeCourseStatus {
		/**
		 * Both callbacks ignore their arguments and only mark the course finished. The second
		 * carries the Crosswalk annotation so that a Crosswalk view can reach it.
		 */
		@JavascriptInterface
		public void setValue(String value, String courseId) {
			onFinishCourse();
		}

		@org.xwalk.core.JavascriptInterface
		public void setValueXwalk(String value, String courseId) {
			onFinishCourse();
		}
	}
	
	public void onFinishCourse(){
		event.updateLearnStatus();
	}

	@Override
	protected void onResume() {
		super.onResume();
		resumeTimers();
	}

	@Override
	protected void onPause() {
		super.onPause();
		pauseTimers();
	}

	@Override
	public void finish() {
		if(isCourseLeanr){
			// "2" is passed to the log util as is, along with the course id, the start time and
			// the current time.
			ElnUpLoadLogUtil.getInstance().setFileToPath("2",event.entity.getCourseId(),logStartTime,System.currentTimeMillis());
			super.finish();
		}else
			event.checkLearnFinish(new ElnCoursePlayerImpl.OnFinishEvent() {
				@Override
				public void finishEvent() {
					isCourseLeanr = true;
					finish();
				}
			});
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		event = null;
	}
	
	@Override
	public void setTitleContent(CharSequence titleContent) {
		// A non-empty title held by holder overrides the title passed in.
		if (holder != null && !TextUtils.isEmpty(holder.titleContent))
			super.setTitleContent(holder.titleContent);
		else
			super.setTitleContent(titleContent);
	}
}
