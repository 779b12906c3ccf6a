/*
 * Describes a file to open or download: display name, download URL, local path, rotation and two
 * flags, with bean accessors only.
 */
package com.tellenia.bupm.entity;

/**
 * 打开本地文件/下载链接 参数
 * 
 */
public class OpenLocalFileParam {
	private String fileName;
	private String downloadUrl;
	private String localFile;
	/**
	 * Starts at 0 and changes only through setRotation; no range is enforced.
	 */
	private int rotation = 0;
	/**
	 * The accessors drop the is prefix (isOther/setOther), so the bean property is named other;
	 * notExist below follows the same pattern.
	 */
	private boolean isOther;
	private boolean isNotExist;

	public boolean isOther() {
		return isOther;
	}

	public void setOther(boolean isOther) {
		this.isOther = isOther;
	}

	public boolean isNotExist() {
		return isNotExist;
	}

	public void setNotExist(boolean isNotExist) {
		this.isNotExist = isNotExist;
	}

	public String getDownloadUrl() {
		return downloadUrl;
	}

	public void setDownloadUrl(String downloadUrl) {
		this.downloadUrl = downloadUrl;
	}

	public String getLocalFile() {
		return localFile;
	}

	public void setLocalFile(String localFile) {
		this.localFile = localFile;
	}

	public String getFileName() {
		return fileName;
	}

	public void setFileName(String fileName) {
		this.fileName = fileName;
	}

	public int getRotation() {
		return rotation;
	}

	public void setRotation(int rotation) {
		this.rotation = rotation;
	}
}
