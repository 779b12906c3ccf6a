/*
 * Stand-in for the Grant permissions library (com.anthonycr.grant), which no registry here serves.
 * Written from this project's callers: an action waits for a set of permissions and hears once
 * that all were granted (onGranted) or that one was denied (onDenied).
 */
package com.anthonycr.grant;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

public abstract class PermissionsResultAction {

    private final Set<String> waiting = Collections.synchronizedSet(new HashSet<String>());

    public abstract void onGranted();

    public abstract void onDenied(String permission);

    void waitFor(String[] permissions) {
        Collections.addAll(waiting, permissions);
    }

    /**
     * Takes the result for one permission. Returns null while this action still waits, else the
     * answer to give: "" when all were granted, or the denied permission.
     */
    synchronized String onResult(String permission, boolean granted) {
        if (!waiting.remove(permission)) {
            return null;
        }
        if (!granted) {
            waiting.clear();
            return permission;
        }
        return waiting.isEmpty() ? "" : null;
    }

    void answer(String denied) {
        if (denied.length() == 0) {
            onGranted();
        } else {
            onDenied(denied);
        }
    }
}
