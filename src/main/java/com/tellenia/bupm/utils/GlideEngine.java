package com.tellenia.bupm.utils;

import com.huantansheng.easyphotos.engine.ImageEngine;

/**
 * 创建EasyPhotos相册时传入的图片加载引擎（单例）。
 * 相册现由系统图片选择器显示缩略图，不调用引擎的加载方法，所以这里没有加载方法。
 */
public class GlideEngine implements ImageEngine {

    private static GlideEngine instance;

    private GlideEngine() {
    }

    public static GlideEngine getInstance() {
        if (instance == null) {
            synchronized (GlideEngine.class) {
                if (instance == null) {
                    instance = new GlideEngine();
                }
            }
        }
        return instance;
    }
}
