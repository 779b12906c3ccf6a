package com.tellenia.bupm.plugins.imagehandle.picker;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 一个相册（同一父目录下的媒体文件）：目录名和其中的文件。ImgFileListActivity 把选中的相册
 * 以 "data" 放进 Intent 交给 ImgsActivity。
 */
public class FileTraversal implements Serializable {
	private static final long serialVersionUID = 1L;

	/** 父目录名，即相册名 */
	public String filename;
	/** 相册里的文件 */
	public List<FileItem> filecontent = new ArrayList<FileItem>();
}
