package com.tellenia.bupm.plugins.socket.atwork.infrastructure.model.file;

import java.io.Serializable;
import java.util.List;

/**
 * 一个相册及其中的图片
 */
public class ImageBucket implements Serializable {

    public String identifier;

    public String bucketName;

    public int count;

    public List<ImageItem> imageList;
}
