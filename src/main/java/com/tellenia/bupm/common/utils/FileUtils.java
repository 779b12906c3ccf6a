/*
 * Resolves and creates the app's storage folders and offers small file helpers built on them.
 * initFileCachePath must run before the getters and printlnFile. It fills the static
 * fileCachePath, systemCachePath and telleniaDownload and creates the folders. It chooses external
 * or internal storage from the mount state, the write permission and the API level. When it has to
 * fall back it sets isNeedUpdateDirs, so updateCacheDir can rerun it later. The other helpers
 * decode Base64 images, write and read UTF-8 text, open assets and delete files or folder trees
 * recursively.
 */
package com.tellenia.bupm.common.utils;

import android.Manifest;
import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;

import com.anthonycr.grant.PermissionsManager;
import com.tellenia.bupm.BupmApplication;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;

import org.apache.http.util.EncodingUtils;
import org.xutils.common.util.LogUtil;
import org.xutils.x;

public class FileUtils {
    /**
     * Set to true when initFileCachePath fell back to app-private folders; updateCacheDir reruns
     * the setup only while it is true.
     */
    public static boolean isNeedUpdateDirs = false;
    private static String fileCachePath;
    private static String systemCachePath;
    private static String telleniaDownload;
    /**
     * Folder name with a leading separator, set by initFileCachePath; it stays null until that
     * method runs.
     */
    public static String TELLENIA_BUPM;
    public static final String TELLENIA_DOWNLOAD = "tellenia_download";
    public static final String IMAGE = "/image";
    public static final String TEMP = "/temp";
    public static final String THEME = "theme";
    public static final String WWW = "/www";
    public static final String AUDIO_RECORD = "AUDIO_RECORD";

    public static String getFileCachePath() {
        return fileCachePath;
    }

    public static String getSystemCachePath() {
        return systemCachePath;
    }

    public static Bitmap stringToBitmap(String string) {
        // 将字符串转换成Bitmap类型
        Bitmap bitmap = null;
        try {
            byte[] bitmapArray;
            // A malformed Base64 string makes decode throw IllegalArgumentException, which is
            // caught below, so the method returns null; BitmapFactory also returns null when the
            // bytes are not a decodable image.
            bitmapArray = Base64.decode(string, Base64.DEFAULT);
            bitmap = BitmapFactory.decodeByteArray(bitmapArray, 0,
                    bitmapArray.length);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return bitmap;
    }

    /**
     * Sets fileCachePath and telleniaDownload and creates their folders. Any exception is logged
     * and swallowed, so the paths may stay null or stay at their earlier values.
     */
    public static void initFileCachePath(Context mContext) {
        try {
            // Debug builds use a plain folder name; release builds use a dot-prefixed name, which
            // Unix-style listings treat as hidden.
            TELLENIA_BUPM = x.isDebug() ?
                    "/com.tellenia.bupm" : "/.com.tellenia.bupm";
            systemCachePath = getCacheDir(mContext).getAbsolutePath();
            //检查是否有sd卡
            File telleniaBupmDir = null;
            File telleniaBupmDownload = null;
            // The public-storage layout is used only when storage is mounted and
            // WRITE_EXTERNAL_STORAGE is granted; otherwise the app-private fallback below is
            // taken.
            if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED) &&
                    PermissionsManager.getInstance().hasPermission(mContext, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                Log.e("fileUtils", "needUpdate MEDIA_MOUNTED");
                // From Android 10 (Q) on, both branches put the folder under the app's own
                // external Downloads directory, so on Q and later only the download folder depends
                // on the permission.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                    File downloadFile = mContext.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS);
                    telleniaBupmDir = new File(downloadFile + "" + File.separator + TELLENIA_BUPM);
                } else {
                    telleniaBupmDir = new File(Environment.getExternalStorageDirectory()
                            .getAbsolutePath() + File.separator + TELLENIA_BUPM);
                }
                // When permission is granted, the download folder goes to the root of shared
                // external storage on every API level.
                telleniaBupmDownload = new File(Environment.getExternalStorageDirectory()
                        .getAbsolutePath() + File.separator + TELLENIA_DOWNLOAD);
                isNeedUpdateDirs = false;

            } else {
                Log.e("fileUtils", "needUpdate no Permission");
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                    File downloadFile = mContext.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS);
                    telleniaBupmDir = new File(downloadFile + "" + File.separator + TELLENIA_BUPM);
                } else {
                    // Below Q without permission, fileCachePath becomes the internal cache dir
                    // itself, so temp and image end up as its direct subfolders.
                    telleniaBupmDir = mContext.getCacheDir();
                }
                telleniaBupmDownload = new File(mContext.getCacheDir().
                        getAbsolutePath() + File.separator + TELLENIA_DOWNLOAD);
                // Marks the fallback so that a later updateCacheDir call reruns this method, which
                // picks public storage if the permission has been granted by then.
                isNeedUpdateDirs = true;
            }

            if (!telleniaBupmDownload.exists()) {
                telleniaBupmDownload.mkdirs();
            }
            if (!telleniaBupmDir.exists()) {
                telleniaBupmDir.mkdirs();
            }
            // The paths are recorded after the folders are created; getImageCache and getTempCache
            // append /image and /temp to fileCachePath.
            fileCachePath = telleniaBupmDir.getAbsolutePath();
            telleniaDownload = telleniaBupmDownload.getAbsolutePath();

            File imagTempcache = new File(telleniaBupmDir.getAbsolutePath() + TEMP);
            if (!imagTempcache.exists()) {
                imagTempcache.mkdirs();
            }
            File imagecache = new File(telleniaBupmDir.getAbsolutePath() + IMAGE);
            if (!imagecache.exists()) {
                // mkdir, not mkdirs, is used here; it only works because telleniaBupmDir was
                // created above.
                imagecache.mkdir();
            }
        } catch (Exception e) {
            LogUtil.e("报错：", e);
        }
    }

    /**
     * Returns the shared external storage root when it is mounted, otherwise the internal files
     * directory of the application instance held in BupmApplication's static field.
     */
    public static File getExtenalFileRoot() {
        if (Environment.getExternalStorageState().equals(
                Environment.MEDIA_MOUNTED)) {
            return Environment.getExternalStorageDirectory();
        } else {
            return BupmApplication.application.getFilesDir();
        }
    }

    /**
     * Uses the same mount check as getExtenalFileRoot but returns the app-specific cache
     * directory; initFileCachePath stores its path as systemCachePath.
     */
    public static File getCacheDir(Context mContext) {
        if (Environment.getExternalStorageState().equals(
                Environment.MEDIA_MOUNTED)) {
            return mContext.getExternalCacheDir();
        } else {
            return mContext.getCacheDir();
        }
    }


    /**
     * Repeated calls rerun the setup only while isNeedUpdateDirs stays true; after a successful
     * public-storage setup this does nothing.
     */
    public static void updateCacheDir(Context mContext) {
        if (isNeedUpdateDirs) {
            Log.e("fileUtils", "updateCacheDir");
            initFileCachePath(mContext);
        }
    }

    /**
     * Writes josn plus a line separator to a path relative to fileCachePath, replacing earlier
     * content because FileOutputStream truncates. It returns silently if the cache path is not set
     * yet or filePath is empty. Example: printlnFile("logs/a.json", "{}") creates
     * <fileCachePath>/logs, then writes "{}" and a newline to a.json in UTF-8.
     */
    public static void printlnFile(String filePath, String josn) throws IOException {
        if (TextUtils.isEmpty(fileCachePath)) {
            return;
        }
        if (TextUtils.isEmpty(filePath)) {
            return;
        }
        File f;
        f = new File(fileCachePath, filePath);
        if (f.getParentFile() == null) {
            return;
        }
        if (!f.getParentFile().exists()) {
            f.getParentFile().mkdirs();
        }
        f.createNewFile();
        // Opening the stream throws to the caller, for example FileNotFoundException if the parent
        // folder could not be created.
        PrintWriter writer = new PrintWriter(new OutputStreamWriter(
                new FileOutputStream(f), "utf-8"));

        writer.println(josn);
        writer.flush();

        writer.close();
    }

    public static String getImageCache() {
        return fileCachePath + IMAGE;
    }

    /**
     * Returns the download folder chosen by initFileCachePath, or null before that method has run.
     */
    public static String getOtherCache() {
        return telleniaDownload;
    }

    public static String getTempCache() {
        return fileCachePath + TEMP;
    }


    /**
     * 删除文件或文件夹
     *
     * @param filePath
     */
    public static boolean deleteFolder(String filePath) {
        // Dispatches on the path type: a file goes to deleteFile, a directory to the recursive
        // deleteDirectory; a null or missing path yields false.
        boolean result = false;
        if (filePath != null) {
            File f = new File(filePath);
            if (f.exists()) {
                if (f.isFile()) {
                    result = deleteFile(filePath);
                } else {
                    result = deleteDirectory(filePath);
                }
            } else {
                result = false;
            }
        }
        return result;
    }

    /**
     * 删除单个文件
     *
     * @param filePath
     * @return true 单个文件删除成功
     * false 单个文件删除失败
     */
    private static boolean deleteFile(String filePath) {
        // Only an existing regular file is handled; a directory path returns false.
        boolean flag = false;

        File f = new File(filePath);
        // 判断目录或文件是否存在
        if (f.isFile() && f.exists()) { // 判断是否为文件
            f.delete();
            flag = true;
            LogUtil.d("File_delete--->" + f.getAbsolutePath());
        }
        return flag;

    }

    /**
     * 删除目录，目录中所有的文件全部删除
     *
     * @param sPath
     * @return true 目录删除成功
     * False 目录删除失败
     */
    public static boolean deleteDirectory(String sPath) {
        // 如果sPath不以文件分隔符结尾，自动添加文件分隔符
        boolean result = false;
        if (sPath == null) {
            return result;
        }
        // The trailing separator makes "a/b" and "a/b/" behave alike; File drops it again when
        // building dirFile.
        if (!sPath.endsWith(File.separator)) {
            sPath = sPath + File.separator;
        }
        File dirFile = new File(sPath);
        if (!dirFile.exists() || !dirFile.isDirectory()) {
            return false;
        }
        // 删除文件夹下的所有文件(包括子目录)
        File[] files = dirFile.listFiles();
        // Starts true so an empty directory goes straight to deleting itself.
        result = true;
        // Depth-first: each child file or subdirectory is removed first, and the loop stops at the
        // first failure, leaving already deleted entries gone and this directory in place.
        for (int i = 0; i < files.length; i++) {
            // 删除子文件
            if (files[i].isFile()) {
                result = deleteFile(files[i].getAbsolutePath());
                if (!result)
                    break;
            } // 删除子目录
            else {
                result = deleteDirectory(files[i].getAbsolutePath());
                if (!result)
                    break;
            }
        }
        if (!result)
            return false;

        // 删除当前目录
        if (dirFile.delete()) {
            LogUtil.e("File_delete：  "+dirFile.getAbsolutePath());
            return true;
        } else {
            return false;
        }
    }

    /**
     * Opens an asset by its path relative to the assets folder; on IOException, such as a missing
     * asset, it logs and returns null. The caller must close the returned stream.
     */
    public static InputStream getInputStreamFromAssetsFile(Context context, String filename) {
        AssetManager am = context.getResources().getAssets();
        InputStream isp = null;
        try {
            isp = am.open(filename);
        } catch (IOException e) {
            e.printStackTrace();
        }
        return isp;
    }

    public static String readFile(String filePath) throws IOException {
        File file = new File(filePath);
        FileInputStream in = new FileInputStream(file);
        // The buffer is sized from available() and filled with a single read, then decoded as
        // UTF-8.
        int size = in.available();
        byte[] buffer = new byte[size];
        in.read(buffer);
        String resStr = null;
        resStr = EncodingUtils.getString(buffer, "UTF-8");
        in.close();
        return resStr;
    }
}
