package com.tellenia.eln.bean;

/**
 * One study-log record; ElnUpLoadLogUtil turns it into JSON with Gson, so the field names are the
 * keys written to the log file. Times are epoch milliseconds.
 */
public class ElnLogFile {
    private String userId;
    private String sessionId;
    /** "1" time away from the app, "2" time spent in a course */
    private String type;
    /** the course id for type "2" */
    private String objId;
    private long startTime;
    private long endTime;

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setSessionId(String sessionId) {
        this.sessionId = sessionId;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setObjId(String objId) {
        this.objId = objId;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public void setEndTime(long endTime) {
        this.endTime = endTime;
    }
}
