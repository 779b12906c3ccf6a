/*
 * Bundles the parameters for opening a web page, namely url, type, sInitFun, oInitParam, sTitle,
 * sFlag, jNavInfo and menuCode, so they can be passed in an Android Parcel. writeToParcel and the
 * Parcel constructor handle these eight fields in that one fixed order. Reading depends on that
 * order alone, because no field names are stored.
 */
package com.tellenia.bupm.entity;

import android.os.Parcel;
import android.os.Parcelable;

public class WebPageParam implements Parcelable {
    private String url;
    private String type;
    private String sInitFun;
    private String oInitParam;
    private String sTitle;
    private boolean sFlag;
    private String jNavInfo;
    private String menuCode;

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getsInitFun() {
        return sInitFun;
    }

    public void setsInitFun(String sInitFun) {
        this.sInitFun = sInitFun;
    }

    public void setoInitParam(String oInitParam) {
        this.oInitParam = oInitParam;
    }

    public String getjNavInfo() {
        return jNavInfo;
    }

    public void setjNavInfo(String jNavInfo) {
        this.jNavInfo = jNavInfo;
    }

    public String getoInitParam() {
        return oInitParam;
    }

    public String getsTitle() {
        return sTitle;
    }

    public void setsTitle(String sTitle) {
        this.sTitle = sTitle;
    }

    public boolean issFlag() {
        return sFlag;
    }

    public void setsFlag(boolean sFlag) {
        this.sFlag = sFlag;
    }

    public String getMenuCode() {
        return menuCode;
    }

    public void setMenuCode(String menuCode) {
        this.menuCode = menuCode;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Adding, removing or reordering a write here needs the same change in
        // WebPageParam(Parcel), or every later field is read into the wrong slot.
        dest.writeString(this.url);
        dest.writeString(this.type);
        dest.writeString(this.sInitFun);
        dest.writeString(this.oInitParam);
        dest.writeString(this.sTitle);
        // sFlag goes out as a byte, 1 for true and 0 for false.
        dest.writeByte(this.sFlag ? (byte) 1 : (byte) 0);
        dest.writeString(this.jNavInfo);
        dest.writeString(this.menuCode);
    }

    public WebPageParam() {
    }

    protected WebPageParam(Parcel in) {
        this.url = in.readString();
        this.type = in.readString();
        this.sInitFun = in.readString();
        this.oInitParam = in.readString();
        this.sTitle = in.readString();
        // Any nonzero byte reads as true, which matches the 1 written for true.
        this.sFlag = in.readByte() != 0;
        this.jNavInfo = in.readString();
        this.menuCode = in.readString();
    }

    /**
     * Android uses this creator to rebuild instances and arrays of this class from a Parcel.
     */
    public static final Creator<WebPageParam> CREATOR = new Creator<WebPageParam>() {
        @Override
        public WebPageParam createFromParcel(Parcel source) {
            return new WebPageParam(source);
        }

        @Override
        public WebPageParam[] newArray(int size) {
            return new WebPageParam[size];
        }
    };
}
