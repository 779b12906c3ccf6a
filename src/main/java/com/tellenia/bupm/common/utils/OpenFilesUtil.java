package com.tellenia.bupm.common.utils;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.webkit.MimeTypeMap;
import android.widget.Toast;

import androidx.core.content.FileProvider;

import com.tellenia.bupm.interfaces.RequestCallback;

import java.io.File;
import java.util.Locale;

import org.xutils.common.util.LogUtil;
import org.xutils.x;

/**
 * 用系统中的其他应用打开文件或链接
 */
public class OpenFilesUtil {

    /** 与OpenWebPageBiz.OPEN_SUCCESS / OPEN_FAIL 相同的结果码 */
    private static final int OPEN_SUCCESS = 1;
    private static final int OPEN_FAIL = 5;

    /**
     * 用手机浏览器打开链接，结果（1 成功，5 失败）回调给callback（可为null）
     */
    public static void openUriByBrower(Context context, String url, RequestCallback callback) {
        boolean opened = false;
        if (context != null && !TextUtils.isEmpty(url)) {
            try {
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                if (!(context instanceof Activity)) {
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                }
                context.startActivity(intent);
                opened = true;
            } catch (ActivityNotFoundException e) {
                LogUtil.e("没有可打开链接的浏览器：" + url, e);
            }
        }
        if (callback != null) {
            callback.done(opened ? OPEN_SUCCESS : OPEN_FAIL, null);
        }
    }

    /**
     * 生成查看本地文件的Intent，按扩展名确定类型
     *
     * @return 文件不存在时为null
     */
    public static Intent openFileByUri(String filePath) {
        if (TextUtils.isEmpty(filePath)) {
            return null;
        }
        if (filePath.startsWith("file://")) {
            filePath = Uri.parse(filePath).getPath();
        }
        File file = new File(filePath);
        if (!file.isFile()) {
            return null;
        }
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        Uri uri;
        if (Build.VERSION.SDK_INT >= 24) {
            uri = FileProvider.getUriForFile(x.app(),
                    x.app().getPackageName() + ".fileprovider", file);
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        } else {
            uri = Uri.fromFile(file);
        }
        intent.setDataAndType(uri, getMimeType(file.getName()));
        return intent;
    }

    /**
     * 用其他应用打开本地文件，没有能打开的应用时提示
     */
    public static void openFileActivity(Activity activity, String filePath) {
        Intent intent = openFileByUri(filePath);
        if (intent == null) {
            LogUtil.e("文件不存在：" + filePath);
            return;
        }
        try {
            activity.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(activity, "没有可以打开此文件的应用", Toast.LENGTH_SHORT).show();
        }
    }

    private static String getMimeType(String fileName) {
        int dot = fileName.lastIndexOf('.');
        if (dot >= 0) {
            String ext = fileName.substring(dot + 1).toLowerCase(Locale.US);
            String type = MimeTypeMap.getSingleton().getMimeTypeFromExtension(ext);
            if (type != null) {
                return type;
            }
        }
        return "*/*";
    }
}
