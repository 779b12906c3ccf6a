/*
 * Checks whether an AR plugin app is installed and then does one of three things: launches its
 * UnityPlayerNativeActivity, offers a download page, or copies ar.apk out of assets and offers to
 * install it. checkApkExist gates the launch paths and the uninstall path. installAPK falls
 * through to installapk, which shows its ARDialog only after copyApkFromAssets succeeds. The
 * dialog buttons start system ACTION_VIEW intents, and uninstallAPK hands the package to the
 * system delete screen.
 */
package com.tellenia.bupm.common.augmreal.tellenia;

import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;

import com.tellenia.bupm.common.utils.FileUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class Utils {
    /**
     * 检测app是否存在
     */
    public static boolean checkApkExist(Context context, String packageName) {
        // A null or empty name returns false before the package manager is asked. An unknown
        // package raises NameNotFoundException, which also maps to false.
        if (TextUtils.isEmpty(packageName))
            return false;
        try {
            ApplicationInfo info = context.getPackageManager().getApplicationInfo(packageName, PackageManager.GET_UNINSTALLED_PACKAGES);
            return info != null;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * 从assets目录中复制单个文件到指定路径
     *
     * @param context Context
     * @param oldPath String  assets中的文件名
     * @param newPath String  复制后的文件路径
     */
    public static boolean copyApkFromAssets(Context context, String oldPath, String newPath) {
        try {
            InputStream is = context.getAssets().open(oldPath);
            File file = new File(newPath);
            // createNewFile just returns false when the file already exists. The FileOutputStream
            // then truncates it, so an earlier copy is overwritten.
            file.createNewFile();
            FileOutputStream fos = new FileOutputStream(file);
            byte[] buffer = new byte[1024];
            int byteCount = 0;
            // Copies in chunks of at most 1024 bytes. The loop ends as soon as read returns a
            // value that is not above zero, normally -1 at end of stream.
            while ((byteCount = is.read(buffer)) > 0) {
                fos.write(buffer, 0, byteCount);
            }
            fos.close();
            is.close();
            return true;
        } catch (IOException e) {
            e.printStackTrace();
            Log.e("kedge", "------ copyApkFromAssets failed!");
        }
        return false;
    }

    /**
     * 启动ar插件APK，未安装时提示下载
     */
    public static void downloadAPK(final String packagename, final Context context) {
        if (context != null) {
            if (Utils.checkApkExist(context, packagename)) {
                Intent intent = new Intent(Intent.ACTION_MAIN);
                intent.addCategory(Intent.CATEGORY_DEFAULT);
                // The activity name is the package name with .UnityPlayerNativeActivity appended,
                // so a package named a.b starts a.b.UnityPlayerNativeActivity.
                ComponentName componentName = new ComponentName(packagename, packagename + ".UnityPlayerNativeActivity");
                intent.setComponent(componentName);
                context.startActivity(intent);
            } else {
                // When the plugin is missing, a confirm dialog offers to open the download page in
                // an activity that can view it; choosing 否 only closes the dialog.
                final ARDialog.Builder builder = new ARDialog.Builder(context);
                builder.setMessage("是否下载AR插件？");
                builder.setTitle("温馨提示");
                builder.setPositiveButton("是", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        Intent intent = new Intent();
                        intent.setAction(Intent.ACTION_VIEW);
                        Uri content_url = Uri.parse("http://download.example/arapp/index.html");
                        intent.setData(content_url);
                        context.startActivity(intent);
                    }
                });
                builder.setNegativeButton("否", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
                builder.create().show();
            }
        } else {
            // Reached only when context is null, so the logged value is always null.
            Log.e("kedge", "------ installAPK mContext = " + context);
        }
    }

    /**
     * 启动ar插件APK，未安装时从assets安装
     */
    public static void installAPK(String packagename, final Context context) {
        if (context != null) {
            if (Utils.checkApkExist(context, packagename)) {
                Intent intent = new Intent(Intent.ACTION_MAIN);
                intent.addCategory(Intent.CATEGORY_DEFAULT);
                ComponentName componentName = new ComponentName(packagename, packagename + ".UnityPlayerNativeActivity");
                intent.setComponent(componentName);
                context.startActivity(intent);
            } else {
                // A missing package goes to installapk, which first copies the bundled ar.apk and
                // only then asks the user.
                installapk(context);
            }
        } else {
            Log.e("kedge", "------ installAPK mContext = " + context);
        }
    }

    /**
     * 安装ar插件APK
     */
    public static void installapk(final Context context) {
        // The copy runs inside the condition, so the dialog appears only after ar.apk has been
        // written to the external file root. A null context short-circuits before any copy.
        if (context != null
                && copyApkFromAssets(context, "ar.apk", FileUtils.getExtenalFileRoot().getAbsolutePath() + "/ar.apk")) {
            final ARDialog.Builder builder = new ARDialog.Builder(context);
            builder.setMessage("是否安装AR插件？");
            builder.setTitle("温馨提示");
            builder.setPositiveButton("是", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    // FLAG_ACTIVITY_NEW_TASK lets the installer start even when context is not an
                    // Activity.
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    // The URI must name the same path copyApkFromAssets wrote to, and this MIME
                    // type routes the intent to the system package installer.
                    intent.setDataAndType(Uri.parse("file://" + FileUtils.getExtenalFileRoot().getAbsolutePath() + "/ar.apk"), "application/vnd.android.package-archive");
                    context.startActivity(intent);
                }
            });
            builder.setNegativeButton("否", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });
            builder.create().show();
        } else {
            // Logged both when context is null and when the copy failed.
            Log.e("kedge", "------ installapk mContext = " + context);
        }
    }

    /**
     * 删除ar插件APK
     */
    public static void uninstallAPK(String packagename, Context context) {
        if (context != null) {
            // Only an installed package gets an ACTION_DELETE request; the package: URI tells the
            // system uninstall screen which app to remove.
            if (Utils.checkApkExist(context, packagename)) {
                Uri uri = Uri.parse("package:" + packagename);
                Intent it = new Intent(Intent.ACTION_DELETE, uri);
                context.startActivity(it);
            }
        }
    }
}
