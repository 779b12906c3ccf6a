/*
 * Serializable image-processing options. All flags are off by default except preview; scale is 1,
 * maxSize is 500, and width, height and maxPixel start at -1. Clip settings are created lazily.
 * The class only stores values and checks none of them, so negative, zero or conflicting settings
 * are kept as given.
 */
package com.tellenia.bupm.plugins.commonImage.entity;

import java.io.Serializable;

public class ImageSetting implements Serializable{
    /**是否需要裁剪*/
    private boolean needClip = false;
    /** 是否需要base64结果*/
    private boolean needBase64 = false;                             // 是否需要base64结果
    /** 是否需要缩略图*/
    private boolean needThumbnail = false;                       // 是否需要缩略图
    /**是否需要原图 */
    private boolean needOriginal = false;                           // 是否需要原图
    /**是否需要持久化到本地 */
    private boolean needPersistence = false;                 //是否需要持久化到本地
    /** 缩放因子*/
    private float scale = 1;                                              // 缩放因子
    /**获取图片的宽度 */
    private int width = -1;                                               // 目标宽
    /**获取图片的高度 */
    private int height = -1;                                              // 目标高
    /** 最大像素点数量*/
    private float maxPixel = -1;                                      // 最大像素点数量（宽x高）
    /** 最大尺寸*/
    private float maxSize = 500;                                          // 最大尺寸
    /**是否支持预览 */
    private boolean enablePreview = true;                              // 是否支持预览
    /** 裁减参数*/
    private ClipSetting clipParams;

    public boolean isNeedClip() {
        return needClip;
    }

    public boolean isEnablePreview() {
        return enablePreview;
    }

    public void setEnablePreview(boolean enablePreview) {
        this.enablePreview = enablePreview;
    }

    public void setNeedClip(boolean needClip) {
        this.needClip = needClip;
    }

    public boolean isNeedBase64() {
        return needBase64;
    }

    public void setNeedBase64(boolean needBase64) {
        this.needBase64 = needBase64;
    }

    public boolean isNeedThumbnail() {
        return needThumbnail;
    }

    public void setNeedThumbnail(boolean needThumbnail) {
        this.needThumbnail = needThumbnail;
    }

    public boolean isNeedOriginal() {
        return needOriginal;
    }

    public void setNeedOriginal(boolean needOriginal) {
        this.needOriginal = needOriginal;
    }

    public boolean isNeedPersistence() {
        return needPersistence;
    }

    public void setNeedPersistence(boolean needPersistence) {
        this.needPersistence = needPersistence;
    }

    public float getScale() {
        return scale;
    }

    public void setScale(float scale) {
        this.scale = scale;
    }

    public int getWidth() {
        return width;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public int getHeight() {
        return height;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    /**
     * Per the field's comment this is width times height, so a 1000×800 limit would be 800000; the
     * -1 default is returned as is.
     */
    public float getMaxPixel() {
        return maxPixel;
    }

    public void setMaxPixel(float maxPixel) {
        this.maxPixel = maxPixel;
    }

    public float getMaxSize() {
        return maxSize;
    }

    public void setMaxSize(float maxSize) {
        this.maxSize = maxSize;
    }

    /**
     * Lazily stores a default ClipSetting on first access, so callers never get null and edits to
     * the returned object are kept. A later setClipParams(null) leads to a new default on the next
     * call.
     */
    public ClipSetting getClipParams() {
        if (clipParams == null){
            this.clipParams = getDefaultClipSetting();
        }
        return clipParams;
    }

    public void setClipParams(ClipSetting clipParams) {
        this.clipParams = clipParams;
    }


    public ClipSetting getDefaultClipSetting(){
        return new ClipSetting();
    }
}
