/*
 * Holds one advertisement or push item as public fields: image paths and URLs, title, type, sort
 * order and publish status. isAdEntity tells which of the two kinds the object is.
 */
package com.tellenia.bupm.entity;

public class AdsAndPushEntity extends Entity {
	private static final long serialVersionUID = 1L;
	// 就是广告的json，这里是广告素材的路径
	public String path;
	public int sort;
	public String photoUrl;
	public boolean defaulpic;
	public String adTitle;
	public int adType;
	public String bigPhoto;
	public int pubStatus;
	public String photoCode;
	public String smallPhoto;
	// 用来标记当前实体是“广告实体”还是“推送实体”的, true代表广告实体，false代表推送实体
	public boolean isAdEntity;
	/**
	 * Starts as an empty string rather than null.
	 */
	public String comments = "";
	// 1:系统广告 2：渠道广告
	public int urlType;



	@Override
	public String toString() {
		// Prints under the label AdsDBEntity and leaves out isAdEntity, comments and urlType.
		return "AdsDBEntity [path=" + path + ", sort=" + sort + ", photoUrl="
				+ photoUrl + ", defaulpic=" + defaulpic + ", adTitle="
				+ adTitle + ", adType=" + adType + ", bigPhoto=" + bigPhoto
				+ ", pubStatus=" + pubStatus + ", photoCode=" + photoCode
				+ ", smallPhoto=" + smallPhoto + "]";
	}
	
	
}
