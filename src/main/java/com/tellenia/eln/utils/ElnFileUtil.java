/*
 * Static helpers for local files: an existence check, writing a string as a UTF-8 file, recursive
 * folder deletion, and mapping a folder's entries to their sizes. None of them throws to the
 * caller. Write failures are printed and swallowed, and a missing folder makes deletion return
 * early and size listing return an empty map.
 */
package com.tellenia.eln.utils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.HashMap;
import java.util.Map;

/**
 * 文件工具类
 * 
 */
public class ElnFileUtil {

	/**
	 * 判断文件是否存在
	 */
	public static boolean isFileExists(String strFile) {
		File f = new File(strFile);
		if (f.exists()) {
			return true;
		} else {
			return false;
		}

	}

	/**
	 * 在SD卡上创建文件
	 */
	public static void writeSdcard(String strData, String folderPath,
			String fileName) {
		OutputStream outputStream = null;
		File file = new File(folderPath);
		// The result of mkdirs is not checked. If the folders cannot be created, opening the
		// stream fails and the catch below handles it.
		file.mkdirs();
		file = new File(file, fileName);
		try {
			// Without an append flag, FileOutputStream truncates any existing file, so the file
			// ends up holding only strData.
			outputStream = new FileOutputStream(file);
			outputStream.write(strData.toString().getBytes("utf-8"));

		} catch (Exception e) {

			e.printStackTrace();
			return;
		} finally {
			// The close runs even after a failed write. The null check covers the case where the
			// stream could not be opened.
			try {
				if (outputStream != null) {
					outputStream.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}

	}

	/**
	 * 删除文件夹和文件夹里面的文件
	 */
	public static void deleteFolder(String folderPath) {
		File myFilePath = new File(folderPath);
		if (!myFilePath.exists()) {
			System.out.println("不存在该文件夹");
			return;
		}
		if (!myFilePath.isDirectory()) {
			System.out.println("该文件夹不是一个目录");
			return;
		}
		String[] filePathList = myFilePath.list();
		File temp = null;
		if (filePathList == null) {
			return;
		}
		for (int i = 0; i < filePathList.length; i++) {

			// This avoids a doubled separator. For example, "/a/" + "x" and "/a" + "/" + "x" both
			// give "/a/x".
			if (folderPath.endsWith(File.separator)) {
				temp = new File(folderPath + filePathList[i]);
			} else {
				temp = new File(folderPath + File.separator + filePathList[i]);
			}
			if (temp.isDirectory()) {
				// Subfolders are emptied depth first, so each one can be removed by its own final
				// delete.
				deleteFolder(folderPath + File.separator + filePathList[i]);
			} else {
				temp.delete();
			}
		}
		// File.delete removes a directory only when it is empty, which is why the children are
		// deleted first.
		myFilePath.delete();
	}

	/*
	 * 获取文件夹内所有文件的文件名及文件大小
	 */
	public static Map<String, Long> getFileLength(String folderPath) {
		Map<String, Long> smap = new HashMap<String, Long>();
		File file = new File(folderPath);
		if (file.exists()) {
			// Only direct children are listed. A subdirectory is added with whatever File.length
			// reports for it, not the total size of its contents.
			File[] files = file.listFiles();
			for (int i = 0; i < files.length; i++) {
				Long filename = files[i].length();
				String Name = files[i].getName();
				// Keys are entry names and values are sizes in bytes.
				smap.put(Name, filename);
			}
		}

		return smap;
	}

}
