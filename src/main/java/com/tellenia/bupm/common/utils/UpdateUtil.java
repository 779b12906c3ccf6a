/*
 * Downloads an APK into a fixed cache file, shows byte progress in a ProgressDialog, and posts
 * each outcome to mHandler, which either forwards a code to an attached LaunchUtils handler or
 * acts itself by installing the file or leaving the activity. downloadApk and downloadBupmApk
 * build the progress dialog and then call downloadData or downloadBupmData. Those methods share
 * filePath, httpHelper and mProgressDialog with cancelDownload and updateApk. Before each
 * download, handleCacheFile deletes files left from a different URL. The static methods only build
 * prompt dialogs from UpdateResult data or a text.
 */
package com.tellenia.bupm.common.utils;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.core.content.FileProvider;

import com.tellenia.bupm.BupmApplication;
import com.tellenia.bupm.activity.GbssHomeActivity;
import com.tellenia.bupm.R;
import com.tellenia.bupm.common.TelleniaPreferenceManager;
import com.tellenia.bupm.common.http.BaseRequest;
import com.tellenia.bupm.common.http.DownLoadRequset;
import com.tellenia.bupm.common.http.HttpDLCallback;
import com.tellenia.bupm.dialog.CommonDialog;
import com.tellenia.bupm.dialog.DownloadDialog;
import com.tellenia.bupm.dialog.UpdateDialog;
import com.tellenia.bupm.entity.DownloadResult;
import com.tellenia.bupm.entity.UpdateResult;
import com.tellenia.bupm.interfaces.listener.DialogListener;

import java.io.File;

import org.xutils.common.Callback;
import org.xutils.common.util.IOUtil;
import org.xutils.common.util.LogUtil;

public class UpdateUtil {

    /**
     * When set through setLaunchUtils and its mHandler is non-null, mHandler forwards download
     * results to it instead of handling them locally.
     */
    private LaunchUtils launchUtils;
    /**
     * Stays null until downloadApk or downloadBupmApk creates it, so the download methods show it
     * only when one of those was the caller.
     */
    private ProgressDialog mProgressDialog = null;
    /**
     * UPDATE_* codes come from downloadData and DOWNLOAD_* codes from downloadBupmData.
     * MESSAGE_UPDATE_CANCEL has no case in mHandler and falls to default.
     */
    public final static int MESSAGE_UPDATE_FAILED = 1;
    public final static int MESSAGE_UPDATE_SUCESS = 0;
    public final static int MESSAGE_UPDATE_CANCEL = 2;
    public final static int MESSAGE_DOWNLOAD_SUCESS = 3;
    public final static int MESSAGE_DOWNLOAD_FAILED = 4;
    public final static int MESSAGE_DOWNLOAD_CANCEL = 5;
    /**
     * Holds the request from the most recent download call; cancelDownload cancels through it.
     */
    private BaseRequest.HttpHelper httpHelper;
    /**
     * Set by either download method and read by updateApk, so calling updateApk before any
     * download returns true without installing.
     */
    private String filePath;
    private Activity mContext;
    private DownloadResult downloadResult;
    private UpdateResult updateResult;
    /**
     * Request code used when sending the user to the unknown-sources settings screen; the
     * activity's onActivityResult has to check for this value.
     */
    public static final int INSTALL_PERMISS_CODE = 1049;

    /** Constructor */
    public UpdateUtil(Activity context) {
        mContext = context;
    }

    /**
     * 取消下载
     * */
    public void cancelDownload() {
        // Both null checks let cancelDownload be called before any download has started.
        if(mProgressDialog!=null){
            mProgressDialog.cancel();
        }
        if (httpHelper != null) {
            httpHelper.getCancelable().cancel();
        }
    }

    /**
     * 下载数据(文件)
     * */
    public void downloadData(String url) {
        if(mProgressDialog!=null){
            mProgressDialog.show();
        }
        // Both download methods write the same file, cache path + TELLENIA_BUPM + separator +
        // "Bupm2.apk", so a later download replaces an earlier one.
        filePath = FileUtils.getFileCachePath() +FileUtils.TELLENIA_BUPM+File.separator+ "Bupm2.apk";
        // Has to run before the request is created so that stale files are removed before writing
        // starts.
        handleCacheFile(url,filePath);
        httpHelper = DownLoadRequset.downBupmApk(url, filePath,
                new HttpDLCallback() {
                    @Override
                    public void onSuccess(File result) {
                        LogUtil.d("返回结果-->" + result.toString());
                        // Callbacks only post codes to mHandler, so results are handled on the
                        // looper of the thread that constructed this object.
                        mHandler.sendEmptyMessage(MESSAGE_UPDATE_SUCESS);

                    }

                    @Override
                    public void onError(Throwable ex, boolean isOnCallback) {
                        LogUtil.d("返回结果---->错误");
                        mHandler.sendEmptyMessage(MESSAGE_UPDATE_FAILED);
                    }

                    @Override
                    public void onLoading(long total, long current, boolean isDownloading) {
                        LogUtil.d("下载过程结果   total："+total+"    current:"+current+"   isDownloading："+isDownloading);
                        mProgressDialog.setMax((int) total);
                        mProgressDialog.setProgress((int) current);
                        // Example: current 10485760 and total 20971520 bytes give 10.0 and 20.0
                        // MiB, shown as "10.0M/20.0M". Max and progress are byte counts cast to
                        // int.
                        mProgressDialog.setProgressNumberFormat(String.format("%.1fM/%.1fM", current / 1024d / 1024, total / 1024d / 1024));
                    }

                    @Override
                    public void onCancelled(Callback.CancelledException cex) {
                        LogUtil.d("返回结果---->取消");
                        mHandler.sendEmptyMessage(MESSAGE_UPDATE_CANCEL);
                    }

                    @Override
                    public void onFinished() {
                        LogUtil.d("返回结果---->>>完成");
                    }
                });
    }

    /**
     * 处理缓存文件
     * @param apkUrl 当前下载链接
     * @param filePath 当前安装包路径
     */
    private void handleCacheFile(String apkUrl, String filePath) {
        // apkUrl must not be null because equals is called on it; an absent saved URL simply
        // counts as different.
        String checkUrl = TelleniaPreferenceManager.instance().getLastUpdateUrl(BupmApplication.application);
        if(!apkUrl.equals(checkUrl)){
            try {
                // Removes the finished file and its ".tmp" partial. If a delete throws, the save
                // is skipped, so the next call sees a different URL and tries again.
                IOUtil.deleteFileOrDir(new File(filePath));
                IOUtil.deleteFileOrDir(new File(filePath+".tmp"));
                TelleniaPreferenceManager.instance().saveLastUpdateUrl(BupmApplication.application, apkUrl);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 下载数据(文件)
     * */
    public void downloadBupmData(String url) {
        // Same flow as downloadData, but it posts the DOWNLOAD_* codes and writes no size text
        // into the progress dialog.
        if(mProgressDialog!=null){
            mProgressDialog.show();
        }
        filePath = FileUtils.getFileCachePath() +FileUtils.TELLENIA_BUPM+File.separator+"Bupm2.apk";
        handleCacheFile(url,filePath);
        httpHelper = DownLoadRequset.downBupmApk(url, filePath,
                new HttpDLCallback() {
                    @Override
                    public void onSuccess(File result) {
                        LogUtil.d("返回结果-->" + result.toString());
                        mHandler.sendEmptyMessage(MESSAGE_DOWNLOAD_SUCESS);

                    }

                    @Override
                    public void onError(Throwable ex, boolean isOnCallback) {
                        LogUtil.d("返回结果---->错误");
                        mHandler.sendEmptyMessage(MESSAGE_DOWNLOAD_FAILED);
                    }

                    @Override
                    public void onLoading(long total, long current, boolean isDownloading) {
                        LogUtil.d("下载过程结果   total："+total+"    current:"+current+"   isDownloading："+isDownloading);
                        mProgressDialog.setMax((int) total);
                        mProgressDialog.setProgress((int) current);
                    }

                    @Override
                    public void onCancelled(Callback.CancelledException cex) {
                        LogUtil.d("返回结果---->取消");
                        mHandler.sendEmptyMessage(MESSAGE_DOWNLOAD_CANCEL);
                    }

                    @Override
                    public void onFinished() {
                        LogUtil.d("返回结果---->>>完成");
                    }
                });
    }

    /**
     * 升级APK处理
     * @return 是否可以继续启动App
     */
    public boolean updateApk(){
        // A true result means the caller may continue starting the app, here because there is
        // nothing to install.
        if (!TextUtil.isValidate(filePath)){
            return true;
        }
        File apkFile = new File(filePath);
        if (!apkFile.exists()){
            return true;
        }
        // On API 26 and later, installing needs the unknown-apps permission. Without it, a dialog
        // whose single button opens the settings screen is shown, and false tells the caller to
        // stop. updateApk can be called again once the activity result arrives.
        if (Build.VERSION.SDK_INT >= 26 && !mContext.getPackageManager().canRequestPackageInstalls()) {
            CommonDialog instalDialog = new CommonDialog(mContext, R.style.dialog, new DialogListener() {
                @Override
                public void okButtonClick(Dialog dialog) {
                    dialog.cancel();
                    Uri packageUri = Uri.parse("package:" + mContext.getPackageName());
                    Intent intent = new Intent(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES, packageUri);
                    mContext.startActivityForResult(intent, INSTALL_PERMISS_CODE);
                }

                @Override
                public void cancelButtonClick(Dialog dialog) {

                }

                @Override
                public void otherButtonClick(Dialog dialog) {

                }
            });
            instalDialog.setTitle("提示");
            instalDialog.setAlertMsg("请打开安装应用权限，否则无法升级！");
            instalDialog.setCancelable(false);
            instalDialog.setCanceledOnTouchOutside(false);
            instalDialog.setAlertBtnCount(false);
            instalDialog.setSingleBtnText("确定");
            instalDialog.show();
            return false;
        }
        Intent intent = new Intent(Intent.ACTION_VIEW);
        // From API 24, the installer gets a FileProvider content URI with a read grant. The
        // authority string has to match the provider declared in the manifest.
        if(Build.VERSION.SDK_INT >= 24){
            if(mContext != null){
                Uri contentUri = FileProvider.getUriForFile(mContext, "com.tellenia.bupm.fileprovider", apkFile);
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.setDataAndType(contentUri, "application/vnd.android.package-archive");
            }
        }else{
            // Below API 24, getFileUri takes its Uri.fromFile branch.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.setDataAndType(getFileUri(apkFile),"application/vnd.android.package-archive");
        }
        // Started through the Application context, which is why FLAG_ACTIVITY_NEW_TASK is set in
        // both branches. The current activity is finished afterwards.
        mContext.getApplication().startActivity(intent);
        mContext.finish();
        return true;
    }

    /**
     * 获取关联的uri
     * @param file
     * @return
     */
    private static Uri getFileUri(File file) {
        Uri uri;
        if (Build.VERSION.SDK_INT >= 24) {
            // Authority is the package name plus ".fileprovider".
            uri = FileProvider.getUriForFile(BupmApplication.application, BupmApplication.application.getPackageName() + ".fileprovider", file);
        } else {
            uri = Uri.fromFile(file);
        }
        return uri;
    }

    /**
     * 下载APP
     * @param context
     * @param data
     * @param handler
     */
    public void downloadApk(Context context, UpdateResult data, Handler handler){
        // A null result returns before any dialog is created, so mProgressDialog keeps its
        // previous value.
        if (data == null){
            return;
        }
        this.updateResult = data;
        String title = context.getString(R.string.dialog_down_load_title);
        mProgressDialog = new ProgressDialog(context);
        mProgressDialog.setTitle(title);
        mProgressDialog.setMessage(context.getString(R.string.dialog_wait));
        mProgressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        // This initial value is replaced once onLoading sets the real max and progress.
        mProgressDialog.setProgress(100);
        mProgressDialog.setIndeterminate(false);
        mProgressDialog.setCancelable(false);
        mProgressDialog.setCanceledOnTouchOutside(false);
        // The neutral button only dismisses the dialog and sends 114 to the caller's handler.
        // Stopping the request is left to that handler, for example through cancelDownload.
        mProgressDialog.setButton(DialogInterface.BUTTON_NEUTRAL,
                context.getString(R.string.dialog_cancel),
                new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface arg0, int arg1) {
                        arg0.dismiss();
                        handler.sendEmptyMessage(114);
                    }
                });
        // Must come after the dialog is built so that downloadData finds mProgressDialog non-null
        // and shows it.
        downloadData(data.url);
    }

    /**
     * 下载无限极APP
     * @param context
     * @param data
     * @param handler
     */
    public void downloadBupmApk(Context context, DownloadResult data,Handler handler){
        if (data == null){
            return;
        }
        this.downloadResult = data;
        String title = context.getString(R.string.dialog_down_load_title);
        mProgressDialog = new ProgressDialog(context);
        mProgressDialog.setTitle(title);
        mProgressDialog.setMessage("请稍候");
        mProgressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        mProgressDialog.setProgress(100);
        mProgressDialog.setIndeterminate(false);
        mProgressDialog.setCancelable(false);
        mProgressDialog.setCanceledOnTouchOutside(false);
        mProgressDialog.setButton(DialogInterface.BUTTON_NEUTRAL,
                context.getString(R.string.dialog_cancel),
                new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface arg0, int arg1) {
                        arg0.dismiss();
                        // Sends 5 to the caller's handler, the same value as
                        // MESSAGE_DOWNLOAD_CANCEL.
                        handler.sendEmptyMessage(5);
                    }
                });
        downloadBupmData(data.androidUrl);
    }

    /**
     * 展示升级弹窗
     * @param activity
     * @param data
     * @param isExit
     * @param listener
     * @param exitlistener
     */
    public static void checkUpdateOld(Activity activity, UpdateResult data,
                                 boolean isExit, DialogListener listener, DialogListener exitlistener) {

        // Example: appSize 12.5 gives "12.5(M)".
        String size = data.appSize + "(M)";
        // update
        if (data.force == 1) {
            UpdateDialog updateDialog = new UpdateDialog(activity,
                    R.style.dialog, listener);
            updateDialog.setDialogType(1);
            updateDialog.setContent(data.desc);
            updateDialog.setFileSize(size);
            updateDialog.setVersion(data.versionNo);
            updateDialog.setOkBtnText(activity.getString(R.string.dialog_ok_force));// 马上升级
            updateDialog.setCancelBtnText(activity.getString(R.string.dialog_delay)); // 延迟升级
            updateDialog.setCanceledOnTouchOutside(false);
            updateDialog.setCancelable(false);
            if (activity == null) {
                Log.e("tellenia", "updateDialog因activity销毁不启动");
            } else {
                updateDialog.show();
            }
        }
        // 强制升级
        else if(data.force == 2){
            UpdateDialog updateDialog = new UpdateDialog(activity,
                    R.style.dialog, exitlistener);
            updateDialog.setDialogType(1);
            updateDialog.setContent(data.desc);
            updateDialog.setFileSize(size);
            updateDialog.setMustUpdateNoCancelBtn(isExit);
            updateDialog.setVersion(data.versionNo);
            updateDialog.setOkBtnText(activity.getString(R.string.dialog_ok));// 马上升级
            updateDialog.setCancelBtnText(activity.getString(R.string.exit)); // 退出并关闭应用
            updateDialog.setCancelable(false);
            updateDialog.setCanceledOnTouchOutside(false);
            if (activity == null) {
                Log.e("tellenia", "updateDialog因activity销毁不启动");
            } else {
                updateDialog.show();
            }
        }
    }

    /**
     * 展示升级弹窗
     * @param activity 升级页面
     * @param data 升级数据
     * @param isExit 是否退出
     * @param listener 可选更新
     * @param exitlistener 强制更新
     */
    public static void checkUpdate(final Activity activity, UpdateResult data, boolean isExit, DialogListener listener, DialogListener exitlistener) {

        // The display size is used at the end to scale the dialog window.
        Display d = activity.getWindowManager().getDefaultDisplay(); // 获取屏幕宽、高用
        final Dialog dialog = new Dialog(activity, R.style.dialog);
        dialog.setContentView(R.layout.dialog_version_update);
        String size = data.appSize + "M";
        TextView txContent = (TextView) dialog.getWindow().getDecorView().findViewById(R.id.tx_content);
        TextView txExtra = (TextView) dialog.getWindow().getDecorView().findViewById(R.id.tx_extra);
        txContent.setText(data.desc);
        // Example: versionNo "2.1.0" and appSize 12.5 give "（版本:V2.1.0  大小:12.5M）".
        txExtra.setText(String.format("（版本:V%s  大小:%s）", data.versionNo, size));

        // 非强制更新
        if (data.force == 1) {
            dialog.getWindow().getDecorView().findViewById(R.id.btn_left).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.cancelButtonClick(dialog);
                }
            });
            dialog.getWindow().getDecorView().findViewById(R.id.btn_right).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.okButtonClick(dialog);
                }
            });
        } else if (data.force == 2) {
            // 强制更新
            View force = dialog.getWindow().getDecorView().findViewById(R.id.layout_force);
            View noForce = dialog.getWindow().getDecorView().findViewById(R.id.layout_no_force);
            // The mandatory case swaps layouts and wires only btn_ok. Since the dialog is not
            // cancelable, only exitlistener can close it.
            force.setVisibility(View.VISIBLE);
            noForce.setVisibility(View.GONE);
            dialog.getWindow().getDecorView().findViewById(R.id.btn_ok).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    exitlistener.okButtonClick(dialog);
                }
            });
        }

        WindowManager.LayoutParams p = dialog.getWindow().getAttributes(); // 获取对话框当前的参数值
        // Example: a 1080x1920 display gives a 972x1440 dialog window.
        p.width = (int) (d.getWidth() * 0.9); // 宽度为屏幕90%
        p.height = (int) (d.getHeight() * 0.75); // 高度为屏幕75%
        dialog.getWindow().setAttributes(p); // 设置到Window中
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);
        // A failure to show is printed and swallowed rather than passed to the caller.
        try {
            dialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * About the update status notification
     */
    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {

        // Runs each code posted by the download callbacks on this handler's looper.
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case MESSAGE_UPDATE_SUCESS:
                    // Cancels only a dialog that is showing, so a null or already-closed dialog is
                    // left alone.
                    if (mProgressDialog != null && mProgressDialog.isShowing()) {
                        mProgressDialog.cancel();
                    }
                    // With LaunchUtils attached, 0 is forwarded and installation is left to it.
                    // Otherwise updateApk installs here and may finish the activity.
                    if (launchUtils!=null && launchUtils.mHandler!=null){
                        launchUtils.mHandler.sendEmptyMessage(0);
                    } else {
                        updateApk();
                    }
                    break;
                case MESSAGE_UPDATE_FAILED:
                    mProgressDialog.cancel();
                    // Failure forwards 1. Otherwise, an optional update (force 1) with a stored
                    // current version opens GbssHomeActivity, and the activity finishes unless it
                    // is GbssHomeActivity itself.
                    if (launchUtils!=null && launchUtils.mHandler!=null){
                        launchUtils.mHandler.sendEmptyMessage(1);
                    } else {
                        if ((updateResult!=null && updateResult.force == 1) && !TextUtils.isEmpty(TelleniaPreferenceManager.instance().getCurrentVersion(mContext))){
                            Intent intent = new Intent(mContext, GbssHomeActivity.class);
                            mContext.startActivity(intent);
                        }
                        if ((updateResult!=null && updateResult.force == 1) && !TextUtils.isEmpty(TelleniaPreferenceManager.instance().getCurrentVersion(mContext))){
                            Intent intent = new Intent(mContext, GbssHomeActivity.class);
                            mContext.startActivity(intent);
                        }
                        if(!(mContext instanceof GbssHomeActivity)){
                            mContext.finish();
                        }
                    }
                    break;
                // These codes are only forwarded, as 3, 4 and 5. This handler does not close the
                // progress dialog for them, and without LaunchUtils they have no effect.
                case MESSAGE_DOWNLOAD_SUCESS:
                    if (launchUtils!=null && launchUtils.mHandler!=null){
                        launchUtils.mHandler.sendEmptyMessage(3);
                    }
                    break;
                case MESSAGE_DOWNLOAD_FAILED:
                    if (launchUtils!=null && launchUtils.mHandler!=null){
                        launchUtils.mHandler.sendEmptyMessage(4);
                    }
                    break;
                case MESSAGE_DOWNLOAD_CANCEL:
                    if (launchUtils!=null && launchUtils.mHandler!=null){
                        launchUtils.mHandler.sendEmptyMessage(5);
                    }
                    break;
                default:
                    break;
            }
        }

        ;
    };

    /**
     * Must be called before a download finishes for its result to be forwarded.
     */
    public void setLaunchUtils(LaunchUtils launchUtils) {
        this.launchUtils = launchUtils;
    }

    /**
     *
     * 展示下载APP弹窗
     * @param activity
     * @param content
     * @param isExit
     * @param listener
     */
    public static void checkDownload(Activity activity, String content,boolean isExit, DialogListener listener) {
        DownloadDialog downloadDialog = new DownloadDialog(activity,R.style.dialog, listener);
        downloadDialog.setContent(content);
        // The OK button's label depends on whether AppUtils.isBupmInstalled reports the app as
        // present.
        if(AppUtils.isBupmInstalled(activity)){
            downloadDialog.setOkBtnText("打开无限极");
        }else{
            downloadDialog.setOkBtnText("下载无限极");
        }
        downloadDialog.setCancelBtnText("以后再说");
        downloadDialog.setMustDownloadNoCancelBtn(isExit);
        downloadDialog.setCanceledOnTouchOutside(false);
        downloadDialog.setCancelable(false);
        if (activity == null) {
            Log.e("tellenia", "updateDialog因activity销毁不启动");
        } else {
            downloadDialog.show();
        }
    }
}
