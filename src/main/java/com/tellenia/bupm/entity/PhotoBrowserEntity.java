package com.tellenia.bupm.entity;

import java.util.List;

/**
 * 图片浏览的参数（H5 以 JSON 传入）：图片地址、起始位置、地址类型、能否放大、是否显示位置/下载、标题。
 */
public class PhotoBrowserEntity extends Entity {
    private static final long serialVersionUID = 1L;

    private List<String> url;
    private int position;
    // 1：本地图片
    private int urlType;
    private boolean zoom;
    private boolean showPositionTip;
    private boolean showDownload;
    private String title;

    public List<String> getUrl() {
        return url;
    }

    public void setUrl(List<String> url) {
        this.url = url;
    }

    public int getPosition() {
        return position;
    }

    public int getUrlType() {
        return urlType;
    }

    public void setUrlType(int urlType) {
        this.urlType = urlType;
    }

    public boolean isZoom() {
        return zoom;
    }

    public void setZoom(boolean zoom) {
        this.zoom = zoom;
    }

    public boolean isShowPositionTip() {
        return showPositionTip;
    }

    public void setShowPositionTip(boolean showPositionTip) {
        this.showPositionTip = showPositionTip;
    }

    public boolean isShowDownload() {
        return showDownload;
    }

    public String getTitle() {
        return title;
    }
}
