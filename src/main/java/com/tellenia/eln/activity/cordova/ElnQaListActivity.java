/*
 * Hosts the Q&A list page and keeps its web view in a static field, so that other code can push an
 * updatePage call into the page without holding the activity.
 */
package com.tellenia.eln.activity.cordova;

import android.os.Bundle;

import com.tellenia.bupm.activity.CubeAndroid;

import org.apache.cordova.CordovaWebView;

public class ElnQaListActivity extends CubeAndroid {
	private static CordovaWebView appViews;

    @Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		appViews = appView;
	}
    @Override
    protected void onResume() {
    	super.onResume();
		resumeTimers();
    }
    
    @Override
    protected void onPause() {
    	super.onPause();
    }
    /**
     * Builds a script such as updatePage('c1', 'video') from the two values. appViews is set only
     * in onCreate, so a call must come after an instance was created.
     */
    public static void sendJs(String course, String coursetype) {
		appViews.sendJavascript("updatePage('"+course+"', '"+coursetype+"')");
    }
    @Override
    public void onDestroy() {
    	super.onDestroy();
    }
}
