/*
 * Reports a player's open result as one int state code, fixed in the constructor, plus two
 * optional mutable details: whether the original image is already downloaded and a course type
 * string.
 */
package com.tellenia.eln.event;

public class ElnDataPlayerEvent {
	
	/**打开失败**/
	public static final int OPEN_FAILURE = 0;
	/**打开成功**/
	public static final int OPEN_SUCCESSFULLY = 1;
	/**关闭**/
	public static final int CLOSE_DOWN = 2;
	/**格式不对**/
	public static final int FORMAT_ERROR = -1;
	
	
	/**
	 * Meant to hold one of the four constants above; the constructor stores any int without
	 * checking it.
	 */
	private int state;
	/**是否已经下载好了原图**/
	private boolean isDownloadedImage;
	
	private String courseType;
	
	public ElnDataPlayerEvent(int state){
		this.state = state;
	}
	
	public int getState(){
		return state;
	}

	public boolean isDownloadedImage() {
		return isDownloadedImage;
	}

	public void setDownloadedImage(boolean isDownloadedImage) {
		this.isDownloadedImage = isDownloadedImage;
	}

	public String getCourseType() {
		return courseType;
	}

	public void setCourseType(String courseType) {
		this.courseType = courseType;
	}
	
}
