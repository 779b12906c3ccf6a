package com.tellenia.eln.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.StatFs;
import android.text.TextUtils;
import android.widget.Toast;

import com.tellenia.bupm.R;
import com.tellenia.eln.event.ElnDataPlayerEvent;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.LinkedList;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * e-learning helpers: toasts, network state, storage sizes, file copies and the folders of
 * unpacked courses.
 */
public class ElnOtherutil {

    /** 图片保存目录（相册） */
    public static final String SAVEPATH = Environment.getExternalStorageDirectory().getPath()
            + File.separator + Environment.DIRECTORY_DCIM + File.separator + "Camera" + File.separator;

    /** 图片保存目录（图片） */
    public static final String SAVEPICTURE = Environment.getExternalStorageDirectory().getPath()
            + File.separator + Environment.DIRECTORY_PICTURES + File.separator;

    /** 解压后H5课程的入口页 */
    private static final String[] H5_INDEX_NAMES = {"index.html", "index.htm"};

    private static final Handler MAIN_HANDLER = new Handler(Looper.getMainLooper());

    /**
     * Shows msg for about duration milliseconds, on the main thread whatever thread calls it.
     */
    public static void showToast(final Context context, final String msg, final int duration) {
        if (context == null || TextUtils.isEmpty(msg)) {
            return;
        }
        MAIN_HANDLER.post(new Runnable() {
            @Override
            public void run() {
                final Toast toast = Toast.makeText(context, msg,
                        duration > 2000 ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT);
                toast.show();
                MAIN_HANDLER.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        toast.cancel();
                    }
                }, duration);
            }
        });
    }

    public static void showToast(Context context, int resId, int duration) {
        if (context == null) {
            return;
        }
        showToast(context, context.getString(resId), duration);
    }

    /**
     * The answer of a failed call for the page: {"success":false,"msg":msg}.
     */
    public static JSONObject getFailureMsg(Context context, String msg) {
        JSONObject json = new JSONObject();
        try {
            json.put("success", false);
            json.put("msg", msg);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json;
    }

    /** 网络异常的提示 */
    public static String getNetWorkAbnormal(Context context) {
        return context.getString(R.string.network_abnormal);
    }

    /** The connected network, or null when there is none. */
    public static NetworkInfo getNetworkInfo(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        return manager == null ? null : manager.getActiveNetworkInfo();
    }

    /** True when the connected network is Wi-Fi. */
    public static boolean getNetWorkTypeisWifi(Context context) {
        NetworkInfo info = getNetworkInfo(context);
        return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_WIFI;
    }

    /**
     * True when the file at path is on the device, or else when a network is there to fetch it;
     * with neither the user is told that there is no network.
     */
    public static boolean isCheckNetworkAndFileExsit(String path, Context context) {
        if (!TextUtils.isEmpty(path) && new File(path).exists()) {
            return true;
        }
        if (ElnCheckNetworkUtil.checkNetWork(context)) {
            return true;
        }
        showToast(context, R.string.network_no, 800);
        return false;
    }

    /** 外部存储可用空间（字节） */
    public static long getSdAvaliableSize() {
        return getAvailableSize(Environment.getExternalStorageDirectory());
    }

    /** 内部存储可用空间（字节） */
    public static long getRomAvailableSize() {
        return getAvailableSize(Environment.getDataDirectory());
    }

    private static long getAvailableSize(File dir) {
        StatFs stat = new StatFs(dir.getPath());
        return stat.getAvailableBlocksLong() * stat.getBlockSizeLong();
    }

    /**
     * Bytes taken by a file, or by everything under a folder; 0 when it does not exist.
     */
    public static long getSize(File file) {
        if (file == null || !file.exists()) {
            return 0;
        }
        if (file.isFile()) {
            return file.length();
        }
        long size = 0;
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                size += getSize(child);
            }
        }
        return size;
    }

    public static int copySdcardFile(String fromFile, String toFile) {
        return copySdcardFile(fromFile, toFile, false);
    }

    /**
     * Copies fromFile to toFile, making toFile's folder when needed; with deleteSource the source
     * is removed after a good copy. Returns 1 when copied, -1 otherwise.
     */
    public static int copySdcardFile(String fromFile, String toFile, boolean deleteSource) {
        File from = new File(fromFile);
        if (!from.isFile()) {
            return -1;
        }
        File to = new File(toFile);
        File parent = to.getParentFile();
        if (parent != null && !parent.exists()) {
            parent.mkdirs();
        }
        InputStream in = null;
        OutputStream out = null;
        try {
            in = new FileInputStream(from);
            out = new FileOutputStream(to);
            ElnIOUtils.copy(in, out);
        } catch (Exception e) {
            e.printStackTrace();
            return -1;
        } finally {
            closeQuietly(in);
            closeQuietly(out);
        }
        if (deleteSource) {
            from.delete();
        }
        return 1;
    }

    /**
     * Writes the bitmap as JPEG to dirPath + fileName; true when written.
     */
    public static boolean saveBitmap(Bitmap bitmap, String fileName, String dirPath) {
        if (bitmap == null || TextUtils.isEmpty(fileName) || TextUtils.isEmpty(dirPath)) {
            return false;
        }
        File dir = new File(dirPath);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(new File(dir, fileName));
            boolean written = bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
            out.flush();
            return written;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        } finally {
            closeQuietly(out);
        }
    }

    /** Deletes a file, or a folder with everything in it. */
    public static void deleteFile(String path) {
        if (TextUtils.isEmpty(path)) {
            return;
        }
        File file = new File(path);
        if (file.isDirectory()) {
            ElnFileUtil.deleteFolder(path);
        } else if (file.exists()) {
            file.delete();
        }
    }

    /**
     * The entry page of an H5 course unpacked into dir: the index.html nearest to dir's top;
     * "" when dir holds none.
     */
    public static String getH5Path(String dir) {
        if (TextUtils.isEmpty(dir)) {
            return "";
        }
        File root = new File(dir);
        if (!root.isDirectory()) {
            return "";
        }
        LinkedList<File> folders = new LinkedList<File>();
        folders.add(root);
        while (!folders.isEmpty()) {
            File folder = folders.removeFirst();
            for (String name : H5_INDEX_NAMES) {
                File index = new File(folder, name);
                if (index.isFile()) {
                    return index.getAbsolutePath();
                }
            }
            File[] children = folder.listFiles();
            if (children != null) {
                for (File child : children) {
                    if (child.isDirectory()) {
                        folders.add(child);
                    }
                }
            }
        }
        return "";
    }

    /**
     * The files unpacked from a course zip into dir (all levels); empty when dir holds none.
     */
    public static ArrayList<String> checkZipExtractFileExist(String dir) {
        ArrayList<String> files = new ArrayList<String>();
        if (!TextUtils.isEmpty(dir)) {
            addFiles(new File(dir), files);
        }
        return files;
    }

    private static void addFiles(File folder, ArrayList<String> files) {
        File[] children = folder.listFiles();
        if (children == null) {
            return;
        }
        for (File child : children) {
            if (child.isDirectory()) {
                addFiles(child, files);
            } else {
                files.add(child.getAbsolutePath());
            }
        }
    }

    /** Tells the pages and the plugin that a data player opened, failed or closed. */
    public static void sendDataPlayerEventBus(ElnDataPlayerEvent event) {
        EventBus.getDefault().post(event);
    }

    private static void closeQuietly(java.io.Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
