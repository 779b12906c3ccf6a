/*
 * Carries a list of course detail entities through an Android Parcel. writeToParcel writes the
 * list as a typed list, and the Parcel constructor reads it back with the element type's CREATOR,
 * so the two must stay in step.
 */
package com.tellenia.bupm.entity;

import android.os.Parcel;
import android.os.Parcelable;

import com.tellenia.eln.reconstruction.entity.ElnCourseDetailsEntity;

import java.util.List;

public class PlayListEntity implements Parcelable {

    private List<ElnCourseDetailsEntity> courseDetailsEntityList;

    public PlayListEntity() {

    }

    public PlayListEntity(List<ElnCourseDetailsEntity> courseDetailsEntityList) {
        this.courseDetailsEntityList = courseDetailsEntityList;
    }

    public List<ElnCourseDetailsEntity> getCourseDetailsEntityList() {
        return courseDetailsEntityList;
    }

    public void setCourseDetailsEntityList(List<ElnCourseDetailsEntity> courseDetailsEntityList) {
        this.courseDetailsEntityList = courseDetailsEntityList;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // A null list is written as a marker and comes back as null; otherwise each element is
        // flattened by its own writeToParcel.
        dest.writeTypedList(this.courseDetailsEntityList);
    }

    protected PlayListEntity(Parcel in) {
        // The list read back is a new ArrayList, not the sender's instance.
        this.courseDetailsEntityList = in.createTypedArrayList(ElnCourseDetailsEntity.CREATOR);
    }

    public static final Creator<PlayListEntity> CREATOR = new Creator<PlayListEntity>() {
        @Override
        public PlayListEntity createFromParcel(Parcel source) {
            return new PlayListEntity(source);
        }

        @Override
        public PlayListEntity[] newArray(int size) {
            return new PlayListEntity[size];
        }
    };
}
