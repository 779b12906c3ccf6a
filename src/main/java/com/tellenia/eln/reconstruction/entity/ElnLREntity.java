/*
 * A learning reminder stored as a row of the learnRemind table through xUtils annotations. The
 * column name constants double as the keys ElnLRDBUtils uses in its where and orderBy clauses. The
 * reminder manager turns the notification id into the alarm's request code and schedules the alarm
 * at remindTime. The whole object is written to JSON as an intent extra. notificationIdOld has no
 * column; it carries the previous id while an update runs.
 */
package com.tellenia.eln.reconstruction.entity;

import com.tellenia.eln.bean.AbstractElnEntityBase;

import java.io.Serializable;

import org.xutils.db.annotation.Column;
import org.xutils.db.annotation.Table;

@Table(name = ElnLREntity.D_TABLE_NAME)
public class ElnLREntity extends AbstractElnEntityBase implements Serializable {
    public static final String D_TABLE_NAME = "learnRemind";
    public static final String D_COURSE_ID="courseId";
    public static final String D_NOTIFICATION_ID="notificationId";
    public static final String D_REMIND_TIME="remindTime";
    public static final String D_TITLE="title";
    public static final String D_TYPE="type";

    /**
     * Reminders sharing a course id may not share a remindTime; addAlarmAndDB rejects a second
     * one.
     */
    @Column(name = D_COURSE_ID)
    private String courseId;
    /**
     * Hashed into the PendingIntent request code and used as the key for deleting a row.
     */
    @Column(name = D_NOTIFICATION_ID)
    private String notificationId;
    /**
     * Wall-clock milliseconds since the epoch, since the alarm manager passes it with RTC_WAKEUP.
     */
    @Column(name = D_REMIND_TIME)
    private long remindTime;

    /**
     * Not persisted. During an update it must hold the id the alarm and row were created under, so
     * both can be found before the new id takes over.
     */
    private String notificationIdOld;

    @Column(name = D_TITLE)
    private String title;

    @Column(name = D_TYPE)
    private int type;

    public String getCourseId() {
        return courseId;
    }

    public void setCourseId(String courseId) {
        this.courseId = courseId;
    }

    public String getNotificationId() {
        return notificationId;
    }

    public void setNotificationId(String notificationId) {
        this.notificationId = notificationId;
    }

    public long getRemindTime() {
        return remindTime;
    }

    public void setRemindTime(long remindTime) {
        this.remindTime = remindTime;
    }

    public String getNotificationIdOld() {
        return notificationIdOld;
    }

    public void setNotificationIdOld(String notificationIdOld) {
        this.notificationIdOld = notificationIdOld;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    @Override
    public String toString() {
        return "ElnLREntity{" +
                "courseId='" + courseId + '\'' +
                ", notificationId='" + notificationId + '\'' +
                ", title='" + title + '\'' +
                ", remindTime=" + remindTime +
                ", type=" + type +
                ", notificationIdOld='" + notificationIdOld + '\'' +
                '}';
    }
}
