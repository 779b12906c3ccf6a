/*
 * Reports a playback position as a long together with a course ID. The no-argument constructor
 * leaves the position at 0 and the ID null, to be filled in later through the setters.
 */
package com.tellenia.bupm.event;

public class VideaPlayProgressEvent {
	private long currentPosition;//当前播放位置
	private String courseId;//课程唯一ID
	
	public VideaPlayProgressEvent() {}
	
	public VideaPlayProgressEvent(long currentPosition, String courseId) {
		super();
		this.currentPosition = currentPosition;
		this.courseId = courseId;
	}
	public long getCurrentPosition() {
		return currentPosition;
	}
	public void setCurrentPosition(long currentPosition) {
		this.currentPosition = currentPosition;
	}
	public String getCourseId() {
		return courseId;
	}
	public void setCourseId(String courseId) {
		this.courseId = courseId;
	}
	
}
