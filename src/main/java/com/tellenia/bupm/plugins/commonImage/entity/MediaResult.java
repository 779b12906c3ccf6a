package com.tellenia.bupm.plugins.commonImage.entity;

import java.io.Serializable;

/**
 * 返回给页面的一个媒体结果（"images" 列表中的一项），由 fastjson 按 getter 序列化。
 * 文件不存在时各项保持默认值。
 */
public class MediaResult implements Serializable {
    /** 文件路径 */
    private String path;
    /** 缩略图路径 */
    private String thumb;
    /** 文件大小，字节 */
    private long size;
    /** 图片宽，视频为 0 */
    private int width;
    /** 图片高，视频为 0 */
    private int height;
    /** 需要时图片的 base64 */
    private String base64;
    /** 视频时长，秒 */
    private long videoDuration;

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public String getThumb() {
        return thumb;
    }

    public void setThumb(String thumb) {
        this.thumb = thumb;
    }

    public long getSize() {
        return size;
    }

    public void setSize(long size) {
        this.size = size;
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

    public String getBase64() {
        return base64;
    }

    public void setBase64(String base64) {
        this.base64 = base64;
    }

    public long getVideoDuration() {
        return videoDuration;
    }

    public void setVideoDuration(long videoDuration) {
        this.videoDuration = videoDuration;
    }
}
