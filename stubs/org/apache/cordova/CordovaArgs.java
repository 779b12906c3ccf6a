/*
 * Stand-in for Apache Cordova's CordovaArgs (cordova-android is not served by any registry here).
 * Written from the project's callers, which receive it in execute(String, CordovaArgs,
 * CallbackContext) and read its arguments as text.
 */
package org.apache.cordova;

import org.json.JSONArray;

/**
 * The arguments of one call from the page.
 */
public class CordovaArgs {

    private final JSONArray baseArgs;

    public CordovaArgs(JSONArray args) {
        this.baseArgs = args;
    }

    /** The argument at index as text, or "" when there is none. */
    public String optString(int index) {
        return baseArgs.optString(index);
    }
}
