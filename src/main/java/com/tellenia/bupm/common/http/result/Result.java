package com.tellenia.bupm.common.http.result;

import com.alibaba.fastjson.annotation.JSONField;

/**
 * 格式化的服务器返回：{"success":true|false, "returnObject":..., "exceptionMessage":"..."}。
 * returnObject 以 JSON 文本保存；服务器的 exceptionMessage 记入 errorMessage。
 * content 由本地设置，如 CommonRequest.APPCONFIG_FROM_CACHE 表示内容取自缓存。
 */
public class Result {

    private boolean success;

    @JSONField(alternateNames = {"exceptionMessage"})
    private String errorMessage;

    private String content;

    private String returnObject;

    public boolean isSuccess() {
        return success;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }

    public String getErrorMessage() {
        return errorMessage;
    }

    public void setErrorMessage(String errorMessage) {
        this.errorMessage = errorMessage;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getReturnObject() {
        return returnObject;
    }

    public void setReturnObject(String returnObject) {
        this.returnObject = returnObject;
    }
}
