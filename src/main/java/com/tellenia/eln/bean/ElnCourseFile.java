/*
 * Shared string constants for the course features. Some are JavaScript function and page names
 * that the web activities pass to loadJS. Others are JSON field names for course, upload, share
 * and user data, plus a few literal values. Each value is compared or sent as exact text, so
 * changing one means the other side no longer matches.
 */
package com.tellenia.eln.bean;

public class ElnCourseFile {

    /**
     * Names of page actions and script calls. ElnOtherWebViewActivity passes UPDATE_PAGE,
     * REFRESH_PAGE, REFRESH_STUDIED, ELNBF_INFO_EVA_REFRESH, ON_RESUME, SAVE_RATE and
     * COURSE_DETAILS to loadJS.
     */
    public static final String DOWNLOAD = "download";
    public static final String UPDATEDOWNLOAD = "updateDownload";
    public static final String SEARCH = "search";
    public static final String COURSE_LIST = "course_list";
    public static final String COURSE_DETAILS = "course_details";
    public static final String UPDATE_PAGE = "updatePage";
    public static final String REFRESH_PAGE = "refreshPage";
    public final static String REFRESH_STUDIED = "refreshStudied";
    public static final String ELNBF_INFO_EVA_REFRESH = "elnBf_info_eva_refresh";
    public static final String ON_RESUME = "onResume";
    public static final String SAVE_RATE = "saveRate";
    /**
     * Function name that the three download-relaying activities use when they send progress
     * through loadJSObjectValue.
     */
    public static final String UPDATE_ELN_DOWNLOAD = "updateElnDownload ";


    /**
     * From here on, most values are JSON field names. This first group covers a course's category,
     * series, type, status, favorite flag and learning score and state.
     */
    public static final String CATEGORYID = "categoryId";
    public static final String SERIESID = "seriesId";
    public static final String COURSETYPE = "courseType";
    public static final String STATUS = "status";
    public static final String ISFAVORITE = "isFavorite";
    public static final String LEANRINGSCORE = "leanringScore";
    public static final String LEANRINGSCORETIME = "leanringScoreTime";
    public static final String LEARNINGSTATE = "learningState";
    // 课程Id
    public static final String COURSEID = "courseId";
    // 课程状态
    public static final String COURSESTATUS = "courseStatus";
    // 课程名称
    public static final String TITLE = "title";
    // 课程类型
    public static final String COURSETYPENAME = "courseTypeName";
    // 学习进度
    public static final String PROCESS = "process";
    // 课时/页数
    public static final String DURATIONORPAGE = "durationOrPage";
    // 学习次数
    public static final String STUDYNUM = "studyNum";
    // 课程图片地址
    public static final String IMAGEURL = "imageURL";
    //获取图片名称
    public static final String IMAGEFILENAME = "imageFileName";
    /**
     * Generic message field kept with the course record keys.
     */
    public static final String MESSAGE = "message";

    /**
     * Key for the current page number in paged data.
     */
    public static final String CURRPAGENUM = "currPageNum";

    // 课程列表
    public static final String SECTIONS = "sections";
    // 大纲列表
    public static final String RANKS = "ranks";

    // 链接Url
    public static final String URL = "url";
    //下载文件大小
    public static final String FILE_SIZE = "fileSize";
    /**
     * Same text as FILE_SIZE, so either constant names the same JSON field. The download
     * activities use FILE_SIZE.
     */
    public static final String FILESIZE = "fileSize";
    //课程评论数目
    public static final String COMMENTS = "comments";
    // 响应码
    public static final String RESULTCODE = "resultCode";

    /**
     * Key for a domain value, listed with the response fields resultCode and returnObject.
     */
    public static final String DOMAIN = "domain";
    // 响应消息体
    public static final String RETURNOBJECT = "returnObject";

    /**
     * SUCCESS, FALSE and TRUE are literal strings for comparing text values, not boolean keys.
     */
    public static final String SUCCESS = "success";
    public static final String FALSE = "false";
    public static final String TRUE = "true";

    public static final String SCORE = "score";
    public static final String CONTENT = "content";

    /**
     * Field names for the user id, the device IMEI and the token.
     */
    public static final String USERID = "userId";
    public static final String IMEI = "imei";
    public static final String TOKEN = "token";

    /**
     * Field names for file upload settings: file count, bucket, access and secret key fields,
     * pipeline and the upload file. These hold names only, not the values.
     */
    public static final String FILETOTAL = "fileTotal";
    public static final String BUCKET = "bucket";
    public static final String ACCESSKEY = "accessKey";
    public static final String SECRETKEY = "secretKey";
    public static final String PIPELINE = "pipeline";
    public static final String UPLOADFILE = "uploadFile";

    /**
     * Field names for the thumbnail file extension and an absolute file path.
     */
    public static final String FILEEXTENSIONBYAVTHUMB = "fileExtensionByAvthumb";
    public static final String ABSOLUTEPATH = "absolutePath";

    /**
     * Field names for the notify URL domain, access control and the image style name.
     */
    public static final String NOTITYURLDOMAIN = "notityUrlDomain";
    public static final String ACCESSCONTROL = "accessControl";
    public static final String IMAGESTURENAME = "imagestureName";

    /**
     * Field names describing a share: its id, the target type, and the source id and type.
     */
    public static final String SHAREID = "shareId";
    public static final String SHARETARGETTYPE = "shareTargetType";
    public static final String SHARESOURCEID = "shareSourceId";
    public static final String SHARESOURCETYPE = "shareSourceType";

    public static final String FILENAME = "fileName";

    /**
     * Sent as downloadType in the download progress JSON.
     */
    public static final String DOWN_LOAD_TYPE = "downloadType";

    public static final String USAGESCENE = "usageScene";

    /**
     * CODE and the keys after it name record fields, while FORBIDDEN and ACTIVE are uppercase
     * status values to compare against, not keys.
     */
    public static final String CODE = "code";
    public static final String FORBIDDEN = "FORBIDDEN";
    public static final String CREATETIME = "createtime";
    public static final String UPDATEAT = "updateAt";
    public static final String ACTIVE = "ACTIVE";
    public static final String VALID = "valid";
    public static final String STATE = "state";
    public static final String NAME = "name";
    public static final String TYPE = "type";
}
