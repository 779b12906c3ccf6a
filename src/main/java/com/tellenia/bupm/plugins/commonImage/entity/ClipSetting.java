package com.tellenia.bupm.plugins.commonImage.entity;

import java.io.Serializable;

/**
 * 裁剪参数：随 ImageSetting 由页面传入（fastjson 解析），再以 JSON 文本作为 "arguments" 交给裁剪页。
 * type 为 2 时按 width x height 的固定尺寸裁剪。
 */
public class ClipSetting implements Serializable {
    /** 裁剪方式 */
    private int type;
    /** 裁剪宽度 */
    private int width = -1;
    /** 裁剪高度 */
    private int height = -1;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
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
}
