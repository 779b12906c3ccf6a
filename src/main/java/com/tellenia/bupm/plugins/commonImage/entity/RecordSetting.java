package com.tellenia.bupm.plugins.commonImage.entity;

import java.io.Serializable;

/**
 * 录像参数：最长录制时间（秒，交给相机的 EXTRA_DURATION_LIMIT）和录完是否压缩。
 * 默认与 ImageHandlePlugin 的录像一致：15 秒，压缩。
 */
public class RecordSetting implements Serializable {
    /** 最长录制时间，单位秒 */
    private int maxDuration = 15;
    /** 是否需要压缩 */
    private boolean needCompress = true;

    public int getMaxDuration() {
        return maxDuration;
    }

    public void setMaxDuration(int maxDuration) {
        this.maxDuration = maxDuration;
    }

    public boolean isNeedCompress() {
        return needCompress;
    }

    public void setNeedCompress(boolean needCompress) {
        this.needCompress = needCompress;
    }
}
