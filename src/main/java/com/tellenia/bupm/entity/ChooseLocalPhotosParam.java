/*
 * Holds the options for picking photos from the device: how many may be chosen, which start out
 * selected, and how results are compressed or encoded. It is a plain mutable holder whose getters
 * return fields as set, with defaults of 9 images, scale 1.0, no thumbnails and no Base64.
 */
package com.tellenia.bupm.entity;

public class ChooseLocalPhotosParam {
    private int maximumImagesCount = 9;//图片选择的最大数量
    /**
     * Typed as Object, so callers may pass a list of URIs, a list of paths or any other shape;
     * nothing in this class checks it.
     */
    private Object defaultSelectList;//默认选择的图片uri或者路径的list
    private double scale = 1.0;//压缩比例
    private boolean isThumbSmall = false;//是否使用缩略图
    private boolean isBase64Result;//是否返回base64
    private double maxPixel;//通过像素控制图片压缩
    private double maxSize;//通过大小控制压缩
    private boolean isPersistence;//图片缓存目录

    public int getMaximumImagesCount() {
        return maximumImagesCount;
    }

    public void setMaximumImagesCount(int maximumImagesCount) {
        this.maximumImagesCount = maximumImagesCount;
    }

    public Object getDefaultSelectList() {
        return defaultSelectList;
    }

    public void setDefaultSelectList(Object defaultSelectList) {
        this.defaultSelectList = defaultSelectList;
    }

    public double getScale() {
        return scale;
    }

    public void setScale(double scale) {
        this.scale = scale;
    }

    /**
     * The boolean fields keep their "is" prefix while the accessors drop it (isThumbSmall,
     * setThumbSmall), so mapping by field and mapping by bean accessor see different property
     * names.
     */
    public boolean isThumbSmall() {
        return isThumbSmall;
    }

    public void setThumbSmall(boolean thumbSmall) {
        isThumbSmall = thumbSmall;
    }

    public boolean isBase64Result() {
        return isBase64Result;
    }

    public void setBase64Result(boolean base64Result) {
        isBase64Result = base64Result;
    }

    public double getMaxPixel() {
        return maxPixel;
    }

    public void setMaxPixel(double maxPixel) {
        this.maxPixel = maxPixel;
    }

    public double getMaxSize() {
        return maxSize;
    }

    public void setMaxSize(double maxSize) {
        this.maxSize = maxSize;
    }

    public boolean isPersistence() {
        return isPersistence;
    }

    public void setPersistence(boolean persistence) {
        isPersistence = persistence;
    }
}
