/*
 * Plain holder for a request to refresh the H5 page UI, carrying an action name, two page strings
 * and the Cordova CallbackContext to reply on. There is no constructor logic, so every field stays
 * null until its setter is called.
 */
package com.tellenia.eln.event;

import org.apache.cordova.CallbackContext;

/**
 * 用于刷新h5 页面UI
 */
public class ElnRefreshPageEvent {
	
	String action;
	String updatepage;
	String refreshPage;
	CallbackContext callbackContext;
	
	public String getUpdatepage() {
		return updatepage;
	}
	public void setUpdatepage(String updatepage) {
		this.updatepage = updatepage;
	}
	public String getRefreshPage() {
		return refreshPage;
	}
	public void setRefreshPage(String refreshPage) {
		this.refreshPage = refreshPage;
	}
	public CallbackContext getCallbackContext() {
		return callbackContext;
	}
	public void setCallbackContext(CallbackContext callbackContext) {
		this.callbackContext = callbackContext;
	}
	public String getAction() {
		return action;
	}
	public void setAction(String action) {
		this.action = action;
	}
	
}
