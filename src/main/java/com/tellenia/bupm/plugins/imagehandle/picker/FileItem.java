package com.tellenia.bupm.plugins.imagehandle.picker;

import java.io.Serializable;

/**
 * 相册中的一个媒体文件（图片或mp4视频）。Util 从 MediaStore 读出后填好，ImgsAdapter 记录选中状态；
 * 随 FileTraversal 一起放进 Intent，所以可序列化。
 */
public class FileItem implements Serializable {
	private static final long serialVersionUID = 1L;

	/** "img" 图片，"vid" 视频 */
	public String fileType;
	/** 文件的绝对路径 */
	public String filePath;
	/** 最后修改时间（MediaStore 的 DATE_MODIFIED，单位秒），用于按时间倒序 */
	public long modifyDate;
	/** 视频缩略图路径，图片为空 */
	public String thumbnail;
	/** 视频时长（毫秒），图片为 0 */
	public long duration;
	/** 是否被选中 */
	public boolean isSelected;
	/** 选中的先后顺序，从 1 开始；取消选中后为 999 */
	public int selectedIndex;
}
