/*
 * Database row for one download, mapped by xUtils to the courseDownload table, with a unique index
 * on courseId plus downloadType so each pair appears at most once. Besides its columns it holds
 * the course details in two forms: the courseDetails object in memory and the persisted JSON
 * string courseDetilsStr. setCourseDetails copies the display fields from the object and refreshes
 * the JSON, and getCourseDetails and getCourseDetilsStr rebuild whichever form is missing. The row
 * is Serializable, and equality is by database id only.
 */
package com.tellenia.eln.reconstruction.entity;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.tellenia.bupm.common.utils.JsonUtils;
import com.tellenia.eln.utils.ElnTimeUnit;

import java.io.Serializable;
import java.util.Date;

import org.xutils.db.annotation.Column;
import org.xutils.db.annotation.Table;

/**
 * @Description:数据库实体
 */
@Table(name = "courseDownload",
        onCreated = "CREATE UNIQUE INDEX download_index_name ON courseDownload(courseId,downloadType)")
public class ElnCourseDownloadEntity implements Serializable {
    //数据库字段
    public static final String COLUMN_ID = "id";
//下载标识
    public static final String COURSE_ID = "courseId";
    public static final String DOWN_LOAD_TYPE = "downloadType";
//开始时间
    public static final String DOWN_LOAD_CREATE_TIME = "downLoadCreateTime";

    public static final String PROCESS = "process";
    public static final String COURSE_DETAILS = "courseDetails";
    public static final String STATUS = "status";
    public static final String FINISHE_DTIME = "finishedTime";
    public static final String FILE_SIZE = "fileSize";
    public static final String DOWN_LOAD_STOP_TIME = "downLoadStopTime";
    public static final String IS_CLASS_COURSE = "isClassCourse";
    public static final String IMAGE_URL = "imageURL";
    public static final String TITLE = "title";
    public static final String COURSE_TYPE_NAME = "courseTypeName";
    public static final String FILE_SAVE_PATH = "fileSavePath";
    public static final String FILE_NAME = "fileName";
    public static final String FILE_SUFFIX = "fileSuffix";
    public static final String TYPE = "type";

    /**
     * Codes stored in downloadType, which together with courseId forms the unique key.
     */
    public static final int DWONLAODTYPE_COURSE = 0;
    public static final int DWONLAODTYPE_INFORMATION = 1;
    /**
     * Primary key. equals compares only this value, so two instances that both still hold id 0
     * compare equal.
     */
    @Column(name = COLUMN_ID, isId = true)
    private int id;
    @Column(name = COURSE_ID)
    private String courseId;
    @Column(name = DOWN_LOAD_TYPE)
    private int downloadType;
    @Column(name = DOWN_LOAD_CREATE_TIME)
    private long downLoadCreateTime;
    @Column(name = PROCESS)
    private long process;
    /**
     * Persisted JSON form of courseDetails; the in-memory object itself has no column.
     */
    @Column(name = COURSE_DETAILS)
    private String courseDetilsStr;
    /**
     * New rows start as Normal, and getStatus_Int turns this into its numeric status.
     */
    @Column(name = STATUS)
    private ElnDownLoadStatus status = ElnDownLoadStatus.Normal;
    @Column(name = FINISHE_DTIME)
    private String finishedTime;
    @Column(name = FILE_SIZE)
    private long fileSize;
    @Column(name = DOWN_LOAD_STOP_TIME)
    private long downLoadStopTime;//下载停止时间
    @Column(name = IS_CLASS_COURSE)
    private boolean isClassCourse;
    @Column(name = IMAGE_URL)
    private String imageURL;
    @Column(name = TITLE)
    private String title;
    @Column(name = COURSE_TYPE_NAME)
    private String courseTypeName;
    @Column(name = FILE_NAME)
    private String fileName;//文件名称(带后缀)
    @Column(name = FILE_SUFFIX)
    private String fileSuffix;//文件后缀
    @Column(name = FILE_SAVE_PATH)
    private String fileSavePath;//文件的保存路径
    @Column(name = TYPE)
    private String type;
    private ElnCourseDetailsEntity courseDetails;

    public boolean isClassCourse() {
        return isClassCourse;
    }

    public void setClassCourse(boolean classCourse) {
        this.isClassCourse = classCourse;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getFinishedTime() {
        return finishedTime;
    }

    public void setFinishedTime(String finishedTime) {
        this.finishedTime = finishedTime;
    }

    public String getFileSuffix() {
        return fileSuffix;
    }

    public void setFileSuffix(String fileSuffix) {
        this.fileSuffix = fileSuffix;
    }

    public String getCourseTypeName() {
        return courseTypeName;
    }

    public void setCourseTypeName(String courseTypeName) {
        this.courseTypeName = courseTypeName;
    }

    public String getCourseId() {
        return courseId;
    }

    public void setCourseId(String courseId) {
        this.courseId = courseId;
    }

    public String getImageURL() {
        return imageURL;
    }

    public void setImageURL(String imageURL) {
        this.imageURL = imageURL;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public long getFileSize() {
        return fileSize;
    }

    public void setFileSize(long fileSize) {
        this.fileSize = fileSize;
    }

    public long getProcess() {
        return process;
    }

    public void setProcess(long process) {
        this.process = process;
    }

    public ElnDownLoadStatus getStatus() {
        return status;
    }

    /**
     * Returns the status field of the enum constant, or 0 when status is null.
     */
    public int getStatus_Int() {
        return status != null ? status.status : 0;
    }

    public void setStatus(ElnDownLoadStatus status) {
        this.status = status;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public long getDownLoadCreateTime() {
        return downLoadCreateTime;
    }

    public void setDownLoadCreateTime(long downLoadCreateTime) {
        this.downLoadCreateTime = downLoadCreateTime;
    }

    public long getDownLoadStopTime() {
        return downLoadStopTime;
    }

    public void setDownLoadStopTime(long downLoadStopTime) {
        this.downLoadStopTime = downLoadStopTime;
        // Keeps finishedTime in step with the stop time by formatting the same millisecond value
        // as a date string; calling setFinishedTime afterwards overrides it.
        setFinishedTime(ElnTimeUnit.stringFromDate(new Date(downLoadStopTime), "yyyy-MM-dd hh:mm:ss"));
    }

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public String getFileSavePath() {
        return fileSavePath;
    }

    public void setFileSavePath(String fileSavePath) {
        this.fileSavePath = fileSavePath;
    }

    public ElnCourseDetailsEntity getCourseDetails() {
        // When no object is held, parses the stored JSON on each call. The result is not cached,
        // so every call returns a fresh copy, and edits to it are lost unless written back.
        return courseDetails == null ?
                JSON.parseObject(courseDetilsStr, ElnCourseDetailsEntity.class) : courseDetails;
    }

    public void setCourseDetilsStr(String courseDetilsStr) {
        this.courseDetilsStr = courseDetilsStr;
    }

    public String getCourseDetilsStr() {
        // Prefers the stored string. If it is empty, serializes the held object with JsonUtils,
        // and returns an empty string when neither exists.
        return TextUtils.isEmpty(courseDetilsStr) ? (courseDetails == null ? "" :
                JsonUtils.objectToJson(courseDetails)) : courseDetilsStr;
    }

    public int getDownloadType() {
        return downloadType;
    }

    public void setDownloadType(int downloadType) {
        this.downloadType = downloadType;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof ElnCourseDownloadEntity)) return false;
        ElnCourseDownloadEntity courseDetails = (ElnCourseDownloadEntity) o;
        return id == courseDetails.id;
    }

    @Override
    public int hashCode() {
        return id ^ (id >>> 32);
    }

    /**
     * A null argument clears the object but leaves every copied field and the old JSON in place,
     * so getCourseDetails then parses that old JSON.
     */
    public void setCourseDetails(ElnCourseDetailsEntity courseDetail) {
        this.courseDetails = courseDetail;
        if (courseDetail != null) {
            setCourseId(courseDetail.getCourseId());
            setCourseTypeName(courseDetail.getCourseTypeName());
            setImageURL(courseDetail.getImageURL());
            setTitle(courseDetail.getTitle());
            setFileSize(courseDetail.getFileSize());
            // courseDetails was just assigned the argument, so these reads hit the same object.
            setType(courseDetails.getType());
            setFileName(courseDetails.getFileName());
            setDownloadType(courseDetails.getDownloadType());
            setClassCourse(courseDetail.isClassCourse());
            String fileName = courseDetails.getFileName();
            // The suffix is the text after the last dot, taken only if a dot exists and is not the
            // last character. For "intro.mp4" the dot is at 5 and 6 < 9, giving "mp4"; "notes."
            // and "README" are skipped and keep any earlier suffix.
            if (!TextUtils.isEmpty(fileName) && fileName.lastIndexOf(".") != -1
                    && (fileName.lastIndexOf(".") + 1) < fileName.length()) {
                setFileSuffix(fileName.substring(fileName.lastIndexOf(".") + 1));
            }
            // Snapshot of the object at this moment. Later changes to the object do not reach the
            // JSON, and getCourseDetilsStr keeps returning this string while it is non-empty.
            setCourseDetilsStr(JSON.toJSONString(courseDetail));
        }
    }
}
