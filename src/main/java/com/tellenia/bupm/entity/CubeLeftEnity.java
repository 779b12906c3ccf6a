/*
 * Describes a left-side title-bar item for a Cordova page: its text, an action name, the Cordova
 * callback and id to answer through, the raw JSON item and a delete flag. Both constructors route
 * every value through the setters, so setter logic added later applies at construction too.
 */
package com.tellenia.bupm.entity;

import org.apache.cordova.CallbackContext;
import org.json.JSONObject;

public class CubeLeftEnity {
    public String leftContent;
    public String action;
    public String callbackId;
    public CallbackContext callbackContext;
    public JSONObject leftJsonObject; // 这里后续有比较多管理后续需要保存，先保存一个文件
    public boolean delete;

    /**
     * The argument order differs from the field order: content, callbackContext, callbackId,
     * action, JSON, delete. callbackId and action are both Strings, so swapping them compiles but
     * mixes them up.
     */
    public CubeLeftEnity(String leftContent, CallbackContext callbackContext, String callbackId, String action,
                         JSONObject leftJsonObject, boolean delete) {
        setLeftContent(leftContent);
        setAction(action);
        setCallbackContext(callbackContext);
        setCallbackId(callbackId);
        setLeftJsonObject(leftJsonObject);
        setDelete(delete);
    }

    /**
     * Text-only form. Every other field becomes null or false, so code that uses the callback or
     * JSON must check for null.
     */
    public CubeLeftEnity(String leftContent) {
        setLeftContent(leftContent);
        setAction(null);
        setCallbackContext(null);
        setCallbackId(null);
        setLeftJsonObject(null);
        setDelete(false);
    }

    public String getLeftContent() {
        return leftContent;
    }

    public void setLeftContent(String leftContent) {
        this.leftContent = leftContent;
    }

    public String getAction() {
        return action;
    }

    public void setAction(String action) {
        this.action = action;
    }

    public String getCallbackId() {
        return callbackId;
    }

    public void setCallbackId(String callbackId) {
        this.callbackId = callbackId;
    }

    public CallbackContext getCallbackContext() {
        return callbackContext;
    }

    public void setCallbackContext(CallbackContext callbackContext) {
        this.callbackContext = callbackContext;
    }

    public JSONObject getLeftJsonObject() {
        return leftJsonObject;
    }

    public void setLeftJsonObject(JSONObject leftJsonObject) {
        this.leftJsonObject = leftJsonObject;
    }

    public boolean isDelete() {
        return delete;
    }

    public void setDelete(boolean delete) {
        this.delete = delete;
    }
}
