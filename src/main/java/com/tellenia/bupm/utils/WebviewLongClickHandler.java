/*
 * Handles long presses on images in either a Crosswalk or a system WebView and offers share, save
 * and, when a code was found, open-barcode actions in a dialog. onLongClick accepts http, file and
 * data:image sources, and handleImageLongPress routes each one to barcode scanning. Http images
 * are downloaded first, after the storage permission is granted. recognitionBarcode scans on a
 * background task and then shows the dialog on the UI thread. The instance fields carry the scan
 * result and whether the barcode button appears between these steps, and both are overwritten by
 * the next press.
 */
package com.tellenia.bupm.utils;

import android.Manifest;
import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebView;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.wechat.friends.Wechat;

import com.anthonycr.grant.PermissionsManager;
import com.anthonycr.grant.PermissionsResultAction;
import com.google.zxing.Result;
import com.tellenia.bupm.activity.CaptureActivity;
import com.tellenia.bupm.biz.DownloadCacheBiz;
import com.tellenia.bupm.common.http.HttpDLCallback;
import com.tellenia.bupm.common.utils.DialogUtils;
import com.tellenia.bupm.common.utils.FileUtils;
import com.tellenia.bupm.common.utils.NetworkUtils;
import com.tellenia.bupm.dialog.LoadingDialog;
import com.tellenia.bupm.dialog.WebImageLongPressDialog;
import com.tellenia.bupm.plugins.permission.PermissionPlugin;
import com.tellenia.bupm.plugins.socket.atwork.io.workplus.foreverht.im.sdk.ImageUtil;
import com.tellenia.eln.utils.ElnBase64s;
import com.m.cenarius.utils.ToastUtils;
import com.mob.MobSDK;

import java.io.File;
import java.io.FileOutputStream;

import org.crosswalk.engine.XWalkCordovaView;
import org.xutils.common.Callback;
import org.xutils.common.util.FileUtil;
import org.xutils.common.util.LogUtil;
import org.xutils.x;
import org.xwalk.core.XWalkHitTestResult;

public class WebviewLongClickHandler  {

    /**
     * Kept so that a new scan can dismiss a loading dialog left over from a previous one.
     */
    private LoadingDialog loadingDialog;
    /**
     * Decoded text of the last successful scan; written on the background task and consumed, by
     * being set back to null, when the barcode button is tapped.
     */
    private String barcodeRecognitioned;
    /**
     * Chooses whether the dialog gets a barcode button; reset on every press and then set from the
     * scan result.
     */
    private boolean isBarcodeBtnShow;

    /**
     * Returns true only when the hit is an image whose source passes checkImagePath, which tells
     * the caller the long click was consumed. Any other view type or hit returns false.
     */
    public boolean onLongClick(Activity context, View view) {
        if (view instanceof XWalkCordovaView) {

            XWalkCordovaView webView = (XWalkCordovaView) view;
            XWalkHitTestResult result = webView.getHitTestResult();

            XWalkHitTestResult.type type = result.getType();
            //如果是图片
            if (type == XWalkHitTestResult.type.IMAGE_TYPE || type == XWalkHitTestResult.type.SRC_IMAGE_ANCHOR_TYPE) {

                String imagePath = result.getExtra();
                boolean isExist =checkImagePath(imagePath);
                if(isExist){

                    handleImageLongPress(context, imagePath);
                }
                return isExist;
            }
        } else if (view instanceof android.webkit.WebView) {
            WebView.HitTestResult result = ((android.webkit.WebView) view).getHitTestResult();
            int type = result.getType();
            if (type == WebView.HitTestResult.IMAGE_TYPE || type == WebView.HitTestResult.SRC_IMAGE_ANCHOR_TYPE) { // 从webView中取得URL并且处理
                String imagePath = result.getExtra();
                boolean isExist =checkImagePath(imagePath);
                if(isExist){

                    handleImageLongPress(context, imagePath);
                }
                return isExist;

            }

        }
        return false;

    }
    private void handleImageLongPress(Activity context, String imagePath){
        // Cleared first so a true left from an earlier press cannot show the barcode button before
        // this image is scanned.
        isBarcodeBtnShow=false;
        if (!TextUtils.isEmpty(imagePath)) {
            // The prefix "http" also matches https. Remote images need a network and the storage
            // permission, and type 0 makes the permission callback download and then scan the
            // image.
            if (imagePath.startsWith("http")) {
                if(!NetworkUtils.isNetworkConnected(context)){

                    ToastUtils.showToast(context, "未联网，请检查您的网络设置");
                    return;
                }
                requestSDPermissionOnly(context, imagePath, 0);
            } else if (imagePath.startsWith("file")) {

                String absolutePath = imagePath.replace("file://", "");
                recognitionBarcode(context, imagePath, absolutePath, null);
            } else if (imagePath.startsWith("data:image")) {
                // Only the literal PNG data-URI prefix is stripped before the base64 text is
                // turned into a bitmap, which is then scanned in memory.
                String base64String = imagePath.replace("data:image/png;base64,", "");
                Bitmap bitmap = ElnBase64s.stringtoBitmap(base64String);
                recognitionBarcode(context, imagePath, null, bitmap);
            }
        }
    }

    /**
     * Downloads a remote image into the system camera directory and scans the saved copy. The
     * original URL is still passed on, so the dialog shares and saves it as a remote image.
     * Nothing happens when the callback gets no file or a missing one.
     */
    private void recognitionExcute(final Activity context, final String imagePath) {
        final DownloadCacheBiz downloadCacheBiz = new DownloadCacheBiz();
        downloadCacheBiz.loadFile(context, imagePath, "",
                CacheUtils.getSysCameraPath(), null,
                true, DownloadCacheBiz.FileCacheType.IMAGE,
                new HttpDLCallback() {
                    @Override
                    public void onSuccess(File file) {
                        if(file!=null&&file.exists()){

                            recognitionBarcode(context, imagePath, file.getAbsolutePath(), null);
                        }
                    }
                });
    }
    /**
     * Builds the dialog with three listeners in order: share to WeChat, save to the photo album,
     * and open the barcode result. The last is null when no code was recognised. The url's scheme
     * decides how each action finds the image, and the bitmap is used only for inline data images.
     */
    private void showImageHandleDialog(final Activity context,final String url,final Bitmap bitmap){
        WebImageLongPressDialog amountDialog = new WebImageLongPressDialog(context,
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        MobSDK.init(context);
                        Platform.ShareParams wechat = new Platform.ShareParams();
                        wechat.setShareType(Platform.SHARE_IMAGE);
                        wechat.setTitle("");
                        wechat.setText("");

                        if (url.startsWith("http")) {
                            wechat.setImageUrl(url);
                        }
                        else if (url.startsWith("file://")) {
                            wechat.setImagePath(url.replaceFirst("file://",""));
                        }else {

                            if (bitmap!=null) {
                                wechat.setImageData(bitmap);
                            }
                        }
                        Platform wechat1 = ShareSDK.getPlatform(Wechat.NAME);
                        wechat1.share(wechat);

                    }
                },
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (url.startsWith("http")) {

                            // Remote images are downloaded again under the storage permission;
                            // type 1 routes the grant to downloadImage.
                            requestSDPermissionOnly(context, url, 1);
                        }else if (url.startsWith("file://")) {
                            File file = new File(url.replace("file://", ""));
                            if (file != null && file.exists()) {
                                // A local file is copied into the camera directory first and that
                                // copy is added to the album. If the copy fails or is missing, the
                                // original file is added instead.
                                String cachePath = CacheUtils.getSysCameraPath() + file.getName();
                                if (FileUtil.copy(file.getAbsolutePath(), cachePath)) {
                                    File cacheFile = new File(cachePath);
                                    if (cacheFile != null && cacheFile.exists()) {

                                        ImageUtil.saveImageFileToPhoto(context, cacheFile, "image/jpeg");
                                        return;
                                    }

                                }
                                ImageUtil.saveImageFileToPhoto(context, file, "image/jpeg");
                            } else {

                                ToastUtils.showToast(context, "保存失败，图片文件不存在");
                            }

                        } else if (bitmap != null) {

                            FileOutputStream out = null;
                            try {
                                // Inline images have no file, so the bitmap is written as a JPEG
                                // at quality 100 under a millisecond-timestamp name, creating the
                                // directory if needed.
                                String cachePath = CacheUtils.getSysCameraPath() + System.currentTimeMillis() + ".jpeg";
                                File file = new File(cachePath);
                                File dir = file.getParentFile();
                                if (dir != null && !dir.exists()) {
                                    dir.mkdirs();
                                }
                                out = new FileOutputStream(file);
                                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
                                out.flush();
                                ImageUtil.saveImageFileToPhoto(context, file, "image/jpeg");
                            } catch (Exception e) {
                                LogUtil.e(e.toString());
                            } finally {
                                try {
                                    out.close();
                                } catch (Exception e2) {
                                    LogUtil.e(e2.toString());
                                }
                            }
                        }
                    }

                },
                isBarcodeBtnShow ? new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        // The result is read and cleared at once, so a second tap on the same
                        // dialog finds nothing and shows the cannot-recognise toast.
                        String result = barcodeRecognitioned;
                        barcodeRecognitioned = null;
                        if (!TextUtils.isEmpty(result)) {
                            BarcodeResultHelper.openResultActivityWithScanResult(context, result);
                        } else {
                            ToastUtils.showToast(context, "无法识别二维码");
                        }
                    }
                } : null);
        amountDialog.show();
    }
    /**
     * 动态的去读取SD卡权限
     */
    public void requestSDPermissionOnly(final Activity context, final String url, final int type) {
        // Type 0 downloads and scans the image and type 1 saves it to the album; any other value
        // only refreshes the cache directory once permission is granted.
        String[] permissions = {Manifest.permission.WRITE_EXTERNAL_STORAGE};
        PermissionsManager.getInstance().requestPermissionsIfNecessaryForResult(context, permissions, new PermissionsResultAction() {
            // The grant callback is guarded by this flag so the work runs only on its first call
            // for this request.
            private boolean isFirst = true;

            @Override
            public void onGranted() {

                if (isFirst) {

                    context.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {

                            // The cache directory is refreshed now that storage access is granted,
                            // before the download that writes into it.
                            FileUtils.updateCacheDir(context);
                            if (type == 0) {

                                recognitionExcute(context, url);

                            } else if (type == 1) {

                                downloadImage(context, url);
                            }

                        }
                    });

                    isFirst = false;
                }
            }

            @Override
            public void onDenied(String permission) {

                // On denial a dialog explains the storage permission, and its button opens this
                // app's settings page.
                context.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {

                        DialogUtils.showDialogPermission(context, "存储",
                                null,
                                new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {

                                        context.startActivity(PermissionPlugin.getAppDetailSettingIntent(context));

                                    }
                                }).show();
                    }
                });
            }
        });
    }
    /**
     * Accepts the same three prefixes that handleImageLongPress routes on; empty or null paths and
     * any other scheme are rejected.
     */
    public boolean checkImagePath(String imagePath){

        if(!TextUtils.isEmpty(imagePath)&&(imagePath.startsWith("http")
                ||imagePath.startsWith("file")||imagePath.startsWith("data:image"))){

            return true;
        }
        return false;
    }
    public void downloadImage(final Activity context,final String url){
        // Requires a network and a live activity before downloading. With no network a toast is
        // shown, while a finishing activity returns silently.
        if(!NetworkUtils.isNetworkConnected(context)){

            ToastUtils.showToast(context, "未联网，请检查您的网络设置");
            return;
        }
        if (!isActivityAlive(context)) {
            return;
        }
        final DownloadCacheBiz downloadCacheBiz = new DownloadCacheBiz();
        downloadCacheBiz.loadFile(context, url, null,
                CacheUtils.getSysCameraPath(), null,
                true, DownloadCacheBiz.FileCacheType.IMAGE,
                new HttpDLCallback() {

                    @Override
                    public void onSuccess(File file) {

                        String type = null;
                        if(file!=null&&!TextUtils.isEmpty(type = getFileImageType(file.getAbsolutePath()))){

                            String suffix  = type.replace("image/", "");

                            String cacheFile = file.getAbsolutePath().replace(".temp", "."+suffix);
                            File cacheFile2= new File( cacheFile);
                            boolean rename = file.renameTo(cacheFile2);
                            if(rename){

                                file = cacheFile2;
                            }

                        }else{

                            type = "image/*";
                        }
                        // The activity is checked again because it may have finished while the
                        // download ran.
                        if (!isActivityAlive(context)) {
                            return;
                        }
                        if(file != null&&file.exists() && context != null) {

                            ImageUtil.saveImageFileToPhoto(context, file, type);
                        } else {

                            ToastUtils.showToast(context,"获取图片失败");
                        }

                    }

                    @Override
                    public void onFinished() {

                    }

                    // Errors and cancellations show the same failure toast, but only while the
                    // activity is still alive.
                    @Override
                    public void onError(Throwable throwable, boolean b) {

                        if (!isActivityAlive(context)) {
                            return;
                        }
                        ToastUtils.showToast(context, "获取图片失败");
                    }

                    @Override
                    public void onCancelled(Callback.CancelledException e) {

                        if (!isActivityAlive(context)) {
                            return;
                        }
                        ToastUtils.showToast(context, "获取图片失败");

                    }
                });

    }
    private String getFileImageType(String tempfile) {
        String mine = null;
        BitmapFactory.Options options = new BitmapFactory.Options();
        // Only the bounds are decoded, so the header is read and no pixel memory is allocated.
        // outMimeType stays null when the file cannot be decoded as an image.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(tempfile, options);
        if (options.outMimeType != null) {

            mine = options.outMimeType;
        }
        return mine;
    }
    private boolean isActivityAlive(Activity context){

        return context != null && !context.isFinishing();
    }
    /**
     * A file path takes precedence over the bitmap, and with neither nothing is scanned. The scan
     * text passes through CaptureActivity.recode and is stored only when non-empty, in which case
     * true is returned.
     */
    private boolean parseBarcodeResult(String result,String imagePath,Bitmap bitmap){

        Result zxingResult = null;
        if(!TextUtils.isEmpty(imagePath)) {

            zxingResult = CaptureActivity.scanningImage(imagePath);
        }else if(bitmap!=null){

            zxingResult = CaptureActivity.scanImageBitmap(bitmap);
        }
        if (zxingResult != null) {

            String zxingResultStr = zxingResult.toString();
            String recode = CaptureActivity.recode(zxingResultStr);
            if(!TextUtils.isEmpty(recode)) {

                barcodeRecognitioned = recode;
                return true;
            }

        }
        return false;
    }
    private void recognitionBarcode(final Activity context, final String url,final String imagePath,final Bitmap bitmap) {
        // Any earlier loading dialog is dismissed first so only one is held and shown.
        if (loadingDialog != null) {
            loadingDialog.dismiss();
            loadingDialog = null;
        }
        loadingDialog = new LoadingDialog(context);
        loadingDialog.show();
        try {
            // Scanning runs on an xUtils background task. The result is posted back to the UI
            // thread to close the loading dialog and open the action dialog.
            x.task().run(new Runnable() {
                @Override
                public void run() {
                    // Inline data images are not scanned here, so they never get a barcode button.
                    if(!TextUtils.isEmpty(url)&&url.startsWith("data:image")){

                        isBarcodeBtnShow = false;
                    }else{

                        isBarcodeBtnShow = parseBarcodeResult(url, imagePath, bitmap);
                    }
                    // If the activity is finishing, nothing is posted and no action dialog
                    // appears.
                    if (context != null && !context.isFinishing()) {
                        context.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                loadingDialog.dismiss();
                                showImageHandleDialog(context, url, bitmap );


                            }
                        });
                    }
                }
            });
        } catch (Exception e) {
            // If the task cannot be started, the loading dialog is dismissed so it does not stay
            // on screen.
            LogUtil.e(e.toString());
            if (loadingDialog != null) {
                loadingDialog.dismiss();
                loadingDialog = null;
            }
        }
    }

}
