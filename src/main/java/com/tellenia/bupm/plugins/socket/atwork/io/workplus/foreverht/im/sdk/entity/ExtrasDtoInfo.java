/*
 * Holds the extras of a push notice as a Gson data object: three link slots, each a URL type
 * paired with a URL, plus source, menuCode, a count kept as text and a flag for showing a
 * notification. Every field carries @Expose, so a Gson built to skip fields without that mark
 * still reads and writes all of them under their field names.
 */
package com.tellenia.bupm.plugins.socket.atwork.io.workplus.foreverht.im.sdk.entity;

import com.google.gson.annotations.Expose;

public class ExtrasDtoInfo {

    /**
     * Slots 0, 1 and 2 each pair a pushUrlType with the pushUrl of the same number.
     */
    @Expose
    private String pushUrlType0;

    @Expose
    private String pushUrl0;

    @Expose
    private String pushUrlType1;

    @Expose
    private String pushUrl1;

    @Expose
    private String pushUrlType2;

    @Expose
    private String pushUrl2;

    @Expose
    private String source;

    @Expose
    private String menuCode;

    /**
     * Kept as a String exactly as received; it is not parsed into a number here.
     */
    @Expose
    private String num;

    /**
     * The JSON key is the field name isShowNotification; the getter and setter names don't affect
     * Gson.
     */
    @Expose
    private boolean isShowNotification;

    public String getPushUrlType0() {
        return pushUrlType0;
    }

    public void setPushUrlType0(String pushUrlType0) {
        this.pushUrlType0 = pushUrlType0;
    }

    public String getPushUrl0() {
        return pushUrl0;
    }

    public void setPushUrl0(String pushUrl0) {
        this.pushUrl0 = pushUrl0;
    }

    public String getPushUrlType1() {
        return pushUrlType1;
    }

    public void setPushUrlType1(String pushUrlType1) {
        this.pushUrlType1 = pushUrlType1;
    }

    public String getPushUrl1() {
        return pushUrl1;
    }

    public void setPushUrl1(String pushUrl1) {
        this.pushUrl1 = pushUrl1;
    }

    public String getPushUrlType2() {
        return pushUrlType2;
    }

    public void setPushUrlType2(String pushUrlType2) {
        this.pushUrlType2 = pushUrlType2;
    }

    public String getPushUrl2() {
        return pushUrl2;
    }

    public void setPushUrl2(String pushUrl2) {
        this.pushUrl2 = pushUrl2;
    }

    public String getSource() {
        return source;
    }

    public void setSource(String source) {
        this.source = source;
    }

    public String getMenuCode() {
        return menuCode;
    }

    public void setMenuCode(String menuCode) {
        this.menuCode = menuCode;
    }

    public String getNum() {
        return num;
    }

    public void setNum(String num) {
        this.num = num;
    }

    public boolean getIsShowNotification() {
        return isShowNotification;
    }

    public void setIsShowNotification(boolean isShowNotification) {
        this.isShowNotification = isShowNotification;
    }

    @Override
    public String toString() {
        // Only source and menuCode are wrapped in single quotes; null fields print as null.
        return "{" +
                "pushUrlType0=" + pushUrlType0 +
                ", pushUrl0=" + pushUrl0 +
                ", pushUrlType1=" + pushUrlType1 +
                ", pushUrl1=" + pushUrl1 +
                ", pushUrlType2=" + pushUrlType2 +
                ", pushUrl2=" + pushUrl2 +
                ", source='" + source + '\'' +
                ", menuCode='" + menuCode + '\'' +
                ", num=" + num +
                ", isShowNotification=" + isShowNotification +
                '}';
    }
}
