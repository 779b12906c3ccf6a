/*
 * Extracts a zip archive into a directory. unZipFile walks every entry and hands each one to
 * unzipEntry. unzipEntry rejects paths that escape the output directory, creates directories
 * through createDir and copies file data with ElnIOUtils.copy.
 */
package com.tellenia.eln.utils;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import org.xutils.common.util.LogUtil;

public class ElnZipUtils {

    private static final String TAG = ElnZipUtils.class.getSimpleName();

    public static boolean unZipFile(String inputZip, String outPutDir) throws Exception {
        File zipFile = new File(inputZip);
        ZipFile zip = null;
        try {
            // Any entry error aborts the loop with false after earlier entries are already
            // written.
            zip = new ZipFile(zipFile);
            for (Enumeration entries = zip.entries(); entries.hasMoreElements(); ) {
                ZipEntry entry = (ZipEntry) entries.nextElement();
                unzipEntry(zip, entry, outPutDir);
            }
            // true is returned only after every entry is written. Any exception is printed and
            // becomes false instead of propagating.
            return true;
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (zip != null) {
                try {
                    zip.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return false;
    }

    private static void unzipEntry(ZipFile zipfile, ZipEntry entry,
                                   String outputDir) throws IOException {
        LogUtil.d("unzipEntry-->outPutDir: " + outputDir);
        // 拒绝解压到输出目录之外的条目
        String outputRoot = new File(outputDir).getCanonicalPath();
        String entryPath = new File(outputDir, entry.getName()).getCanonicalPath();
        // Comparing canonical paths resolves ".." and symbolic links, so with output /a/out the
        // entry ../x resolves to /a/x and is rejected. Appending the separator stops /a/outside
        // from passing as a prefix match of /a/out.
        if (!entryPath.equals(outputRoot) && !entryPath.startsWith(outputRoot + File.separator)) {
            throw new IOException("Illegal zip entry " + entry.getName());
        }
        if (entry.isDirectory()) {
            createDir(new File(outputDir, entry.getName()));
            return;
        }
        File outputFile = new File(outputDir, entry.getName());
        if (outputFile.exists()) {
            outputFile.delete();
        }
        // An archive may list a file without a preceding directory entry, so the parent directory
        // is created here.
        if (!outputFile.getParentFile().exists()) {
            createDir(outputFile.getParentFile());
        }
        BufferedInputStream inputStream = new BufferedInputStream(
                zipfile.getInputStream(entry));
        BufferedOutputStream outputStream = new BufferedOutputStream(
                new FileOutputStream(outputFile));
        try {
            ElnIOUtils.copy(inputStream, outputStream);
        } finally {
            // The output stream is closed first so its buffer is flushed before the input is
            // released.
            outputStream.close();
            inputStream.close();
        }
    }

    private static void createDir(File dir) {
        LogUtil.d("createDir-->dir: " + dir);
        if (dir.exists()) {
            LogUtil.d("存在的文件路径" + dir);
            return;
        }
        try {
            // A mkdirs failure is thrown and caught at once, so createDir only prints it and the
            // caller carries on.
            if (!dir.mkdirs()) {
                throw new RuntimeException("Can not create dir " + dir);
            }
        }catch (Exception e){
            e.printStackTrace();
        }

    }
}
