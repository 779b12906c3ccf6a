package com.tellenia.bupm.common.utils;

import java.io.File;

/**
 * 文件写入前的目录准备
 */
public class FileWriterUtil {

    /**
     * 在SD卡缓存目录（FileUtils.getFileCachePath()）下创建名为dirName的目录
     *
     * @return 目录已存在或创建成功为true
     */
    public static boolean mkdirInSdcard(String dirName) {
        File dir = new File(FileUtils.getFileCachePath() + "/" + dirName);
        return dir.isDirectory() || dir.mkdirs();
    }
}
