/*
 * Stand-in for Apache Cordova's PluginResult (cordova-android is not served by any registry here).
 * Written from the project's callers: the constructors, keepCallback, setEncodedMessage and
 * toSuccessCallbackString that they use, plus what the host needs to deliver it.
 */
package org.apache.cordova;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * One answer of a plugin to a call of the page: a status, a message held as JSON text, and
 * whether the call stays open for more answers.
 */
public class PluginResult {

    /** The number of each status is what the page receives as "status". */
    public enum Status {
        NO_RESULT("No result"),
        OK("OK"),
        CLASS_NOT_FOUND_EXCEPTION("Class not found"),
        INVALID_ACTION("Invalid action"),
        JSON_EXCEPTION("JSON error"),
        ERROR("Error");

        private final String defaultMessage;

        Status(String defaultMessage) {
            this.defaultMessage = defaultMessage;
        }
    }

    private final Status status;
    private String encodedMessage;
    private boolean keepCallback = false;

    public PluginResult(Status status) {
        this(status, status.defaultMessage);
    }

    public PluginResult(Status status, String message) {
        this.status = status;
        this.encodedMessage = message == null ? "null" : JSONObject.quote(message);
    }

    public PluginResult(Status status, int i) {
        this.status = status;
        this.encodedMessage = String.valueOf(i);
    }

    public PluginResult(Status status, JSONObject message) {
        this.status = status;
        this.encodedMessage = message == null ? "null" : message.toString();
    }

    public PluginResult(Status status, JSONArray message) {
        this.status = status;
        this.encodedMessage = message == null ? "null" : message.toString();
    }

    public void setKeepCallback(boolean b) {
        this.keepCallback = b;
    }

    public boolean getKeepCallback() {
        return keepCallback;
    }

    /** Replaces the message with a number, keeping status and keepCallback. */
    public void setEncodedMessage(int message) {
        this.encodedMessage = String.valueOf(message);
    }

    public Status getStatus() {
        return status;
    }

    /** The message as JSON text: a quoted string, a number, a boolean, an object or an array. */
    public String getMessage() {
        return encodedMessage;
    }

    /** The script that hands this result to the page as a success of callbackId. */
    public String toSuccessCallbackString(String callbackId) {
        return toCallbackString(callbackId, true);
    }

    /** The script that hands this result to the page; OK and NO_RESULT count as success. */
    public String toCallbackString(String callbackId) {
        return toCallbackString(callbackId, status == Status.OK || status == Status.NO_RESULT);
    }

    private String toCallbackString(String callbackId, boolean success) {
        return "window.cordova&&cordova.callbackFromNative(" + JSONObject.quote(callbackId) + ","
                + success + "," + status.ordinal() + ",[" + encodedMessage + "]," + keepCallback + ");";
    }
}
