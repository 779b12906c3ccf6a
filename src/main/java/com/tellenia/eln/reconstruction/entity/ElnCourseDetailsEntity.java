/*
 * Parcelable bean holding one course's details: identity, text, download and player settings,
 * learning state, scores, comment rules and cover image. It is filled through setters or rebuilt
 * from a Parcel by CREATOR. writeToParcel and the Parcel constructor write and read all thirty
 * fields in the same order, so any added field must go into both at the same position. Learning
 * state is an int code that LearningStatus maps to an enum, and the no-argument constructor allows
 * comments by default.
 */
package com.tellenia.eln.reconstruction.entity;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * @Description:课程详情实体
 */
public class ElnCourseDetailsEntity  implements Parcelable  {
    /**
     * Used by Android to rebuild instances from a Parcel and to size arrays of them;
     * createFromParcel defers to the protected constructor.
     */
    public static final Parcelable.Creator<ElnCourseDetailsEntity> CREATOR = new Parcelable.Creator<ElnCourseDetailsEntity>() {
        @Override
        public ElnCourseDetailsEntity createFromParcel(Parcel source) {
            return new ElnCourseDetailsEntity(source);
        }

        @Override
        public ElnCourseDetailsEntity[] newArray(int size) {
            return new ElnCourseDetailsEntity[size];
        }
    };
    private String courseId;//课程id
    private String title;//课程标题
    private String content;//课程描述
    private String durationOrPage;//时长或页数
    /**
     * Stored as a raw int; LearningStatus.get turns it into the enum and maps any code other than
     * 1 or 2 to New.
     */
    private int learningState;//课程学习状态(0：未学习 、1：学习中 、2：已学习)
    private String courseStatus;//课程学习状态
    /**
     * ElnCourseDownloadEntity derives its file suffix from this name, taking the text after the
     * last dot.
     */
    private String fileName;//课程文件名
    private String packageUrl;//课程ZIP包地址
    /**
     * Copied into ElnCourseDownloadEntity by its setCourseDetails, where it forms that table's
     * unique key together with courseId.
     */
    private int downloadType;//下载类型
    private int playerType;//播放器类型
    private String type;//课程类型
    /**
     * Parceled as a long, so sizes beyond the int range survive the round trip.
     */
    private long fileSize;//文件大小（ZIP包或视频）
    private long createtime;//课程更新时间戳
    private int isFavorite;//是否收藏标识(0:未收藏 1:收藏)
    private String courseTypeName;//课程类型名称
    private int playTime;//视频播放时间
    private String leanringScore;//学分积分
    private String score;//学习积分
    private String creditScore;//学习学分
    private String studyStatus;
    /**
     * Booleans such as this are parceled as one byte, 1 for true and 0 for false.
     */
    private boolean isHide;//课程是否隐藏
    private boolean isClassCourse;//是否是班级课程 true:是  false：不是
    /**
     * The no-argument constructor sets this to true, so a bean built without the value still
     * allows comments.
     */
    private boolean isComment;//课程是否可以评论，默认true
    private boolean isCommentExamine;//评论是否需要审批，默认false
    private String studyNum;//学习次数
    private String coverType;//封面图显示规则
    private String imageURL;//封面图路径
    private String exceptionType;//异常类型
    private String setCategoryId;
    private int coursewareHours;//课件学习时长

    /**
     * Sets the comment default; every other field keeps Java's default of null, 0 or false.
     */
    public ElnCourseDetailsEntity() {
        isComment = true;
    }

    /**
     * Reads fields in exactly the order writeToParcel writes them; a mismatch would shift every
     * later value onto the wrong field, for example an int read where a string was written. The
     * true default for isComment is replaced by the parceled byte read near the end.
     */
    protected ElnCourseDetailsEntity(Parcel in) {
        isComment = true;
        title = in.readString();
        fileSize = in.readLong();
        courseTypeName = in.readString();
        score = in.readString();
        courseId = in.readString();
        leanringScore = in.readString();
        learningState = in.readInt();
        packageUrl = in.readString();
        imageURL = in.readString();
        isFavorite = in.readInt();
        createtime = in.readLong();
        creditScore = in.readString();
        courseStatus = in.readString();
        type = in.readString();
        fileName = in.readString();
        content = in.readString();
        downloadType = in.readInt();
        durationOrPage = in.readString();
        exceptionType = in.readString();
        studyNum = in.readString();
        setCategoryId = in.readString();
        coursewareHours = in.readInt();
        // A byte is read back as a boolean: any non-zero value means true.
        isClassCourse = in.readByte() != 0;
        playerType = in.readInt();
        isHide = in.readByte() != 0;
        coverType = in.readString();
        playTime = in.readInt();
        studyStatus = in.readString();
        isComment = in.readByte() != 0;
        isCommentExamine = in.readByte() != 0;
    }

    public int getPlayTime() {
        return playTime;
    }

    public void setPlayTime(int playTime) {
        this.playTime = playTime;
    }

    public boolean isClassCourse() {
        return isClassCourse;
    }

    public void setClassCourse(boolean classCourse) {
        isClassCourse = classCourse;
    }

    public String getCoverType() {
        return coverType;
    }

    public void setCoverType(String coverType) {
        this.coverType = coverType;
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

    public int getCoursewareHours() {
        return coursewareHours;
    }

    public void setCoursewareHours(int coursewareHours) {
        this.coursewareHours = coursewareHours;
    }

    public void setFileSize(long fileSize) {
        this.fileSize = fileSize;
    }

    public String getCourseTypeName() {
        return courseTypeName;
    }

    public void setCourseTypeName(String courseTypeName) {
        this.courseTypeName = courseTypeName;
    }

    public String getScore() {
        return score;
    }

    public void setScore(String score) {
        this.score = score;
    }

    public String getCourseId() {
        return courseId;
    }

    public void setCourseId(String courseId) {
        this.courseId = courseId;
    }

    public String getLeanringScore() {
        return leanringScore;
    }

    public void setLeanringScore(String leanringScore) {
        this.leanringScore = leanringScore;
    }

    /**
     * Returns the raw code; pass it to LearningStatus.get for the enum.
     */
    public int getLearningState() {
        return learningState;
    }

    public void setLearningState(int learningState) {
        this.learningState = learningState;
    }

    public String getPackageUrl() {
        return packageUrl;
    }

    public void setPackageUrl(String packageUrl) {
        this.packageUrl = packageUrl;
    }

    public String getImageURL() {
        return imageURL;
    }

    public void setImageURL(String imageURL) {
        this.imageURL = imageURL;
    }

    public int getIsFavorite() {
        return isFavorite;
    }

    public void setIsFavorite(int isFavorite) {
        this.isFavorite = isFavorite;
    }

    public long getCreatetime() {
        return createtime;
    }

    public void setCreatetime(long createtime) {
        this.createtime = createtime;
    }

    public String getCreditScore() {
        return creditScore;
    }

    public void setCreditScore(String creditScore) {
        this.creditScore = creditScore;
    }

    public String getCourseStatus() {
        return courseStatus;
    }

    public void setCourseStatus(String courseStatus) {
        this.courseStatus = courseStatus;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public int getDownloadType() {
        return downloadType;
    }

    public void setDownloadType(int downloadType) {
        this.downloadType = downloadType;
    }

    public boolean isHide() {
        return isHide;
    }

    public void setHide(boolean hide) {
        isHide = hide;
    }

    public int getPlayerType() {
        return playerType;
    }

    public void setPlayerType(int playerType) {
        this.playerType = playerType;
    }

    public String getStudyStatus() {
        return studyStatus;
    }

    public void setStudyStatus(String studyStatus) {
        this.studyStatus = studyStatus;
    }

    /**
     * True unless a setter or an incoming parcel turned it off.
     */
    public boolean isComment() {
        return isComment;
    }

    public void setComment(boolean comment) {
        isComment = comment;
    }

    public boolean isCommentExamine() {
        return isCommentExamine;
    }

    public void setCommentExamine(boolean commentExamine) {
        isCommentExamine = commentExamine;
    }

    @Override
    public int describeContents() {
        // Zero, because the parcel carries no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order here is the wire format, so keep it aligned with the Parcel constructor.
        // Strings may be null, since Parcel writes and reads null strings.
        dest.writeString(this.title);
        dest.writeLong(fileSize);
        dest.writeString(this.courseTypeName);
        dest.writeString(this.score);
        dest.writeString(this.courseId);
        dest.writeString(this.leanringScore);
        dest.writeInt(this.learningState);
        dest.writeString(this.packageUrl);
        dest.writeString(this.imageURL);
        dest.writeInt(this.isFavorite);
        dest.writeLong(this.createtime);
        dest.writeString(this.creditScore);
        dest.writeString(this.courseStatus);
        dest.writeString(this.type);
        dest.writeString(this.fileName);
        dest.writeString(this.content);
        dest.writeInt(this.downloadType);
        dest.writeString(this.durationOrPage);
        dest.writeString(this.exceptionType);
        dest.writeString(this.studyNum);
        dest.writeString(this.setCategoryId);
        dest.writeInt(this.coursewareHours);
        dest.writeByte(this.isClassCourse ? (byte) 1 : (byte) 0);
        dest.writeInt(this.playerType);
        dest.writeByte(this.isHide ? (byte) 1 : (byte) 0);
        dest.writeString(this.coverType);
        dest.writeInt(this.playTime);
        dest.writeString(this.studyStatus);
        // Written from the current value, so the true default survives a round trip only if it was
        // never changed.
        dest.writeByte(this.isComment ? (byte) 1 : (byte) 0);
        dest.writeByte(this.isCommentExamine ? (byte) 1 : (byte) 0);
    }

    //学习状态
    public enum LearningStatus {
        New(0),
        Learning(1),
        Learned(2);

        public int key;

        LearningStatus(int key) {
            this.key = key;
        }

        /**
         * Linear search over the three constants for a matching key. For example, get(1) returns
         * Learning, while get(5) or get(-1) finds nothing and falls back to New, so unknown codes
         * read as not studied.
         */
        public static LearningStatus get(int key) {
            for (LearningStatus learningStatus : LearningStatus.values()) {
                if (learningStatus.key == key)
                    return learningStatus;
            }
            return LearningStatus.New;
        }
    }
}
