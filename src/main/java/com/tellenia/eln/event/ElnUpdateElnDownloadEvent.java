/*
 * Serializable snapshot of one course download: course id, total size, bytes done, status, save
 * path, download type and two flags. Three constructors fill growing sets of fields and leave the
 * rest at Java defaults (null, 0 or false); every field also has a setter, so a partly filled
 * event can be completed later. getStatus_Int turns the status into its int code for callers that
 * need a number.
 */
package com.tellenia.eln.event;

import com.tellenia.eln.reconstruction.entity.ElnDownLoadStatus;

import java.io.Serializable;

public class ElnUpdateElnDownloadEvent implements Serializable {

	/**
	 * Key that ties the update to one course; only the no-arg constructor leaves it null.
	 */
	private String courseId;
	
							   /** 课程文件大小 */
	private long fileSize;
	
	                          /** 课程下载大小 */
	private long process;
	
	                          /** 下载状态 */
	private ElnDownLoadStatus status; 
	
							   /** 文件保存路径**/
	private String 	fileSavePath;
	
	private int downloadType;
	
	private boolean isCourseZip;
	
	private boolean isShowMessage;
	
	public ElnUpdateElnDownloadEvent(){}
	
	/**
	 * Status-only form, for example a state change with no progress; fileSize, process and
	 * downloadType stay 0, fileSavePath stays null and both flags stay false.
	 */
	public ElnUpdateElnDownloadEvent(String courseId,ElnDownLoadStatus status){
		this.courseId = courseId;
		this.status = status;
	}
	
	/**
	 * Progress form; fileSavePath stays null and isCourseZip and isShowMessage stay false.
	 */
	public ElnUpdateElnDownloadEvent(String courseId,long fileSize,long process,ElnDownLoadStatus status,int downloadType){
		this.courseId = courseId;
		this.fileSize = fileSize;
		this.process = process;
		this.status = status;
		this.downloadType = downloadType;
	}
	
	/**
	 * The only constructor that sets fileSavePath, isCourseZip and isShowMessage together with the
	 * progress fields.
	 */
	public ElnUpdateElnDownloadEvent(String courseId,long fileSize,long process,ElnDownLoadStatus status,String fileSavePath,
			int downloadType,boolean isCourseZip,boolean isShowMessage){
		this.courseId = courseId;
		this.fileSize = fileSize;
		this.process = process;
		this.status = status;
		this.fileSavePath = fileSavePath;
		this.downloadType = downloadType;
		this.isCourseZip = isCourseZip;
		this.isShowMessage = isShowMessage;
	}
	
	/**
	 * @return the courseId
	 */
	public String getCourseId() {
		return courseId;
	}
	/**
	 * @param courseId the courseId to set
	 */
	public void setCourseId(String courseId) {
		this.courseId = courseId;
	}
	
	/**
	 * @return the fileSize
	 */
	public long getFileSize() {
		return fileSize;
	}
	/**
	 * @param fileSize the fileSize to set
	 */
	public void setFileSize(long fileSize) {
		this.fileSize = fileSize;
	}
	/**
	 * @return the process
	 */
	public long getProcess() {
		return process;
	}
	/**
	 * @param process the process to set
	 */
	public void setProcess(long process) {
		this.process = process;
	}
	/**
	 * @return the status
	 */
	public ElnDownLoadStatus getStatus() {
		return status;
	}
	
	/**
	 * Returns the status's own int code, or 0 when status is null, as after the no-arg
	 * constructor; a 0 result can therefore mean either no status or a status whose code is 0.
	 */
	public int getStatus_Int(){
		if(null != status)
			return status.status;
		else
			return 0;
	}
	/**
	 * @param status the status to set
	 */
	public void setStatus(ElnDownLoadStatus status) {
		this.status = status;
	}
	/**
	 * @return the fileSavePath
	 */
	public String getFileSavePath() {
		return fileSavePath;
	}
	/**
	 * @param fileSavePath the fileSavePath to set
	 */
	public void setFileSavePath(String fileSavePath) {
		this.fileSavePath = fileSavePath;
	}

	public int getDownloadType() {
		return downloadType;
	}

	public void setDownloadType(int downloadType) {
		this.downloadType = downloadType;
	}

	public boolean isCourseZip() {
		return isCourseZip;
	}

	public void setCourseZip(boolean isCourseZip) {
		this.isCourseZip = isCourseZip;
	}

	public boolean isShowMessage() {
		return isShowMessage;
	}

	public void setShowMessage(boolean isShowMessage) {
		this.isShowMessage = isShowMessage;
	}

}
