package com.tellenia.bupm.common.utils;

import android.content.Context;
import android.content.res.AssetManager;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import org.xutils.common.util.IOUtil;

/**
 * 文件拷贝与删除
 */
public class FileCopeTools {

    private Context mContext;

    public FileCopeTools(Context context) {
        this.mContext = context;
    }

    /**
     * 将assets下的目录（或单个文件）连同子目录拷贝到目标路径，已有的同名文件被覆盖
     *
     * @param assetPath assets中的路径，如 "www/cordova"
     * @param destPath  目标路径
     */
    public void copyAssets(String assetPath, String destPath) throws IOException {
        AssetManager assets = mContext.getAssets();
        String[] children = assets.list(assetPath);
        if (children == null || children.length == 0) {
            // 没有子项即为文件
            File destFile = new File(destPath);
            File parent = destFile.getParentFile();
            if (parent != null && !parent.exists()) {
                parent.mkdirs();
            }
            InputStream in = null;
            OutputStream out = null;
            try {
                in = assets.open(assetPath);
                out = new FileOutputStream(destFile);
                IOUtils.copy(in, out);
            } finally {
                IOUtils.closeQuietly(out);
                IOUtils.closeQuietly(in);
            }
            return;
        }
        File destDir = new File(destPath);
        if (!destDir.exists()) {
            destDir.mkdirs();
        }
        for (String child : children) {
            copyAssets(assetPath + "/" + child, destPath + File.separator + child);
        }
    }

    /**
     * 删除文件或文件夹（连同其中所有文件）
     *
     * @return 删除成功为true
     */
    public static boolean deleteFolder(String filePath) {
        return filePath != null && IOUtil.deleteFileOrDir(new File(filePath));
    }
}
