/*
 * Handles the Cordova "imagePicker" action. It reads the options, asks for camera and then storage
 * permission, and then opens a chooser dialog, the camera, the video recorder or the EasyPhotos
 * album. Each launched activity comes back through onActivityResult under its request code: 122
 * for a photo, 112 for a video, 1001 for the album and 1336 for a crop. The results pass through
 * compressVideoAndImage and tidyData, or go straight to fillMediaResultInfo, and end as one JSON
 * answer with "isOrigin" and "images" sent to the stored callbackContext. imagePluginParam,
 * imagePath, takePhoto and resultPhotos are shared across these steps, so execute must run first,
 * and each result handler relies on what its launching method stored.
 */
package com.tellenia.bupm.plugins.commonImage;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaMetadataRetriever;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;

import androidx.core.content.FileProvider;

import com.alibaba.fastjson.JSON;
import com.anthonycr.grant.PermissionsManager;
import com.anthonycr.grant.PermissionsResultAction;
import com.huantansheng.easyphotos.EasyPhotos;
import com.huantansheng.easyphotos.models.album.entity.Photo;
import com.iamkdblue.videocompressor.VideoCompress;
import com.tellenia.bupm.BupmApplication;
import com.tellenia.bupm.activity.CropImageActivity;
import com.tellenia.bupm.common.utils.BitmapUtils;
import com.tellenia.bupm.common.utils.DialogUtils;
import com.tellenia.bupm.common.utils.FileUtils;
import com.tellenia.bupm.common.utils.TextUtil;
import com.tellenia.bupm.dialog.PickPhotoDialog2;
import com.tellenia.bupm.entity.VideoThumbnailsBean;
import com.tellenia.bupm.interfaces.RequestCallback;
import com.tellenia.bupm.plugins.BasePlugin;
import com.tellenia.bupm.plugins.commonImage.entity.ImagePluginParam;
import com.tellenia.bupm.plugins.commonImage.entity.MediaResult;
import com.tellenia.bupm.common.utils.ZoomPhootUtil;
import com.tellenia.bupm.plugins.permission.PermissionPlugin;
import com.tellenia.bupm.utils.GlideEngine;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import org.apache.cordova.CallbackContext;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.util.LogUtil;

/**
 * Cordova plugin whose work is spread over one permission chain and several activity round trips.
 * The steps share state only through the fields below.
 */
public class CommonImagePlugin extends BasePlugin {
    /**
     * imagePath 拍照 录像 图片路径
     */
    private String imagePath;
    /**
     * videoPath 录制的视频路径
     */
    private String videoPath;

    /**
     * Target for onTakePhoto; it is built before the camera starts because the result for request
     * 122 is read from this object and not from the returned Intent.
     */
    private long videoDuration;
    private Photo takePhoto;
    /**
     * Paths of the image entries picked out by compressVideoAndImage. They are kept in a field so
     * the asynchronous video-compression callback can still reach them.
     */
    private ArrayList<String> imageFiles;

    /**
     * Current selection, filled by the album result (1001) or the photo result (122). A crop
     * result (1336) overwrites entry 0's path, and sentCallback clears the list after answering.
     */
    private ArrayList<Photo> resultPhotos;
    /**
     * Options parsed in execute. Every later step reads them, so no picker path may start before
     * execute has set this.
     */
    ImagePluginParam imagePluginParam;


    /**
     * Only "imagePicker" with a non-null JSON object as its first argument is accepted. In that
     * case the callback is stored, the options are parsed and true is returned while the result
     * arrives later. Any other action or missing argument returns false without touching the
     * callback.
     */
    @Override
    public boolean execute(String action, JSONArray args, CallbackContext callbackContext) throws JSONException {
        LogUtil.v("Action  >>>   " + action);
        if ("imagePicker".equals(action)) {
            this.callbackContext = callbackContext;
            if (args != null) {
                JSONObject paraObject = args.optJSONObject(0);
                if (paraObject != null) {
                    // fastjson maps the Cordova JSONObject's text onto ImagePluginParam, so the
                    // JSON field names must match that class's properties.
                    imagePluginParam = JSON.parseObject(paraObject.toString(), ImagePluginParam.class);
                    if (imagePluginParam != null) {
                        requestCameraPermissionFirst();
                        return true;
                    }
                }
            }
        }
        return false;
    }

    /**
     * First link of the permission chain: camera first, then storage, then the actual pick. A
     * denial stops the chain and shows a dialog that can open the app's settings page.
     */
    public void requestCameraPermissionFirst() {
        String[] permissions = {Manifest.permission.CAMERA};
        PermissionsManager.getInstance().requestPermissionsIfNecessaryForResult(cordova.getActivity(), permissions, new PermissionsResultAction() {
            // The isFirst guard lets a repeated onGranted on this same action object start the
            // storage request only once.
            private boolean isFirst = true;

            @Override
            public void onGranted() {
                if (isFirst) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // Posting to the decor view defers the storage request until the
                            // current UI frame has finished, so it does not start in the middle of
                            // the camera permission callback.
                            cordova.getActivity().getWindow().getDecorView().post(new Runnable() {
                                @Override
                                public void run() {
                                    // 申请存储权限
                                    requestSDPermissionOnly();
                                }
                            });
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


    /**
     * Second link: once storage access is granted, the cache directory is refreshed before any
     * temp path is built, and only then does onImagePick start.
     */
    public void requestSDPermissionOnly() {
        String[] PERMISSIONS = {Manifest.permission.WRITE_EXTERNAL_STORAGE};
        PermissionsManager.getInstance().requestPermissionsIfNecessaryForResult(cordova.getActivity(), PERMISSIONS, new PermissionsResultAction() {
            private boolean isFirst = true;

            @Override
            public void onGranted() {
                if (isFirst) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // This runs before onImagePick, which matters because newTempImagePath
                            // and getThumbImagePath both build on FileUtils.getImageCache().
                            FileUtils.updateCacheDir(cordova.getActivity());
                            onImagePick();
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

    /**
     * Either shows the chooser or goes straight to one source. The flags are checked in the order
     * video, album, photo, so the first true flag wins. When none of them is set, nothing is
     * launched.
     */
    private void onImagePick() {
        if (imagePluginParam.isNeedShowDialogChooser()) {
            showDialogChooser();
        } else {
            if (imagePluginParam.isOnlyRecordVideo()) {
                // Recording and taking photos need the camera again at this point. Album picking
                // does not, so it is called directly.
                comfirmCameraPermission(new RequestCallback() {
                    @Override
                    public void done(int result, Object t) {
                        if (result == 1) {
                            onRecordVideo();
                        }
                    }
                });
            } else if (imagePluginParam.isOnlyGetMediaByAlbum()) {
                onGetMediaByAlbum();
            } else if (imagePluginParam.isOnlyTakePhotoByCamera()) {
                comfirmCameraPermission(new RequestCallback() {
                    @Override
                    public void done(int result, Object t) {
                        if (result == 1) {
                            onTakePhoto();
                        }
                    }
                });
            }
        }
    }

    /**
     * 显示底部对话框
     */
    private void showDialogChooser() {
        // A listener stays null when its option is disabled in the parameters, and
        // PickPhotoDialog2 receives that null for the matching entry.
        View.OnClickListener onTakePhotoListener = null;
        if (imagePluginParam.isCamera()) {
            onTakePhotoListener = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    comfirmCameraPermission(new RequestCallback() {
                        @Override
                        public void done(int result, Object t) {
                            if (result == 1) {
                                onTakePhoto();
                            }
                        }
                    });
                }
            };
        }
        View.OnClickListener onRecordVideoListener = null;
        if (imagePluginParam.isRecordVideo()) {
            onRecordVideoListener = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    comfirmCameraPermission(new RequestCallback() {
                        @Override
                        public void done(int result, Object t) {
                            if (result == 1) {
                                onRecordVideo();
                            }
                        }
                    });
                }
            };
        }
        View.OnClickListener onGetMediaByAlbumListener = null;
        if (imagePluginParam.isAlbum()) {
            onGetMediaByAlbumListener = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onGetMediaByAlbum();
                }
            };
        }

        PickPhotoDialog2 dialog = new PickPhotoDialog2(cordova.getActivity(), onTakePhotoListener, onGetMediaByAlbumListener, onRecordVideoListener);
        dialog.show();
    }

    /**
     * 拍照
     */
    private void onTakePhoto() {
        // The local Intent has the same name as the field takePhoto; below, "this.takePhoto" is
        // the Photo and plain "takePhoto" is the Intent.
        Intent takePhoto = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // imagePath is also the path that the request 122 handler checks for existence once the
        // camera returns.
        imagePath = newTempImagePath("");
        // 生成一个可所获取的文件，在回掉中可以直接用file 的路径获取到
        this.takePhoto = new Photo();
        this.takePhoto.path = imagePath;
        this.takePhoto.type = "image";
        File file = new File(imagePath);
        // A new path gets its parent directories created. An existing file is deleted first, so a
        // file found after capture can only be the new one.
        if (!file.exists()) {
            file.getParentFile().mkdirs();
        } else if (file.exists()) {
            file.delete();
        }
        // Before Android N a plain file Uri can be handed to the camera app. From N onward a file
        // Uri passed to another app raises FileUriExposedException, so a FileProvider content Uri
        // is used instead.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
            Uri imageUri = Uri.fromFile(file);
            takePhoto.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
            this.takePhoto.uri = imageUri;
            cordova.startActivityForResult(this, takePhoto, 122);
        } else {
            Uri imageUri = FileProvider.getUriForFile(cordova.getActivity(), cordova.getActivity().getPackageName() + ".fileprovider", file);
            this.takePhoto.uri = imageUri;
            takePhoto.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
            cordova.startActivityForResult(this, takePhoto, 122);
        }
    }


    /**
     * 从相册中选择图片
     */
    private void onGetMediaByAlbum() {
        startEasyPhoto("");
    }

    /**
     * Opens the EasyPhotos album for request 1001. The count is clamped to at most 9 and made
     * non-negative: maxSelectCount 3 gives 3, -12 gives 9, and 20 gives 9.
     */
    public void startEasyPhoto(String selectedPaths) {
        Intent selectImage = EasyPhotos.createAlbum(cordova.getActivity(), false, GlideEngine.getInstance())
                .setCount(Math.min(9, Math.abs(imagePluginParam.getAlbumParams().getMaxSelectCount())))
                .setVideo(imagePluginParam.getAlbumParams().isNeedVideo())
                .setPuzzleMenu(false)
                .setCleanMenu(false)
                .setDefaultSelectList(selectedPaths)
                .setEnablePreview(imagePluginParam.getImageSetting().isEnablePreview())
                .getIntent(cordova.getActivity());
        cordova.startActivityForResult(this, selectImage, 1001);
    }

    /**
     * 录制视屏
     */
    private void onRecordVideo() {
        Intent takeVideoIntent = new Intent(MediaStore.ACTION_VIDEO_CAPTURE);
        // The name is built from the current time in milliseconds plus ".mp4". Calls in separate
        // milliseconds therefore get separate files.
        imagePath = FileUtils.getExtenalFileRoot().getAbsolutePath() + "/fuiou_wmp/temp/" + System.currentTimeMillis() + ".mp4";
        File file = new File(imagePath);
        if (!file.exists()) {
            file.getParentFile().mkdirs();
        } else if (file.exists()) {
            file.delete();
        }
        // Same split as for photos. On N and above the video target goes through the app's
        // FileProvider content Uri for the file at imagePath.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
            takeVideoIntent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(file));
            // EXTRA_DURATION_LIMIT is read by the camera app in seconds, so getMaxDuration() is
            // passed on as seconds.
            takeVideoIntent.putExtra(MediaStore.EXTRA_DURATION_LIMIT, imagePluginParam.getRecordParams().getMaxDuration());
            cordova.startActivityForResult(this, takeVideoIntent, 112);
        } else {
            Uri imageUri = FileProvider.getUriForFile(cordova.getActivity(), cordova.getActivity().getPackageName() + ".fileprovider", file);
            takeVideoIntent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
            takeVideoIntent.putExtra(MediaStore.EXTRA_DURATION_LIMIT, imagePluginParam.getRecordParams().getMaxDuration());
            cordova.startActivityForResult(this, takeVideoIntent, 112);
        }

    }

    /**
     * Builds "<imageCache>/tempImage/" + postfix + current millis + ".jpg". With postfix "" the
     * result is "<imageCache>/tempImage/<millis>.jpg".
     */
    private String newTempImagePath(String postfix) {
        return FileUtils.getImageCache() + "/tempImage/" + postfix + System.currentTimeMillis() + ".jpg";
    }

    private String getThumbImagePath(File imageFile, boolean hd_mode) {
        // Maps a file to a thumbnail path in the same folder by adding the prefix "thumb": "a.jpg"
        // becomes "<imageCache>/tempImage/thumba.jpg". A null file gives "".
        return imageFile != null ? FileUtils.getImageCache() + "/tempImage/thumb" + imageFile.getName() : "";
    }

    /**
     * Dispatches on request code. The first block handles successful album (1001) and crop (1336)
     * results. The chain after it handles photo (122) and video (112) results, and each of those
     * branches checks RESULT_OK itself.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        if (Activity.RESULT_OK == resultCode) {
            if (requestCode == 1001) {
                // EasyPhotos returns its selection under this key as a list of Photo objects.
                resultPhotos = intent.getParcelableArrayListExtra("keyOfEasyPhotosResult");
                // 单选图片 选完直接截图
                if (resultPhotos != null && resultPhotos.size() == 1 && resultPhotos.get(0).type.indexOf("image") >= 0) {
                    if (imagePluginParam.getImageSetting().isNeedClip()) {
                        Intent cropImageIntent = new Intent(cordova.getActivity(), CropImageActivity.class);
                        cropImageIntent.putExtra("filepath", resultPhotos.get(0).path);
                        cropImageIntent.putExtra("isNeedClip", imagePluginParam.getImageSetting().isNeedClip());
                        // Album images get "isNeedClip" but compression is turned off in the crop
                        // screen, since compressVideoAndImage compresses them afterwards.
                        cropImageIntent.putExtra("isNeedCompress", false);
                        // Clip parameters travel as JSON text under "arguments" and are only added
                        // when the serialized string is not empty.
                        String arg = JSON.toJSONString(imagePluginParam.getImageSetting().getClipParams());
                        if (!TextUtils.isEmpty(arg)) {
                            cropImageIntent.putExtra("arguments", arg);
                        }
                        cordova.startActivityForResult(this, cropImageIntent, 1336);
                    } else {
                        if (resultPhotos != null && resultPhotos.size() > 0) {
                            compressVideoAndImage(resultPhotos);
                        }
                    }
                } else {
                    if (resultPhotos != null && resultPhotos.size() > 0) {
                        compressVideoAndImage(resultPhotos);
                    }
                }
            } else if (requestCode == 1336) {
                if (resultPhotos != null) {
                    resultPhotos.get(0).path = intent.getStringExtra("pic_file");
                    if (resultPhotos != null && resultPhotos.size() > 0) {
                        compressVideoAndImage(resultPhotos);
                    }
                }
                // Returning here ends the handling of a successful crop result without falling
                // into the checks below.
                return;
            }
        }

        if (requestCode == 122 && resultCode == Activity.RESULT_OK) {
            // The photo is taken from the file prepared in onTakePhoto. When that file is missing,
            // for example because nothing was saved, the result is dropped without a callback.
            if (!TextUtil.isValidate(imagePath) || !new File(imagePath).exists()) {
                return;
            }
            // A positive width and height in the image settings force a fixed-size crop: the clip
            // type is set to 2 with those dimensions and clipping is switched on. For example,
            // width 300 and height 400 give a 300 by 400 crop.
            if (imagePluginParam.getImageSetting().getWidth() > 0 && imagePluginParam.getImageSetting().getHeight() > 0) {
                imagePluginParam.getImageSetting().getClipParams().setType(2);
                imagePluginParam.getImageSetting().getClipParams().setWidth(imagePluginParam.getImageSetting().getWidth());
                imagePluginParam.getImageSetting().getClipParams().setHeight(imagePluginParam.getImageSetting().getHeight());
                imagePluginParam.getImageSetting().setNeedClip(true);
            }
            // A new single-item list holds the prepared Photo, so a later 1336 result or
            // compression works on this capture only.
            resultPhotos = new ArrayList<Photo>();
            resultPhotos.add(takePhoto);
            // With preview on, the photo first goes through CropImageActivity; its 1336 result
            // re-enters the crop branch above. Without preview it is compressed at once.
            if (imagePluginParam.getImageSetting().isEnablePreview()) {
                Intent cropImageIntent = new Intent(cordova.getActivity(), CropImageActivity.class);
                cropImageIntent.putExtra("filepath", imagePath);
                cropImageIntent.putExtra("isNeedClip", imagePluginParam.getImageSetting().isNeedClip());
                cropImageIntent.putExtra("arguments", JSON.toJSONString(imagePluginParam.getImageSetting().getClipParams()));
                cordova.startActivityForResult(this, cropImageIntent, 1336);
            } else {
                if (resultPhotos != null && resultPhotos.size() > 0) {
                    compressVideoAndImage(resultPhotos);
                }
            }
        } else if (requestCode == 112 && resultCode == Activity.RESULT_OK) {

            Uri uri = intent.getData();
            String data = "";
            // The thumbnail path is made with its own timestamp, separate from the video file
            // name.
            String thumbanilPath = FileUtils.getExtenalFileRoot().getAbsolutePath() + "/fuiou_wmp/temp/" + System.currentTimeMillis() + ".jpg";
            try {

                // The Uri returned by the camera is queried for its DATA column to get a file
                // system path, which the thumbnail and compression need. A FileProvider Uri has no
                // such column: the camera then wrote to the file made by onRecordVideo.
                Cursor cursor = BupmApplication.mContext.getContentResolver().query(uri, null, null, null, null);
                // Reading the first row is enough because the Uri names a single video. The cursor
                // is closed only when it held a row.
                if (cursor != null && cursor.moveToNext()) {
                    int column = cursor.getColumnIndex(MediaStore.Images.ImageColumns.DATA);
                    // getColumnIndex returns -1 for a missing column, which is the FileProvider
                    // case, and then the recorder's own target path is used.
                    data = column >= 0 ? cursor.getString(column) : imagePath;
                    // MICRO_KIND asks for a small square frame. If no frame can be read, the
                    // bitmap is null, saveFile throws, and the outer catch reports the message
                    // through callbackContext.error.
                    Bitmap bitmap = ThumbnailUtils.createVideoThumbnail(data, MediaStore.Video.Thumbnails.MICRO_KIND);
                    saveFile(bitmap, thumbanilPath);
                    cursor.close();
                }
                // An empty data, meaning no cursor or no row, ends the branch without any
                // callback.
                if (!TextUtils.isEmpty(data)) {
                    if (imagePluginParam.getRecordParams().isNeedCompress()) {
                        // The path is copied into a local variable so the anonymous listener can
                        // use it, and onSuccess deletes this original once the compressed copy
                        // exists.
                        String finalFilePath = data;
                        ZoomPhootUtil.compressVideo(data, new VideoCompress.CompressListener() {
                            @Override
                            public void onStart() {
                                showLoading("视频处理中", false);
                            }

                            @Override
                            public void onSuccess(String filePath) {

                                // A one-item array mirrors the shape that sentCallback reads. No
                                // "video_duration" key is put here, so optLong returns 0 and
                                // fillMediaResultInfo then reads the duration from the file
                                // itself.
                                JSONArray taskArray = new JSONArray();
                                try {
                                    JSONObject taskObject = new JSONObject();
                                    taskObject.put("pic", filePath);
                                    taskObject.put("thumb", thumbanilPath);
                                    File file = new File(finalFilePath);
                                    if (file.exists()) {
                                        file.delete();
                                    }
                                    taskArray.put(taskObject);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                } finally {
                                    dismissLoading();
                                    List<MediaResult> mediaResultList = new ArrayList<>();
                                    for (int i = 0; i < taskArray.length(); i++) {
                                        JSONObject dataobj = taskArray.optJSONObject(i);
                                        MediaResult mediaResult = new MediaResult();
                                        //视频时长单位是秒
                                        if (dataobj.optString("pic").contains(".mp4")) {
                                            // Any stored duration is in milliseconds: 12500
                                            // becomes 12 seconds. Here it is always 0, which
                                            // leaves the later metadata lookup to fill it in.
                                            mediaResult.setVideoDuration(dataobj.optLong("video_duration", 0) / 1000);
                                        }
                                        fillMediaResultInfo(dataobj.optString("pic"),dataobj.optString("thumb"),mediaResult);
                                        mediaResultList.add(mediaResult);
                                    }
                                    if (callbackContext != null && !isActivityFinish()) {
                                        try {
                                            JSONObject data = new JSONObject();
                                            data.put("isOrigin", false);
                                            data.put("images",new JSONArray(com.alibaba.fastjson.JSONArray.toJSONString(mediaResultList)));
                                            //filePath 压缩后的视频路径 thumb 视频的封面路径
                                            callbackContext.success(data);
                                        } catch (JSONException e) {
                                            e.printStackTrace();
                                        }
                                    }

                                }
                            }

                            // When compression fails, the original uncompressed recording is
                            // returned with the thumbnail, so the caller still gets a result.
                            @Override
                            public void onFail() {
                                dismissLoading();
                                List<MediaResult> mediaResultList = new ArrayList<>();
                                MediaResult mediaResult = new MediaResult();
                                fillMediaResultInfo(finalFilePath,thumbanilPath,mediaResult);
                                mediaResultList.add(mediaResult);
                                if (callbackContext != null && !isActivityFinish()) {
                                    try {
                                        JSONObject data = new JSONObject();
                                        data.put("isOrigin", false);
                                        data.put("images", new JSONArray(com.alibaba.fastjson.JSONArray.toJSONString(mediaResultList)));
                                        callbackContext.success(data);
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                }
                            }

                            @Override
                            public void onProgress(float percent) {

                            }
                        });
                    } else {
                        // Without compression the recorded file is returned as is, together with
                        // the saved thumbnail.
                        List<MediaResult> mediaResultList = new ArrayList<>();
                        MediaResult mediaResult = new MediaResult();
                        fillMediaResultInfo(data,thumbanilPath,mediaResult);
                        mediaResultList.add(mediaResult);
                        if (callbackContext != null && !isActivityFinish()) {
                            try {
                                JSONObject returnObj = new JSONObject();
                                returnObj.put("isOrigin", false);
                                returnObj.put("images", new JSONArray(com.alibaba.fastjson.JSONArray.toJSONString(mediaResultList)));
                                callbackContext.success(returnObj);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                }

            } catch (Exception e) {
                e.printStackTrace();
                if (callbackContext != null) {
                    // String.valueOf turns a null message into the text "null", so error() always
                    // receives a string.
                    callbackContext.error(String.valueOf(e.getMessage()));
                }
            }
        }
        else if (requestCode == 347 && resultCode == Activity.RESULT_OK) {

        }
        else if (requestCode == 1336 && resultCode == Activity.RESULT_OK) {
            if (intent != null) {
                // The crop screen puts the result under "pic_file" and the thumbnail under
                // "thumb_file". getExtras() must not be null here.
                String path = (String) intent.getExtras().get("pic_file");
                String thumb = (String) intent.getExtras().get("thumb_file");
                //回调
                List<MediaResult> mediaResultList = new ArrayList<>();
                MediaResult mediaResult = new MediaResult();
                fillMediaResultInfo(path,thumb,mediaResult);
                mediaResultList.add(mediaResult);
                if (callbackContext != null && !isActivityFinish()) {

                    try {
                        JSONObject returnObj = new JSONObject();
                        returnObj.put("isOrigin", false);
                        returnObj.put("images", new JSONArray(com.alibaba.fastjson.JSONArray.toJSONString(mediaResultList)));
                        callbackContext.success(returnObj);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }


    /**
     * Splits the selection into videos and images, compresses the videos asynchronously when there
     * are any, and always ends with dismissLoading and sentCallback. Even after an exception, an
     * answer is sent, possibly with an empty list.
     */
    private void compressVideoAndImage(ArrayList<Photo> resultPhotos) {
        showLoading("视频处理中", false);
        imageFiles = new ArrayList<>();
        ArrayList<VideoThumbnailsBean> thumbnailsList = new ArrayList<>();
        for (int i = 0; i < resultPhotos.size(); i++) {
            Photo photo = resultPhotos.get(i);
            if (photo.type.indexOf("video") >= 0) {
                // The bean keeps i, the item's position in the selection, so tidyData can later
                // put the video back into its original slot.
                VideoThumbnailsBean item = new VideoThumbnailsBean(i, photo.path, photo.thumbnails, photo.duration);
                // The index i is part of the name so that several videos compressed in the same
                // millisecond do not share a target file.
                item.setVideoCompressVideo(FileUtils.getExtenalFileRoot().getAbsolutePath() + "/fuiou_wmp/videoTemp" + File.separator + "VID_" + System.currentTimeMillis() + "_" + i + ".mp4");
                item.setUri(photo.uri);
                thumbnailsList.add(item);
            } else if (photo.type.indexOf("image") >= 0) {
                imageFiles.add(photo.path);
            }
        }
        if (thumbnailsList.size() > 0) {
            // The listener receives the processed video beans. tidyData compresses the images
            // inside that callback, so images and videos are merged in one place.
            ZoomPhootUtil.compressVideos(thumbnailsList, imagePluginParam.getRecordParams().isNeedCompress(), list -> {
                JSONArray taskArray = new JSONArray();
                try {
                    taskArray = tidyData(imageFiles, list);
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    dismissLoading();
                    sentCallback(taskArray);
                }
            });
        } else {
            // Image-only selections take the synchronous path with a null video list.
            JSONArray taskArray = new JSONArray();
            try {
                taskArray = tidyData(imageFiles, null);
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                dismissLoading();
                sentCallback(taskArray);
            }
        }
    }

    /**
     * Builds one JSON entry per selected item with "pic" and "thumb". Images come first in their
     * own order, then each video is inserted at its selection index. For the selection [image,
     * video, image] the images give [i0, i2], and inserting the video at 1 gives [i0, v1, i2].
     * This requires the videos to arrive in ascending id order and no id to exceed the list size
     * at insertion.
     */
    private JSONArray tidyData(ArrayList<String> list, ArrayList<VideoThumbnailsBean> videoList) throws JSONException {
        JSONArray taskArray = new JSONArray();
        LinkedList<JSONObject> mAllList = new LinkedList<JSONObject>();
        if (list != null && list.size() > 0) {
            // The returned paths are the compressed copies and become "thumb", while "pic" keeps
            // the original path. Entry i of the result is matched with entry i of list.
            ArrayList<String> thumbnailsList = ZoomPhootUtil.compressImage(list, false, 0, 0, imagePluginParam.getImageSetting().getMaxSize(), false, false);
            for (int i = 0; i < thumbnailsList.size(); i++) {
                String filePath = thumbnailsList.get(i);
                String filePath2 = list.get(i);
                JSONObject fileJson = new JSONObject();
                fileJson.put("pic", filePath2);
                fileJson.put("thumb", filePath);
                mAllList.add(fileJson);
            }
        }
        if (videoList != null && videoList.size() > 0) {
            for (VideoThumbnailsBean item : videoList) {
                JSONObject fileJson = new JSONObject();
                // The compressed file is only reported when a target path is set and compression
                // was requested. Otherwise the original video path is used.
                if (!TextUtils.isEmpty(item.getVideoCompressVideo()) && imagePluginParam.getRecordParams().isNeedCompress()) {
                    fileJson.put("pic", item.getVideoCompressVideo());
                } else {
                    fileJson.put("pic", item.getVideoPath());
                }
                fileJson.put("thumb", item.getVideoThumbnailPath());
                // The duration is copied in milliseconds; sentCallback divides it by 1000.
                fileJson.put("video_duration", item.getVideoDuration());
                mAllList.add(item.getId(), fileJson);
            }
        }

        for (JSONObject obj : mAllList) {
            taskArray.put(obj);
        }
        return taskArray;
    }

    /**
     * Turns the entries into MediaResult objects, answers the stored callback with "isOrigin"
     * false, and then empties resultPhotos so a later result does not reuse this selection.
     */
    public void sentCallback(JSONArray taskArray) {
        List<MediaResult> mediaResultList = new ArrayList<>();
        for (int i = 0; i < taskArray.length(); i++) {
            JSONObject dataobj = taskArray.optJSONObject(i);
            MediaResult mediaResult = new MediaResult();
            //视频时长单位是秒
            if (dataobj.optString("pic").contains(".mp4")) {
                mediaResult.setVideoDuration(dataobj.optLong("video_duration") / 1000);
            }
            fillMediaResultInfo(dataobj.optString("pic"),dataobj.optString("thumb"), mediaResult);
            mediaResultList.add(mediaResult);
        }
        // No answer is sent once the activity is finishing, since the web side may already be
        // gone.
        if (callbackContext != null && !isActivityFinish()) {
            try {
                JSONObject datas = new JSONObject();
                datas.put("isOrigin", false);
                // fastjson serializes the MediaResult list to text, which is parsed back into an
                // org.json array for Cordova.
                datas.put("images", new JSONArray(com.alibaba.fastjson.JSONArray.toJSONString(mediaResultList)));
                callbackContext.success(datas);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        resultPhotos.clear();
    }

    /**
     * Fills the result only when the file exists; otherwise the MediaResult stays empty. Paths
     * without ".mp4" are treated as images and get pixel size and optional Base64. Paths ending in
     * ".mp4" get a duration read from the file when none is known yet.
     */
    private void fillMediaResultInfo(String path,String thumbPath, MediaResult mediaResult) {
        File file = new File(path);
        if (file.exists()){
            mediaResult.setPath(path);
            mediaResult.setThumb(thumbPath);
            mediaResult.setSize(file.length());
            if (!path.contains(".mp4")) {
                try {
                    BitmapFactory.Options options = new BitmapFactory.Options();
                    // inJustDecodeBounds reads only the header, so the size is known without
                    // loading the pixels. If the file cannot be decoded, outWidth and outHeight
                    // are -1.
                    options.inJustDecodeBounds = true;
                    BitmapFactory.decodeFile(path, options);
                    mediaResult.setWidth(options.outWidth);
                    mediaResult.setHeight(options.outHeight);
                }catch (Exception e){
                    e.printStackTrace();
                }
                if (imagePluginParam.getImageSetting().isNeedBase64()) {
                    mediaResult.setBase64(BitmapUtils.bitmapToBase64(path));
                }
            } else {
                if (path.endsWith(".mp4") && mediaResult.getVideoDuration() <= 0) {
                    try {
                        MediaMetadataRetriever mmr = new MediaMetadataRetriever();//实例化MediaMetadataRetriever对象
                        mmr.setDataSource(path);//dataSource为视频文件路径
                        // The metadata duration is in milliseconds: "12500" gives 12 seconds. A
                        // missing value makes Long.valueOf throw NumberFormatException, which is a
                        // subclass of IllegalArgumentException and is caught below.
                        mediaResult.setVideoDuration(Long.valueOf(mmr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION)) / 1000);
                    } catch (IllegalArgumentException ex) {
                        ex.printStackTrace();
                    }
                }
            }
        }
    }

    @Override
    public void requestPermissions(int requestCode) {
        super.requestPermissions(requestCode);
    }

    /**
     * 请求摄像头权限
     *
     * @param requestCallback
     */
    private void comfirmCameraPermission(RequestCallback requestCallback) {
        String[] permissions = {Manifest.permission.CAMERA};
        PermissionsManager.getInstance().requestPermissionsIfNecessaryForResult(cordova.getActivity(), permissions, new PermissionsResultAction() {
            private boolean isFirst = true;

            @Override
            public void onGranted() {
                // As in the other permission actions, isFirst keeps a repeated grant from calling
                // requestCallback twice.
                if (isFirst) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            requestCallback.done(1, null);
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
                        requestCallback.done(0, null);
                    }
                });
            }
        });
    }

    /**
     * 保存文件
     *
     * @param bm
     * @param filePath
     * @throws IOException
     */
    public File saveFile(Bitmap bm, String filePath) throws IOException {
        File file = new File(filePath);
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
}
