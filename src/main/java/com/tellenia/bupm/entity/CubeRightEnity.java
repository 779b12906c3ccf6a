/*
 * Describes a right-side title-bar button for a Cordova page, with its text, action, callback and
 * id, JSON item, a delete flag and an icon number. Visibility comes from a hide key in the JSON,
 * and equality from the button text alone.
 */
package com.tellenia.bupm.entity;

import android.text.TextUtils;
import android.view.View;

import org.apache.cordova.CallbackContext;
import org.json.JSONObject;

public class CubeRightEnity {
    public String rightContent;
    public String action;
    public String callbackId;
    public CallbackContext callbackContext;
    public JSONObject rightJsonObject; //这里后续有比较多管理后续需要保存，先保存一个文件
    public boolean delete;
    public int iconNum;

    /**
     * Same argument order as the left-item constructor, plus iconNum at the end. callbackId and
     * action are both Strings and are easy to swap by mistake.
     */
    public CubeRightEnity(String rightContent, CallbackContext callbackContext, String callbackId, String action, JSONObject rightJsonObject, boolean delete, int iconNum) {
        this.setRightContent(rightContent);
        this.setAction(action);
        this.setCallbackContext(callbackContext);
        this.setCallbackId(callbackId);
        this.setRightJsonObject(rightJsonObject);
        this.setDelete(delete);
        this.setIconNum(iconNum);
    }

    /**
     * Text-only form. iconNum is never set here and stays at its default of 0; the other fields
     * become null or false.
     */
    public CubeRightEnity(String rightContent) {
        this.setRightContent(rightContent);
        this.setAction(null);
        this.setCallbackContext(null);
        this.setCallbackId(null);
        this.setRightJsonObject(null);
        this.setDelete(false);
    }

    public String getRightContent() {
        return rightContent;
    }

    public void setRightContent(String leftContent) {
        this.rightContent = leftContent;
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

    public int getIconNum() {
        return iconNum;
    }

    public void setIconNum(int iconNum) {
        this.iconNum = iconNum;
    }

    public JSONObject getRightJsonObject() {
        return rightJsonObject;
    }

    public void setRightJsonObject(JSONObject rightJsonObject) {
        this.rightJsonObject = rightJsonObject;
    }

    public boolean isDelete() {
        return delete;
    }

    public void setDelete(boolean delete) {
        this.delete = delete;
    }

    /**
     * 获取可见度，当json体里边没有hide 或者hide的值为false 时自动显示，当hide 为true或者没有json体时 自动隐藏，主要配合修改功能
     *
     */
    public int isVisibility() {
        // Example: {"hide":true} gives View.GONE, {} or {"hide":false} gives View.VISIBLE, and no
        // JSON at all gives View.GONE.
        if (rightJsonObject == null || rightJsonObject.optBoolean("hide")) {
            return View.GONE;
        }
        return View.VISIBLE;
    }

    /**
     * 按钮内容相同即视为相等
     */
    @Override
    public boolean equals(Object obj) {
        // Compares rightContent only, ignoring action, callback, JSON, delete and iconNum.
        if (obj == null) {
            return false;
        }
        CubeRightEnity other = (CubeRightEnity) obj;
        // If this object's rightContent is null or empty, the result is false whatever is passed
        // in.
        if (!TextUtils.isEmpty(rightContent) && rightContent.equals(other.rightContent)) {
            return true;
        }
        return false;
    }
}
