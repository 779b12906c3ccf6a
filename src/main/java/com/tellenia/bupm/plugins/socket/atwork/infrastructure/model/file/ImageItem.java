package com.tellenia.bupm.plugins.socket.atwork.infrastructure.model.file;

import java.io.Serializable;

/**
 * 媒体库中的一张图片
 */
public class ImageItem implements Serializable {

    public int imageId;

    public String imagePath;

    public String thumbnailPath;

    public String title;

    public long takenTimeStamp;

    public int size;
}
