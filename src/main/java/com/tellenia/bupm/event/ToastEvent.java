/*
 * Immutable toast request holding either a string resource id or literal text, plus a duration.
 */
package com.tellenia.bupm.event;

import java.io.Serializable;

/**
 * Toast事件实体类
 */

public class ToastEvent implements Serializable{

	/**
	 * Text constructors set this to 0, while resource constructors set toastMsg to null, which
	 * lets receivers tell the two kinds apart. Both single-argument constructors default
	 * toastDuration to 0.
	 */
	public final int strRes;
	public final String toastMsg;
	public final int toastDuration;

	public ToastEvent(String toastMsg) {
		this.toastMsg = toastMsg;
		this.toastDuration = 0;
		this.strRes = 0;
	}
	
	public ToastEvent(String toastMsg,int toastDuration) {
		this.toastMsg = toastMsg;
		this.toastDuration = toastDuration;
		this.strRes = 0;
	}
	
	public ToastEvent(int strRes) {
		this.strRes = strRes;
		this.toastMsg = null;
		this.toastDuration = 0;
	}

	public ToastEvent(int strRes,int toastDuration) {
		this.strRes = strRes;
		this.toastMsg = null;
		this.toastDuration = toastDuration;
	}
}
