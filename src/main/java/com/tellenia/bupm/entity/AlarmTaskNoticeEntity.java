/*
 * Holds one alarm notification: title, content, start time, repeat interval and an optional JSON
 * string of custom attributes. getAttributeMap turns that string into a key-value map through
 * JsonUtils and keeps the result in a private field. The KEY_ constants give the names
 * alarmTaskId, content, firstTime, repeatInterval, repeatNumber and title as strings.
 */
package com.tellenia.bupm.entity;

import com.tellenia.bupm.common.utils.JsonUtils;
import com.tellenia.bupm.common.utils.TextUtil;

import java.util.HashMap;

/**
 * 闹铃的实体，包含标题、内容，attributeContent里可能会包含自定义数据类型
 */
public class AlarmTaskNoticeEntity extends Entity {
    public static final String KEY_ALARM_TASK_ID = "alarmTaskId";
    public static final String KEY_CONTENT = "content";
    public static final String KEY_FIRST_TIME = "firstTime";
    public static final String KEY_REPEAT_INTERVAL = "repeatInterval";
    public static final String KEY_REPEAT_NUMBER = "repeatNumber";
    public static final String KEY_TITLE = "title";
    public long id;
    public String title;
    public String content ;
    public long intervalMillis;//视频健身的通知使用intervalMillis为0，非视频使用它自定义
    public int alarmTaskId;
    public long startTime;
    /**
     * 可能为空，空的时候不处理
     */
    public String attributeContent;
    /**
     * 用来保存该 通知实体的自定义属性
     */
    private HashMap<String, String> attributeMap;

    /**
     * 经由吐司携带的action。
     * FitActivity里不具备该字段
     */
    public String action ;
    
    /**
     * Fills only id and attributeContent; every other field keeps its default, such as 0 or null.
     */
    public AlarmTaskNoticeEntity(long id, String attributeContent) {
        this.id = id;
        this.attributeContent = attributeContent;
    }

    public AlarmTaskNoticeEntity() {
    }

    /**
     * attributeContent有效时由其解析出属性表，否则返回之前的结果（可能为空）
     */
    public HashMap<String, String> getAttributeMap() {
        // Each valid call parses the string again and replaces the stored map, so later edits to
        // attributeContent show up; otherwise the last parsed map, or null if none was made, is
        // returned.
        if (TextUtil.isValidate(this.attributeContent))
            attributeMap = JsonUtils.jsonToMap(this.attributeContent);
        return attributeMap;
    }
}
