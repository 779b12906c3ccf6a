/*
 * Stand-in for EasyPhotos (com.huantansheng.easyphotos), which no registry here serves. Written
 * from this project's callers: one picked image or video, handed back in the result intent.
 */
package com.huantansheng.easyphotos.models.album.entity;

import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;

public class Photo implements Parcelable {

    /** Local file of the image or video. */
    public String path;
    /** MIME type, e.g. "image/jpeg" or "video/mp4". */
    public String type;
    public Uri uri;
    /** Thumbnail file of a video. */
    public String thumbnails;
    /** Length of a video in milliseconds. */
    public long duration;

    public Photo() {
    }

    protected Photo(Parcel in) {
        path = in.readString();
        type = in.readString();
        uri = in.readParcelable(Uri.class.getClassLoader());
        thumbnails = in.readString();
        duration = in.readLong();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(path);
        dest.writeString(type);
        dest.writeParcelable(uri, flags);
        dest.writeString(thumbnails);
        dest.writeLong(duration);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<Photo> CREATOR = new Creator<Photo>() {
        @Override
        public Photo createFromParcel(Parcel in) {
            return new Photo(in);
        }

        @Override
        public Photo[] newArray(int size) {
            return new Photo[size];
        }
    };
}
