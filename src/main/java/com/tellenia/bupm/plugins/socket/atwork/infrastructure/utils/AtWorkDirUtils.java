/*
 * Builds the app's storage directory paths by appending fixed subfolder names to the root held in
 * ATWORK_DIR. It can also find a usable mount point by parsing the system's vold.fstab mount
 * table. All paths and helpers are static, so the instance from getInstance carries no state.
 */
package com.tellenia.bupm.plugins.socket.atwork.infrastructure.utils;

import com.tellenia.bupm.plugins.socket.atwork.infrastructure.support.AtworkConfig;

import java.io.File;
import java.util.ArrayList;

public class AtWorkDirUtils {
    /**
     * 应用总的根存储目录
     */
    public static String ATWORK_DIR;
    private static final String TAG = AtWorkDirUtils.class.getSimpleName();
    private static String ATWORK_FOLDER = File.separator + AtworkConfig.APP_FOLDER + File.separator;
    /**
     * 应用崩溃日志输出目录
     */
    public static String CRASH_LOG_DIR = ATWORK_DIR + "CRASH_LOG";
    /**
     * 图片磁盘缓存路径
     */
    public static String IMAGE_DISK_CACHE_DIR = ATWORK_DIR + "DISK_CACHE";

    /**
     * 保留至本地的图片存储路径
     */
    public static String IMAGE_RESERVE_DISK_CACHE_DIR = IMAGE_DISK_CACHE_DIR + File.separator + "reserve_disk_cache";

    /**
     * 选择图片存储路径
     */
    public static String IMAGE_DIR = ATWORK_DIR + "IMAGE" + File.separator;

    /**
     * 图片保存路径
     */
    public static String GALLERY_DIR = ATWORK_DIR + AtworkConfig.APP_FOLDER;

    /**
     * 应用升级路径
     */
    public static String APP_UPGRADE = ATWORK_DIR + "UPGRADE";
    /**
     * 头像存放路径
     */
    public static String AVATAR_FILE = ATWORK_DIR + "AVATAR" + File.separator;
    /**
     * 文件存放路径
     */
    public static String FILE = ATWORK_DIR + "FILE" + File.separator;

    /**
     * 语音聊天短讯时保存音频文件的目录
     */
    public static String AUDIO = ATWORK_DIR + "AUDIO" + File.separator;

    /**
     * 保存语音聊天时长信息的目录
     */
    public static String DURATION = ATWORK_DIR + "DURATION" + File.separator;

    /**
     * log存放路径
     */
    public static String LOG = ATWORK_DIR + "LOG" + File.separator;

    /**
     * 邮件附件存放路径
     */
    public static String EMAIL_ATTACHMENT_DIR = ATWORK_DIR + "EMAIL_ATTACHMENT" + File.separator;

    private static AtWorkDirUtils sInstance = new AtWorkDirUtils();

    public static AtWorkDirUtils getInstance() {
        // Locks on the shared TAG string; sInstance is created eagerly, so the null branch only
        // runs if the field is null.
        synchronized (TAG) {
            if (sInstance == null) {
                sInstance = new AtWorkDirUtils();
            }
            return sInstance;
        }
    }

    /**
     * Returns the absolute path of the first listed mount that is a readable, writable and
     * searchable directory, or an empty string if none qualifies.
     */
    private static String getInternalPath() {
        String atWorkPath = "";
        final ArrayList<String> devMountList = getDevMountList();
        for (String devFilePath : devMountList) {
            final File file = new File(devFilePath);
            if (file.isDirectory() && file.canWrite() && file.canRead() && file.canExecute()) {
                atWorkPath = file.getAbsolutePath();
                break;
            }
        }
        return atWorkPath;
    }

    private static ArrayList<String> getDevMountList() {
        // vold.fstab lines look like "dev_mount sdcard /mnt/sdcard auto ...", so the mount point
        // is the second token after the dev_mount keyword.
        final byte[] array = LocalFileUtil.readFile("/etc/vold.fstab");
        final String[] toSearch = new String(array).split(" ");
        final ArrayList<String> out = new ArrayList<String>();
        for (int i = 0; i < toSearch.length; ++i) {
            // The i + 2 bound keeps a trailing dev_mount token from indexing past the array; only
            // paths that currently exist are kept.
            if (toSearch[i].contains("dev_mount") && i + 2 < toSearch.length) {
                if (new File(toSearch[i + 2]).exists()) {
                    out.add(toSearch[i + 2]);
                }
            }
        }
        return out;
    }
}
