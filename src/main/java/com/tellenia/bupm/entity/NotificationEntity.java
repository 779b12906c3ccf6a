package com.tellenia.bupm.entity;

/**
 * 一条系统通知的标题与内容。
 */
public class NotificationEntity extends Entity {
    private static final long serialVersionUID = 1L;

    public String contentTitle;
    public String contentText;

    public String getContentTitle() {
        return contentTitle;
    }

    public String getContentText() {
        return contentText;
    }
}
