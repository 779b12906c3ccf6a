/*
 * Bridges web-side Cordova calls to the device camera, an album picker, a crop screen and photo
 * previews, and answers each call with file paths, thumbnails or Base64 text. execute records the
 * call's options in fields. A storage permission request then dispatches on a numeric type to the
 * chosen action; for takePhoto, a camera request comes first. Each action starts an activity with
 * a request code, and onActivityResult routes on that code, sometimes launching a crop step whose
 * own code brings the flow back. Results go to the shared callbackContext, often after image
 * thumbnails or video compression on background threads, and a previewPhoto call is answered later
 * through an EventBus event.
 */
package com.tellenia.bupm.plugins.imagehandle;

import android.Manifest;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;

import androidx.core.content.FileProvider;

import com.anthonycr.grant.PermissionsManager;
import com.anthonycr.grant.PermissionsResultAction;
import com.google.gson.Gson;
import com.huantansheng.easyphotos.EasyPhotos;
import com.huantansheng.easyphotos.models.album.entity.Photo;
import com.iamkdblue.videocompressor.VideoCompress;
import com.tellenia.bupm.BupmApplication;
import com.tellenia.bupm.activity.CropImageActivity;
import com.tellenia.bupm.activity.PhotoBrowserActivity;
import com.tellenia.bupm.common.AsyncTaskMgr;
import com.tellenia.bupm.common.utils.BitmapUtils;
import com.tellenia.bupm.common.utils.DialogUtils;
import com.tellenia.bupm.common.utils.FileUtils;
import com.tellenia.bupm.common.utils.JsonUtils;
import com.tellenia.bupm.common.utils.TextUtil;
import com.tellenia.bupm.dialog.PickPhotoDialog;
import com.tellenia.bupm.entity.ChooseLocalPhotosParam;
import com.tellenia.bupm.entity.VideoThumbnailsBean;
import com.tellenia.bupm.plugins.BasePlugin;
import com.tellenia.bupm.common.utils.ZoomPhootUtil;
import com.tellenia.bupm.plugins.permission.PermissionPlugin;
import com.tellenia.bupm.utils.GlideEngine;
import com.tellenia.eln.event.ElnDataPlayerEvent;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.LinkedList;

import org.apache.cordova.CallbackContext;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.util.LogUtil;

/**
 * One instance keeps the options of the latest call in its fields, so a new call overwrites what
 * an earlier, still-running flow reads when its result arrives.
 */
public class ImageHandlePlugin extends BasePlugin {
    private static String TAG = ImageHandlePlugin.class.getSimpleName();

    /**
     * Output file for the camera; set by openCarcme and checked in onActivityResult before the
     * crop screen opens.
     */
    private String imagePath;
    /**
     * Output file for the video recorder; set by onOpenVideo and used as the fallback path when
     * the returned content row has no DATA column.
     */
    private String videoPath;

    /**
     * Percent scale handed to the crop screen as thumbScale; takePhotoExe turns a factor of 0.5
     * into 50, and the dialog's camera path uses 100.
     */
    private int thumbScale = 100;

    private long videoDuration;
    /**
     * Read in the 336 result branch: when true, the final picture is sent as Base64 text instead
     * of a path.
     */
    private boolean isBase64Result = false;

    /**
     * Set from showView's first argument; when exactly one image is picked, the album result goes
     * through the crop screen.
     */
    private boolean isNeedClip = false;
    private boolean isNeedVideo = false;
    /**
     * Default true; when false, tidyData reports the original video path instead of the compressed
     * one.
     */
    private boolean isNeedCompress=true;
    private boolean isNeedChoice = false;
    private int maximumImagesCount = 1;

    /**
     * Album result kept across the crop round trip so that request 1336 can swap in the cropped
     * path.
     */
    private ArrayList<Photo> resultPhotos;
    /**
     * Opaque string from showView, forwarded unchanged to the crop screen.
     */
    private String arguments = "";
    /**
     * Type given to requestSDPermissionOnly; request 1001 reads it to choose showView (1) or
     * chooseLocalPhotos (2) handling.
     */
    private int functionType = 0;
    private boolean isThumbSmall = false;
    private PickPhotoDialog dialog = null;
    /**
     * Callback of the last previewPhoto call, answered by onDestroyed.
     */
    private CallbackContext previewPhotoCallback;

    /**
     * Options of the last chooseLocalPhotos call; resultChooseLocal reads them, so they must be
     * set before the album returns.
     */
    private ChooseLocalPhotosParam mChooseLocalPhotosParam;

    @Override
    public boolean execute(String action, JSONArray args, CallbackContext callbackContext) throws JSONException {
        LogUtil.v("Action  >>>   "+action);
        // showView options by position: 0 clip, 1 arguments, 2 allow video, 3 object with
        // maximumImagesCount, 4 compress (default true). With no arguments, the fields keep the
        // values of the previous call.
        if ("showView".equals(action)) {
            this.callbackContext = callbackContext;
            if (args != null && args.length() > 0) {
                isNeedClip = args.optBoolean(0, false);
                arguments = args.optString(1, "");
                isNeedVideo = args.optBoolean(2, false);
                JSONObject jsonObject = args.optJSONObject(3);
                if (jsonObject != null && !"{}".equals(jsonObject)) {
                    maximumImagesCount = jsonObject.optInt("maximumImagesCount", 1);
                }
                isNeedCompress = args.optBoolean(4, true);
            }
            // Type 1 opens the pick dialog once storage access is granted.
            requestSDPermissionOnly(args, callbackContext, 1);
            return true;
        } else if ("lookPhoto".equals(action)) {
            // Any argument count other than one ends the call without answering the callback.
            if (args == null || args.length() != 1) {

            } else
                requestSDPermissionOnly(args, callbackContext, 3);
            return true;
        } else if ("preview".equals(action)) {
            if (args == null || args.length() != 1) {

            } else
                requestSDPermissionOnly(args, callbackContext, 4);
            return true;
        } else if ("previewPhoto".equals(action)) {
            if (args == null || args.length() != 1) {

            } else {
                // Stored separately so the later EventBus answer does not depend on
                // callbackContext, which other calls overwrite.
                previewPhotoCallback = callbackContext;
                // Registering only when not yet registered avoids the EventBus error raised for a
                // second registration of the same subscriber.
                if(!EventBus.getDefault().isRegistered(this)){
                    EventBus.getDefault().register(this);
                }
                requestSDPermissionOnly(args, callbackContext, 5);
            }
            return true;
        } else if ("takePhoto".equals(action)) {
            BupmApplication.application.isTakePhotoORMakePhoneCall = true;
            // Type 0 asks for camera permission first, then storage permission, then runs
            // takePhotoExe.
            requestCameraPermissionFirst(args, callbackContext, 0);
            return true;
        } else if ("chooseLocalPhotos".equals(action)) {
            // Type 2 asks for storage permission, then runs chooseLocalPhotoExe; this branch falls
            // through to the common return.
            requestSDPermissionOnly(args, callbackContext, 2);
        }
        return true;
    }

    /**
     * Opens PhotoBrowserActivity with the URL string from args[0]; a missing index throws
     * JSONException, which the dispatcher catches and logs.
     */
    private void previewImage0Execute(JSONArray args) throws JSONException {
        String urls = args.getString(0);
        imagePreview(urls);
    }

    /**
     * previewPhoto and preview share imagePreview2 and differ only in the action name handed to
     * the preview activity.
     */
    private void previewImage2Execute(JSONArray args) throws JSONException {
        String urls = args.getString(0);
        imagePreview2(urls, "previewPhoto");
    }

    private void previewImage1Execute(JSONArray args) throws JSONException {
        String urls = args.getString(0);
        imagePreview2(urls, "preview");
    }

    private void takePhotoExe(CallbackContext callbackContext, JSONArray args) {
        this.callbackContext = callbackContext;
        // Example: an args[0] of "0.5" gives 50.0f, then 50 as an int; a missing value uses "1",
        // giving 100. A non-numeric value throws NumberFormatException.
        float scale = Float.valueOf(args.optString(0, "1")) * 100.0f;
        boolean isBase64Result = args.optBoolean(1, false);
        // Mode 2 becomes the request code, so onActivityResult crops with 336 and answers with a
        // single picture string.
        openCarcme((int) scale, isBase64Result, 2);
    }

    private void chooseLocalPhotoExe(JSONArray args, CallbackContext callbackContext) {
        try {
            boolean isNull = false;
            JSONObject jsonObject = args.getJSONObject(0);
            // args[0] must be an object; the "{}" check picks mode 333 for an empty object and 335
            // otherwise. Any exception, including a missing object, is only logged, and the
            // callback is never answered.
            if (TextUtil.isValidate(args.getJSONObject(0).toString())) {
                if (TextUtil.isValidate(args.getJSONObject(0).toString())) {
                    if ("{}".equals(args.getJSONObject(0).toString())) {
                        isNull = true;
                    }
                }
            } else {
                isNull = true;
            }
            if (!isNull) {
                // Blank scale, maxPixel and maxSize values become 0 before parsing into
                // ChooseLocalPhotosParam. The puts act on the object stored in args, so the later
                // toString sees them.
                if (jsonObject.has("scale") && !TextUtil.isValidate(jsonObject.getString("scale"))) {
                    jsonObject.put("scale", 0);
                }
                if (jsonObject.has("maxPixel") && !TextUtil.isValidate(jsonObject.getString("maxPixel"))) {
                    jsonObject.put("maxPixel", 0);
                }
                if (jsonObject.has("maxSize") && !TextUtil.isValidate(jsonObject.getString("maxSize"))) {
                    jsonObject.put("maxSize", 0);
                }
                chooseLocalPhotos(JsonUtils.jsonToObject(args.getJSONObject(0).toString(), ChooseLocalPhotosParam.class), callbackContext, 335);
            } else {
                chooseLocalPhotos(JsonUtils.jsonToObject(args.getJSONObject(0).toString(), ChooseLocalPhotosParam.class), callbackContext, 333);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 权限
     *
     * @param args
     */
    public void requestCameraPermissionFirst(JSONArray args, CallbackContext callbackContext, final int type) {
        // Camera access is asked for first; on success, storage access is asked for with the same
        // type, so the action runs only when both are granted.
        String[] permission = {Manifest.permission.CAMERA};
        PermissionsManager.getInstance().requestPermissionsIfNecessaryForResult(cordova.getActivity(), permission, new PermissionsResultAction() {
            // Guards against onGranted running more than once for this request object.
            private boolean isFirst = true;

            @Override
            public void onGranted() {
                if (isFirst) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // Posting to the decor view queues the storage request to run after
                            // the current callback chain has returned, rather than nested inside
                            // it.
                            cordova.getActivity().getWindow().getDecorView().post(new Runnable() {
                                @Override
                                public void run() {
                                    requestSDPermissionOnly(args, callbackContext, type);
                                }
                            });
                        }
                    });

                    isFirst = false;
                }
            }

            @Override
            public void onDenied(String permission) {
                // On denial, a dialog offers to open the app's system settings page; the callback
                // is not answered.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        DialogUtils.showDialogPermission(cordova.getActivity(), "相机", null, new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                cordova.getActivity().startActivity(PermissionPlugin.getAppDetailSettingIntent(cordova.getActivity()));
                            }
                        }).show();
                    }
                });
            }
        });
    }

    public void requestSDPermissionOnly(JSONArray args, CallbackContext callbackContext, final int type) {
        // The type is recorded before asking, so functionType reflects this call even if
        // permission is denied.
        functionType = type;
        String[] permission = {Manifest.permission.WRITE_EXTERNAL_STORAGE};
        PermissionsManager.getInstance().requestPermissionsIfNecessaryForResult(cordova.getActivity(), permission, new PermissionsResultAction() {
            private boolean isFirst = true;

            @Override
            public void onGranted() {
                if (isFirst) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            FileUtils.updateCacheDir(cordova.getActivity());
                            // Type codes: 0 take photo, 1 pick dialog, 2 choose local photos, 3 to
                            // 5 the three preview kinds; other values do nothing.
                            if (type == 0) {
                                takePhotoExe(callbackContext, args);
                            } else if (type == 1) {
                                showPickPhotoDialog(true);
                            } else if (type == 2) {
                                chooseLocalPhotoExe(args, callbackContext);
                            } else if (type == 3) {
                                // Preview failures, such as a missing args[0], are only logged.
                                try {
                                    previewImage0Execute(args);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }else if (type == 4) {
                                try {
                                    previewImage1Execute(args);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }else if (type == 5) {
                                try {
                                    previewImage2Execute(args);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                    });
                    isFirst = false;
                }
            }

            @Override
            public void onDenied(String permission) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        DialogUtils.showDialogPermission(cordova.getActivity(), "存储", null, new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                cordova.getActivity().startActivity(PermissionPlugin.getAppDetailSettingIntent(cordova.getActivity()));
                            }
                        }).show();
                    }
                });
            }
        });
    }

    public void showPickPhotoDialog(boolean isFirst) {
        // Each button dismisses the dialog before starting its flow; the video button exists only
        // when showView allowed video.
        dialog = new PickPhotoDialog(cordova.getActivity(), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                onPickPhotoOpenCameraClicked(false);
            }
        }, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                startEasyPhoto();
            }
        });
        if (isNeedVideo) {
            dialog.setPickVideoListener(v -> {
                onPickPhotoOpenCameraClicked(true);
                dialog.dismiss();
            });
        }
        dialog.show();
    }

    public void startEasyPhoto(String defaultSelectList) {
        // Album results come back as request 1001. The picker allows maximumImagesCount items and
        // shows videos when isNeedVideo is set.
        Intent intent = EasyPhotos.createAlbum(cordova.getActivity(), false, GlideEngine.getInstance())
                .setCount(maximumImagesCount)
                .setVideo(isNeedVideo)
                .setPuzzleMenu(false)
                .setCleanMenu(false)
                .setDefaultSelectList(defaultSelectList)
                .getIntent(cordova.getActivity());
        cordova.startActivityForResult(this, intent, 1001);
    }

    public void startEasyPhoto() {
        startEasyPhoto("");
    }

    private void onOpenVideo() {
        Intent intent = new Intent(MediaStore.ACTION_VIDEO_CAPTURE);
        // A timestamped name gives each recording its own file; an existing file at that path is
        // deleted, and a missing directory is created.
        videoPath = FileUtils.getExtenalFileRoot().getAbsolutePath() + "/fuiou_wmp/temp/" + System.currentTimeMillis() + ".mp4";
        File file = new File(videoPath);
        if (!file.exists()) {
            file.getParentFile().mkdirs();
        } else if (file.exists()) {
            file.delete();
        }
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
            intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(file));
            // Recording is limited to 15 seconds, and the result returns as request 6.
            intent.putExtra(MediaStore.EXTRA_DURATION_LIMIT, 15);
            cordova.startActivityForResult(this, intent, 6);
        } else {
            Uri uri = FileProvider.getUriForFile(cordova.getActivity(), cordova.getActivity().getPackageName() + ".fileprovider", file);
            intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
            intent.putExtra(MediaStore.EXTRA_DURATION_LIMIT, 15);
            cordova.startActivityForResult(this, intent, 6);
        }
    }

    /**
     * 点击拍照
     */
    private void onPickPhotoOpenCameraClicked(boolean isVideo) {
        // Camera and storage are requested together; only a camera denial shows a toast, and the
        // callback is not answered.
        String[] permissions = {Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE};
        PermissionsManager.getInstance()
                .requestPermissionsIfNecessaryForResult(cordova.getActivity(), permissions, new PermissionsResultAction() {
                    // Guards against onGranted running more than once for this request object.
                    private boolean isFirst = true;

                    /**
                     * Callback for when all permissions have been granted.
                     */
                    @Override
                    public void onGranted() {
                        if (isFirst) {
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    if (isVideo) {
                                        onOpenVideo();
                                    } else {
                                        // Scale 100, a path result and mode 3, so the crop result
                                        // arrives as 337 and is answered with a JSON object.
                                        openCarcme(100, false, 3);
                                    }
                                }
                            });
                            isFirst = false;
                        }

                    }

                    /**
                     * Callback for when a permission has been denied.
                     *
                     * @param permission The permission that has been denied.
                     */
                    @Override
                    public void onDenied(String permission) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                if (permission.equals(Manifest.permission.CAMERA)) {
                                    showToast("摄像头权限被禁止，请到手机设置→权限管理→选择允许调用摄像头权限");
                                }
                            }
                        });
                    }
                });
    }

    private void imagePreview(String urls) {
        Intent intent = new Intent(cordova.getActivity(), PhotoBrowserActivity.class);
        // Hands the URL string to PhotoBrowserActivity as an intent extra; no result is expected
        // back.
        intent.putExtra("urls", urls);
        cordova.getActivity().startActivity(intent);
    }

    private void imagePreview2(String urls,String action) {
        // The URL string travels through the application-level map under the key "urls"; clearing
        // it first leaves only this call's entry.
        BupmApplication.application.previewImageUrlMap.clear();
        Intent intent = new Intent(cordova.getActivity(), PhotoPreviewActivity.class);
        BupmApplication.application.previewImageUrlMap.put("urls", urls);
        intent.putExtra("action", action);
        cordova.getActivity().startActivity(intent);
    }

    public void openCarcme(int scale, boolean base64Result, int mode) {
        // Scale and the Base64 choice are stored for onActivityResult, which runs after the camera
        // returns; mode is used as the request code (2 or 3).
        this.thumbScale = scale;
        this.isBase64Result = base64Result;
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // Same path, deletion and Uri rules as onOpenVideo, with a .jpg name.
        imagePath = FileUtils.getExtenalFileRoot().getAbsolutePath() + "/fuiou_wmp/temp/" + System.currentTimeMillis() + ".jpg";
        File file = new File(imagePath);
        if (!file.exists()) {
            file.getParentFile().mkdirs();
        } else if (file.exists()) {
            file.delete();
        }
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
            intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(file));
            cordova.startActivityForResult(this, intent, mode);
        } else {
            Uri uri = FileProvider.getUriForFile(cordova.getActivity(), cordova.getActivity().getPackageName() + ".fileprovider", file);
            intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
            cordova.startActivityForResult(this, intent, mode);
        }
    }


    public void resultShowView(ArrayList<Photo> list) {
        // A null or empty album result is dropped without answering the callback.
        if (list != null && list.size() > 0)
            compressVideoAndImage(list);
    }

    public void resultChooseLocal(ArrayList<Photo> list) {
        if (list != null && list.size() > 0) {
            showLoading("处理中", false);
            // Builds the answer off the UI thread: one object per photo with thumb, pic and
            // original_pic. The pic and original_pic lists both start from photo.path.
            AsyncTaskMgr.getInstance().runOnThreadPool(() -> {
                JSONArray data = new JSONArray();
                ArrayList<String> fileList = new ArrayList<>();
                ArrayList<String> select_file_list = new ArrayList<>();
                ArrayList<String> original_file = new ArrayList<>();
                for (Photo photo : list) {
                    original_file.add(photo.path);
                    select_file_list.add(photo.path);
                }
                //如果小图开关打开，按照压缩参数进行图片压缩
                if (isThumbSmall) {
                    boolean isPersistence = false;
                    isPersistence = mChooseLocalPhotosParam.isPersistence();
                    // Thumbnails are made only when isThumbSmall is on; otherwise fileList stays
                    // empty, and every thumb is an empty string.
                    fileList = ZoomPhootUtil.compressImage(select_file_list, true, mChooseLocalPhotosParam.getScale(), mChooseLocalPhotosParam.getMaxPixel(), mChooseLocalPhotosParam.getMaxSize(), isPersistence);
                }
                try {
                    for (int i = 0; i < list.size(); i++) {
                        JSONObject item = new JSONObject();
                        // thumb and pic are paired with each photo by index, so compressImage must
                        // return one entry per input, in order.
                        if (fileList == null || fileList.size() == 0) {
                            item.put("thumb", "");
                        } else {
                            if (mChooseLocalPhotosParam.isBase64Result()) {
                                item.put("thumb", BitmapUtils.bitmapToBase64(fileList.get(i)));
                            } else {
                                item.put("thumb", fileList.get(i));
                            }
                        }
                        // With isBase64Result, thumb and pic carry Base64 text, while original_pic
                        // always keeps the path.
                        if (mChooseLocalPhotosParam.isBase64Result()) {
                            item.put("pic", BitmapUtils.bitmapToBase64(select_file_list.get(i)));
                        } else {
                            item.put("pic", select_file_list.get(i));
                        }
                        item.put("original_pic", original_file.get(i));
                        data.put(item);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    // Loading is dismissed even when an item fails, and the items built so far are
                    // still sent.
                    dismissLoading();
                }

                // Clearing callbackContext after answering keeps a later result from reusing it.
                if (callbackContext != null) {
                    success(callbackContext, data.toString());
                    callbackContext = null;
                }
            });
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        LogUtil.d("onActivityResult======resultCode=" + resultCode + "    requestCode=" + requestCode);
        super.onActivityResult(requestCode, resultCode, data);
        // -1 is Activity.RESULT_OK; this first block handles the album (1001) and the crop that
        // follows the album (1336).
        if (resultCode == -1) {
            if (requestCode == 1001) {
                resultPhotos = data.getParcelableArrayListExtra("keyOfEasyPhotosResult");
                // Only a single picked image with isNeedClip goes to the crop screen, with the
                // crop's own compression off; several items or a video go straight to result
                // handling.
                if (resultPhotos != null && resultPhotos.size() == 1 && resultPhotos.get(0).type.indexOf("image") >= 0 && isNeedClip) {
                    Intent intent = new Intent(cordova.getActivity(), CropImageActivity.class);
                    intent.putExtra("filepath", resultPhotos.get(0).path);
                    intent.putExtra("isNeedClip", isNeedClip);
                    intent.putExtra("isNeedCompress", false);
                    if (!TextUtils.isEmpty(arguments)) {
                        intent.putExtra("arguments", arguments);
                    }
                    cordova.startActivityForResult(this, intent, 1336);
                } else {
                    // functionType 1 came from showView and 2 from chooseLocalPhotos; other types
                    // ignore the album result.
                    switch (functionType) {
                        case 1:
                            resultShowView(resultPhotos);
                            break;
                        case 2://选择照片
                            resultChooseLocal(resultPhotos);
                            break;
                    }
                }
            } else if (requestCode == 1336) {
                if (resultPhotos != null) {
                    // The crop screen returns its file in pic_file, which replaces the first
                    // photo's path before the same handling as an uncropped result.
                    resultPhotos.get(0).path = data.getStringExtra("pic_file");
                    switch (functionType) {
                        case 1://显示图片
                            resultShowView(resultPhotos);
                            break;
                        case 2://选择照片
                            resultChooseLocal(resultPhotos);
                            break;
                    }
                }

            }
        }

        // This second chain runs independently of the block above. Camera shots arrive as 2 or 3
        // and go through the crop screen as 336 or 337 respectively, and 336 and 337 are the crop
        // results.
        boolean isTake = (requestCode == 336 || requestCode == 337) && resultCode == -1;
        if ((requestCode == 3 || requestCode == 2) && resultCode == -1) {
            // If the camera left no file, nothing further happens, and the callback is not
            // answered.
            if (TextUtil.isValidate(imagePath) && new File(imagePath).exists()) {
                Intent intent = new Intent(cordova.getActivity(), CropImageActivity.class);
                intent.putExtra("filepath", imagePath);
                intent.putExtra("thumbScale", thumbScale);
                intent.putExtra("isNeedClip", isNeedClip);
                intent.putExtra("arguments", arguments);
                cordova.startActivityForResult(this, intent, requestCode == 2 ? 336 : 337);
            }
        } else if (isTake && data != null) {
            // The crop screen returns pic_file and thumb_file; the picture is also run through
            // compressImage with the fixed arguments used elsewhere for thumbnails.
            String pic_file = (String) data.getExtras().get("pic_file");
            String thumb_file = (String) data.getExtras().get("thumb_file");
            Long video_duration = 0L;
            ArrayList<String> list = new ArrayList<>();
            list.add(pic_file);
            list = ZoomPhootUtil.compressImage(list, false, 0, 0, 500, false);
            JSONObject jsonObject = new JSONObject();
            try {
                // With video allowed, the answer is a one-item array holding the uncompressed pic,
                // the thumb and video_duration, and the method returns here.
                if (isNeedVideo) {
                    video_duration = data.getLongExtra("video_duration", 0);
                    jsonObject.put("pic", pic_file);
                    jsonObject.put("thumb", thumb_file);
                    jsonObject.put("video_duration", video_duration);
                    JSONArray jsonArray1 = new JSONArray();
                    jsonArray1.put(jsonObject);
                    success(callbackContext, jsonArray1.toString());
                    return;
                } else {
                    jsonObject.put("pic", list.get(0));
                    jsonObject.put("thumb", thumb_file);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            // 336 (takePhoto) answers with a single picture path or its Base64 text; 337 (dialog
            // camera) answers with the object holding pic and thumb.
            if (requestCode == 336) {
                String pic = list.get(0);
                if (isBase64Result) {
                    try {
                        pic = BitmapUtils.bitmapToBase64(pic);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                success(callbackContext, pic);
            } else {
                success(callbackContext, jsonObject);
            }
        } else if (requestCode == 333) {
            // 333 and 335 answer even when the picker was cancelled, sending an empty array "[]".
            JSONArray data1 = new JSONArray();
            if (resultCode == -1 && data != null) {
                ArrayList<String> select_file_list = (ArrayList) data.getExtras().get("select_file_list");
                ArrayList<String> fileList = new ArrayList<>();
                // Each selected file is replaced by its compressImage output path.
                fileList = ZoomPhootUtil.compressImage(select_file_list, false, 0, 0, 500, false);
                for (int i = 0; i < fileList.size(); i++) {
                    data1.put(fileList.get(i));
                }
            }
            if (callbackContext != null) {
                success(callbackContext, data1.toString());
                callbackContext = null;
            }
        } else if (requestCode == 335) {
            JSONArray data1 = new JSONArray();
            if (resultCode == -1 && data != null) {
                ArrayList<String> fileList = (ArrayList) data.getExtras().get("file_list");
                ArrayList<String> select_file_list = (ArrayList) data.getExtras().get("select_file_list");
                ArrayList<String> original_file = (ArrayList) data.getExtras().get("original_file_list");
                // The picker reports whether Base64 was requested; thumb, pic and original_pic are
                // paired by index across the three lists.
                boolean isBase64 = data.getExtras().getBoolean("isBase64Result");
                if (isBase64) {
                    // Base64 conversion runs on the thread pool; the return keeps the shared code
                    // below from sending the still-empty array and clearing the callback first.
                    AsyncTaskMgr.getInstance().runOnThreadPool(new Runnable() {
                        @Override
                        public void run() {
                            for (int i = 0; i < select_file_list.size(); i++) {
                                try {
                                    JSONObject item = new JSONObject();
                                    if (fileList.size() == 0) {
                                        item.put("thumb", "");
                                    } else {
                                        item.put("thumb", BitmapUtils.bitmapToBase64(fileList.get(i)));
                                    }
                                    item.put("pic", BitmapUtils.bitmapToBase64(select_file_list.get(i)));
                                    item.put("original_pic", original_file.get(i));
                                    data1.put(item);
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                    // A JSON error stops the loop, and the items built so far are
                                    // sent.
                                    break;
                                }
                            }
                            if (callbackContext != null) {
                                success(callbackContext, data1.toString());
                                callbackContext = null;
                            }
                        }
                    });
                    return;
                } else {
                    for (int i = 0; i < select_file_list.size(); i++) {
                        try {
                            JSONObject item = new JSONObject();
                            if (fileList.size() == 0) {
                                item.put("thumb", "");
                            } else {
                                item.put("thumb", fileList.get(i));
                            }
                            item.put("pic", select_file_list.get(i));
                            item.put("original_pic", original_file.get(i));
                            data1.put(item);
                        } catch (JSONException e) {
                            e.printStackTrace();
                            break;
                        }
                    }
                }


            }
            if (callbackContext != null) {
                success(callbackContext, data1.toString());
                callbackContext = null;
            }
        } else if (requestCode == 347) {
            // Request 347 carries selected paths and a JSON array of video details, which
            // compressVideoAndImage(list, beans) matches up.
            if (resultCode == -1 && data != null) {
                data.getExtras().getBoolean("isNeedVideo");
                ArrayList<String> list = data.getExtras().getStringArrayList("select_file_list");
                String beans = data.getExtras().getString("videoData", "");
                if (list != null && list.size() > 0)
                    compressVideoAndImage(list, beans);
            }
        } else if (requestCode == 6 && resultCode == -1 && data != null) {
            // Request 6 comes from onOpenVideo. The recorded file is looked up through the content
            // resolver to get its filesystem path for thumbnailing and compression. A FileProvider
            // Uri has no DATA column: the camera then wrote to videoPath.
            Uri originUri = data.getData();
            // Thumbnail target, timestamped like the other temporary files.
            String targetPath = FileUtils.getExtenalFileRoot().getAbsolutePath() + "/fuiou_wmp/temp/" + System.currentTimeMillis() + ".jpg";
            try {
                Cursor cursor = BupmApplication.mContext.getContentResolver()
                        .query(originUri,
                                null,
                                null,
                                null,
                                null);
                String filePath = "";
                // No cursor or no row leaves filePath empty, and the callback then gets an empty
                // string.
                if (cursor == null || !cursor.moveToNext()) {
                } else {
                    int column_index = cursor
                            .getColumnIndex(MediaStore.Video.Media.DATA);
                    // A missing DATA column gives -1, so videoPath is used instead.
                    filePath = column_index >= 0 ? cursor.getString(column_index) : videoPath;
                    // A MICRO_KIND frame is saved as the thumbnail through saveFile, as JPEG at
                    // quality 80.
                    Bitmap bitmap = ThumbnailUtils.createVideoThumbnail(filePath, MediaStore.Images.Thumbnails.MICRO_KIND);
                    saveFile(bitmap, targetPath);
                    cursor.close();
                }
                if (!TextUtils.isEmpty(filePath)) {
                    String finalFilePath = filePath;
                    // Compression reports through the listener below; both outcomes answer with a
                    // one-item array of pic, thumb and video_duration.
                    ZoomPhootUtil.compressVideo(filePath, new VideoCompress.CompressListener() {
                        @Override
                        public void onStart() {
                            showLoading("视频处理中", false);
                        }

                        @Override
                        public void onSuccess(String outputPath) {
                            JSONArray jsonArray = new JSONArray();
                            try {
                                JSONObject jsonObject = new JSONObject();
                                jsonObject.put("pic", outputPath);
                                jsonObject.put("thumb", targetPath);
                                jsonObject.put("video_duration", 14000);
                                File file = new File(finalFilePath);
                                if (file.exists()) {
                                    file.delete();
                                }
                                jsonArray.put(jsonObject);

                            } catch (Exception e) {
                                e.printStackTrace();
                            } finally {
                                dismissLoading();
                                if (callbackContext != null) {
                                    success(callbackContext, jsonArray.toString());
                                }
                            }
                        }

                        @Override
                        public void onFail() {
                            dismissLoading();
                            JSONArray jsonArray = new JSONArray();
                            try {
                                JSONObject jsonObject = new JSONObject();
                                jsonObject.put("pic", finalFilePath);
                                jsonObject.put("thumb", targetPath);
                                jsonObject.put("video_duration", 1400);
                                jsonArray.put(jsonObject);

                            } catch (Exception e) {
                                e.printStackTrace();
                            } finally {
                                dismissLoading();
                                if (callbackContext != null) {
                                    success(callbackContext, jsonArray.toString());
                                }
                            }
                        }

                        @Override
                        public void onProgress(float percent) {
                        }
                    });
                } else {
                    if (callbackContext != null) {
                        success(callbackContext, "");
                    }
                }
            } catch (Exception e) {
                // Any exception, such as a failed thumbnail write, is logged and answered with an
                // empty string.
                e.printStackTrace();
                if (callbackContext != null) {
                    success(callbackContext, "");
                }
            }
        }
    }


    /**
     * Image paths of the current batch; the compression callbacks read this field, not a local, so
     * another batch must not replace it before they run.
     */
    private ArrayList<String> imageFiles;

    /**
     * Splits picked items by their type text: videos become VideoThumbnailsBean entries with their
     * list index as id, and images go to imageFiles.
     */
    private void compressVideoAndImage(ArrayList<Photo> list) {
        showLoading("视频处理中", false);
        imageFiles = new ArrayList<>();
        ArrayList<VideoThumbnailsBean> videoList = new ArrayList<>();
        for (int i = 0; i < list.size(); i++) {
            Photo photo = list.get(i);
            if (photo.type.indexOf("video") >= 0) {
                VideoThumbnailsBean videoThumbnailsBean = new VideoThumbnailsBean(i, photo.path, photo.thumbnails, photo.duration);
                // Example: at time T, the video at index 2 gets .../videoTemp/VID_T_2.mp4; the
                // index keeps names distinct within the same millisecond.
                videoThumbnailsBean.setVideoCompressVideo(FileUtils.getExtenalFileRoot().getAbsolutePath() + "/fuiou_wmp/videoTemp" + File.separator + "VID_" + System.currentTimeMillis() + "_" + i + ".mp4");
                videoThumbnailsBean.setUri(photo.uri);
                videoList.add(videoThumbnailsBean);
            } else if (photo.type.indexOf("image") >= 0) {
                imageFiles.add(photo.path);
            }
        }

        // Three outcomes: with videos, they are compressed and merged with the images in the
        // callback; without videos but with video allowed, an array is sent; otherwise only the
        // first image's pic and thumb are sent as one object.
        if (videoList.size() > 0) {
            // The callback answers once compression finishes, with whatever tidyData manages to
            // build.
            ZoomPhootUtil.compressVideos(videoList,isNeedCompress, compressVideoList -> {
                JSONArray jsonArray = new JSONArray();
                try {
                    jsonArray = tidyData(imageFiles, compressVideoList);
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    dismissLoading();
                    if (callbackContext != null) {
                        success(callbackContext, jsonArray.toString());
                    }
                }

            });
        } else if (isNeedVideo) {
            JSONArray jsonArray = new JSONArray();
            try {
                jsonArray = tidyData(imageFiles, null);
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                dismissLoading();
                if (callbackContext != null) {
                    success(callbackContext, jsonArray.toString());
                }
            }
        } else if (imageFiles != null && imageFiles.size() > 0) {
            try {
                ArrayList<String> thumbList = ZoomPhootUtil.compressImage(imageFiles, false, 0, 0, 500, false);
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("pic", imageFiles.get(0));
                jsonObject.put("thumb", thumbList.get(0));
                success(callbackContext, jsonObject.toString());
            } catch (JSONException e) {
                e.printStackTrace();
            } finally {
                dismissLoading();
            }
        }
    }

    /**
     * 将数据转换成对象一致的数据
     *
     * @param selectImageList 选中的图片
     * @param videoList       选中的视频
     * @throws JSONException
     */
    private JSONArray tidyData(ArrayList<String> selectImageList, ArrayList<VideoThumbnailsBean> videoList) throws JSONException {
        JSONArray outArray = new JSONArray();
        // Images are added first, in list order; then each video is inserted at its id, its index
        // in the original selection, which restores that order.
        LinkedList<JSONObject> linkedList = new LinkedList<>();
        if (selectImageList != null && selectImageList.size() > 0) {
            // Thumbs are paired with images by index.
            ArrayList<String> thumbList = ZoomPhootUtil.compressImage(selectImageList, false, 0, 0, 500, false);
            for (int i = 0; i < thumbList.size(); i++) {
                String thumb = thumbList.get(i);
                String pic = selectImageList.get(i);
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("pic", pic);
                jsonObject.put("thumb", thumb);
                linkedList.add(jsonObject);
            }
        }
        if (videoList != null && videoList.size() > 0) {
            for (int i = 0; i < videoList.size(); i++) {
                VideoThumbnailsBean videoThumbnailsBean = videoList.get(i);
                JSONObject jsonObject = new JSONObject();
                // The compressed path is used only when isNeedCompress is on and the path is
                // non-empty; otherwise the source video path is used.
                if (!TextUtils.isEmpty(videoThumbnailsBean.getVideoCompressVideo()) && isNeedCompress) {
                    jsonObject.put("pic", videoThumbnailsBean.getVideoCompressVideo());
                } else {
                    jsonObject.put("pic", videoThumbnailsBean.getVideoPath());
                }
                jsonObject.put("thumb", videoThumbnailsBean.getVideoThumbnailPath());
                jsonObject.put("video_duration", videoThumbnailsBean.getVideoDuration());
                // Example: picks [image, video, image] give images [i0, i2], and the video with id
                // 1 goes to index 1, giving [i0, v1, i2]. add throws IndexOutOfBoundsException
                // when an id exceeds the list size, so videos must come in ascending id order.
                linkedList.add(videoThumbnailsBean.getId(), jsonObject);
            }
        }
        for (JSONObject jsonObject : linkedList) {
            outArray.put(jsonObject);
        }
        return outArray;
    }

    /**
     * Files whose path contains ".mp4" are videos; each is matched to the bean with the same video
     * path, which gets this index as id and a fresh output path. A video with no matching bean is
     * left out of the answer.
     */
    private void compressVideoAndImage(ArrayList<String> list, String beans) {
        showLoading("视频处理中", false);
        ArrayList<String> videoPath = new ArrayList<>();
        imageFiles = new ArrayList<>();
        ArrayList<VideoThumbnailsBean> videoList = new ArrayList<>();
        Gson gson = new Gson();
        VideoThumbnailsBean[] videoThumbnailsBeans = gson.fromJson(beans, VideoThumbnailsBean[].class);
        for (int i = 0; i < list.size(); i++) {
            String filePath = list.get(i);
            if (filePath.contains(".mp4")) {
                videoPath.add(filePath);
                for (VideoThumbnailsBean videoThumbnailsBean : videoThumbnailsBeans) {
                    if (filePath.equals(videoThumbnailsBean.getVideoPath())) {
                        videoThumbnailsBean.setVideoCompressVideo(FileUtils.getExtenalFileRoot().getAbsolutePath() + "/fuiou_wmp/videoTemp" + File.separator + "VID_" + System.currentTimeMillis() + "_" + i + ".mp4");
                        videoThumbnailsBean.setId(i);
                        videoList.add(videoThumbnailsBean);
                        break;
                    }
                }
            } else {
                imageFiles.add(filePath);
            }
        }

        // Unlike the Photo overload, this one always answers with an array, even when there is no
        // video.
        if (videoList.size() > 0) {

            ZoomPhootUtil.compressVideos(videoList,isNeedCompress, compressVideoList -> {
                JSONArray jsonArray = new JSONArray();
                try {
                    jsonArray = tidyData(imageFiles, compressVideoList);
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    dismissLoading();
                    if (callbackContext != null) {
                        success(callbackContext, jsonArray.toString());
                    }
                }

            });
        } else {
            JSONArray jsonArray = new JSONArray();
            try {
                jsonArray = tidyData(imageFiles, null);
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                dismissLoading();
                if (callbackContext != null) {
                    success(callbackContext, jsonArray.toString());
                }
            }
        }
    }

    /**
     * Deletes an existing file or creates the missing parent directory, then writes the bitmap as
     * JPEG at quality 80.
     */
    public File saveFile(Bitmap bm, String path) throws IOException {
        File file = new File(path);
        if (!file.exists()) {
            file.getParentFile().mkdirs();
        } else if (file.exists()) {
            file.delete();
        }
        BufferedOutputStream bos = new BufferedOutputStream(new FileOutputStream(file));
        bm.compress(Bitmap.CompressFormat.JPEG, 80, bos);
        bos.flush();
        bos.close();
        return file;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Balances the registration made by previewPhoto.
        EventBus.getDefault().unregister(this);
    }

    @Override
    public JSONObject getResultJson(int code, Object result, String msg) {
        JSONObject object = new JSONObject();
        try {
            object.put("code", code);
            object.put("result", result);
            object.put("msg", msg);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return object;
    }

    /**
     * Stores the options for resultChooseLocal and the callback for the album result; the web
     * side's maximum becomes the picker's count.
     */
    private void chooseLocalPhotos(ChooseLocalPhotosParam mChooseLocalPhotosParam, CallbackContext callbackContext, int mode) {
        this.callbackContext = callbackContext;
        //web 端最大限制
        maximumImagesCount = mChooseLocalPhotosParam.getMaximumImagesCount();

        isThumbSmall = mChooseLocalPhotosParam.isThumbSmall();
        this.mChooseLocalPhotosParam = mChooseLocalPhotosParam;

        // A null default list becomes an empty string; otherwise its toString is passed to the
        // picker.
        startEasyPhoto(mChooseLocalPhotosParam.getDefaultSelectList() != null ? mChooseLocalPhotosParam.getDefaultSelectList().toString() : "");

    }

    /**
     * Runs on the main thread and answers the last previewPhoto call with 1 when the event reports
     * a downloaded image.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDestroyed(ElnDataPlayerEvent event) {
        if (previewPhotoCallback != null && event.isDownloadedImage()) {
            previewPhotoCallback.success(1);
        }
    }

}
