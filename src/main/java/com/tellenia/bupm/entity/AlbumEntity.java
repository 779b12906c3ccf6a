package com.tellenia.bupm.entity;

/**
 * 选择相册实体类
 * 
 */
public class AlbumEntity {
	/** 相册的相片路径 */
	public String imgPath;
	/** 相册的名称 */
	public String albumName;
	/** 相册的相片数量 */
	public String imgCountStr;
}
