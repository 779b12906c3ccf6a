/*
 * Serializable album-picking options that default to a maximum of 9 selected items and no video.
 */
package com.tellenia.bupm.plugins.commonImage.entity;

import java.io.Serializable;

public class AlbumSetting implements Serializable{
    /**最大选择数目*/
    private int maxSelectCount = 9;
    /**是否需要视频*/
    private boolean needVideo = false;

    public int getMaxSelectCount() {
        return maxSelectCount;
    }

    public void setMaxSelectCount(int maxSelectCount) {
        this.maxSelectCount = maxSelectCount;
    }

    public boolean isNeedVideo() {
        return needVideo;
    }

    public void setNeedVideo(boolean needVideo) {
        this.needVideo = needVideo;
    }
}
