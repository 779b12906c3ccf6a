package com.tellenia.bupm.plugins.socket.atwork.infrastructure.model.file;

import java.io.Serializable;

/**
 * 媒体库中的一个视频
 */
public class VedioItem implements Serializable {

    public int vedioId;

    public String vedioPath;

    public String vedioTitle;

    /**
     * MIME类型
     */
    public String vedioType;

    public String thumbnailPath;

    public long takenTimeStamp;

    public long modifyTimeStamp;

    public long addedTimeStamp;

    public long size;
}
