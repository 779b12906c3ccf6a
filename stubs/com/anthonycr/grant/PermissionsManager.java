/*
 * Stand-in for the Grant permissions library (com.anthonycr.grant), which no registry here serves.
 * Written from this project's callers. It checks and requests permissions through the platform
 * (ContextCompat / ActivityCompat); the activity hands the result of onRequestPermissionsResult to
 * notifyPermissionsChange, which answers the actions that wait for it.
 */
package com.anthonycr.grant;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class PermissionsManager {

    private static final int REQUEST_CODE = 1;
    private static PermissionsManager instance;

    private final List<PermissionsResultAction> pending = new ArrayList<PermissionsResultAction>();

    public static synchronized PermissionsManager getInstance() {
        if (instance == null) {
            instance = new PermissionsManager();
        }
        return instance;
    }

    public boolean hasPermission(Context context, String permission) {
        return context != null
                && ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * Answers the action at once when every permission is held; otherwise asks the platform for the
     * missing ones and keeps the action until notifyPermissionsChange brings their results.
     */
    public void requestPermissionsIfNecessaryForResult(Activity activity, String[] permissions,
                                                       PermissionsResultAction action) {
        if (activity == null) {
            return;
        }
        List<String> missing = new ArrayList<String>();
        for (String permission : permissions) {
            if (!hasPermission(activity, permission)) {
                missing.add(permission);
            }
        }
        if (missing.isEmpty()) {
            if (action != null) {
                action.onGranted();
            }
            return;
        }
        String[] asked = missing.toArray(new String[0]);
        if (action != null) {
            action.waitFor(asked);
            synchronized (pending) {
                pending.add(action);
            }
        }
        ActivityCompat.requestPermissions(activity, asked, REQUEST_CODE);
    }

    public void notifyPermissionsChange(String[] permissions, int[] results) {
        int size = Math.min(permissions.length, results.length);
        List<PermissionsResultAction> done = new ArrayList<PermissionsResultAction>();
        List<String> answers = new ArrayList<String>();
        synchronized (pending) {
            Iterator<PermissionsResultAction> it = pending.iterator();
            while (it.hasNext()) {
                PermissionsResultAction action = it.next();
                for (int i = 0; i < size; i++) {
                    String answer = action.onResult(permissions[i], results[i] == PackageManager.PERMISSION_GRANTED);
                    if (answer != null) {
                        it.remove();
                        done.add(action);
                        answers.add(answer);
                        break;
                    }
                }
            }
        }
        // 回调放在锁外：回调里可以再次申请权限
        for (int i = 0; i < done.size(); i++) {
            done.get(i).answer(answers.get(i));
        }
    }
}
