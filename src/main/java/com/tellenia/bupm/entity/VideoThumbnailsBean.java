package com.tellenia.bupm.entity;

import android.net.Uri;

/**
 * 选中的一个视频：在选择中的序号、路径、缩略图、时长、压缩后的输出路径。
 */
public class VideoThumbnailsBean extends Entity {
    private static final long serialVersionUID = 1L;

    private int id;
    private String videoPath;
    private String videoThumbnailPath;
    private long videoDuration;
    private String videoCompressVideo;
    // 系统媒体库中的地址，不随 JSON 传递
    private transient Uri uri;

    public VideoThumbnailsBean(int id, String videoPath, String videoThumbnailPath, long videoDuration) {
        this.id = id;
        this.videoPath = videoPath;
        this.videoThumbnailPath = videoThumbnailPath;
        this.videoDuration = videoDuration;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getVideoPath() {
        return videoPath;
    }

    public String getVideoThumbnailPath() {
        return videoThumbnailPath;
    }

    public long getVideoDuration() {
        return videoDuration;
    }

    public String getVideoCompressVideo() {
        return videoCompressVideo;
    }

    public void setVideoCompressVideo(String videoCompressVideo) {
        this.videoCompressVideo = videoCompressVideo;
    }

    public void setUri(Uri uri) {
        this.uri = uri;
    }
}
