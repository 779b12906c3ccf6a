/*
 * Serializable description of where media comes from: three source flags, with album on and camera
 * and video recording off by default, plus image, album and record settings. The predicates
 * classify the flags. More than one enabled source calls for a chooser dialog, and exactly one
 * enabled source selects that single route. With no source enabled, all four predicates return
 * false. Each settings getter creates its default on first access, so it never returns null.
 */
package com.tellenia.bupm.plugins.commonImage.entity;

import java.io.Serializable;

public class ImagePluginParam implements Serializable{

    /** 是否需要录制视频 */
    private boolean recordVideo = false;
    /** 是否需要从相册获取 */
    private boolean album = true;
    /** 是否需要从相机获取 */
    private boolean camera = false;
    /** 图片选择设置 */
    private ImageSetting imageSetting;
    /** 相册参数设置 */
    private AlbumSetting albumParams;
    /** 录制参数设置 */
    private RecordSetting recordParams;



    /**
     * Counts the enabled sources: camera plus album gives 2, so true; album alone gives 1, so
     * false.
     */
    public boolean isNeedShowDialogChooser(){
        int select = 0;
        if (isCamera())
            select++;
        if (isRecordVideo())
            select++;
        if (isAlbum())
            select++;

        return select > 1;
    }

    /** 是否相机选择 */
    public boolean isOnlyTakePhotoByCamera(){
        // True only when camera is the sole enabled source; the two methods below follow the same
        // pattern for album and recording.
        return isCamera() && !isRecordVideo() && !isAlbum();
    }

    /** 是否相册选择 */
    public boolean isOnlyGetMediaByAlbum(){
        return !isCamera() && !isRecordVideo() && isAlbum();
    }

    /** 是否视频录制 */
    public boolean isOnlyRecordVideo(){
        return !isCamera() && isRecordVideo() && !isAlbum();
    }



    /*************** get/set ***************/


    public boolean isRecordVideo() {
        return recordVideo;
    }

    public void setRecordVideo(boolean recordVideo) {
        this.recordVideo = recordVideo;
    }

    public boolean isAlbum() {
        return album;
    }

    public void setAlbum(boolean album) {
        this.album = album;
    }

    public boolean isCamera() {
        return camera;
    }

    public void setCamera(boolean camera) {
        this.camera = camera;
    }

    public ImageSetting getImageSetting() {
        // The default is stored in the field, so changes made to the returned object persist.
        // Setting null brings a fresh default back on the next call.
        if (imageSetting == null){
            imageSetting = getDefaultImageSetting();
        }
        return imageSetting;
    }

    public void setImageSetting(ImageSetting imageSetting) {
        this.imageSetting = imageSetting;
    }

    public AlbumSetting getAlbumParams() {
        if (albumParams == null){
            albumParams = getDefaultAlbumSetting();
        }
        return albumParams;
    }

    public void setAlbumParams(AlbumSetting albumParams) {
        this.albumParams = albumParams;
    }

    public RecordSetting getRecordParams() {
        if (recordParams == null){
            recordParams = getDefaultRecordParam();
        }
        return recordParams;
    }

    public void setRecordParams(RecordSetting recordParams) {
        this.recordParams = recordParams;
    }



    public RecordSetting getDefaultRecordParam(){
        return new RecordSetting();
    }


    public ImageSetting getDefaultImageSetting(){
        return new ImageSetting();
    }

    public AlbumSetting getDefaultAlbumSetting(){
        return new AlbumSetting();
    }


}
