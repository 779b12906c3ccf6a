/*
 * Holds an optional URL of the page to return to; the no-argument constructor leaves it null.
 */
package com.tellenia.bupm.event;

public class OnCloseAllCubeAndroidEvent {
	
    private String url;

    public OnCloseAllCubeAndroidEvent() {

	    
	}
    
    /**
     * 构造函数
     * @param url 想回到的页面
     */
    public OnCloseAllCubeAndroidEvent(String url) {
	super();
	this.url = url;
	    
	}
}
