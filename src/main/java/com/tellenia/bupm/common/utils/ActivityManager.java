package com.tellenia.bupm.common.utils;

import android.app.Activity;

import java.util.Iterator;
import java.util.Stack;

/**
 * Process-wide stack of the app's native activities (BupmApplication pushes each created one and
 * removes it when destroyed); the last element counts as the current activity.
 */
public class ActivityManager {
    private static ActivityManager manager;
    private Stack<Activity> activityStack;

    public static ActivityManager getInstance() {
        if (manager == null) {
            synchronized (ActivityManager.class) {
                if (manager == null) manager = new ActivityManager();
            }
        }
        return manager;
    }

    private ActivityManager() {
        activityStack = new Stack<>();
    }

    /**
     * 将activity存入stack中
     */
    public synchronized void pushActivity(Activity activity) {
        if (activity != null)
            activityStack.add(activity);
    }

    /**
     * 获取当前的activity（栈顶）
     */
    public synchronized Activity currentActivity() {
        return !activityStack.empty() ? activityStack.lastElement() : null;
    }

    /**
     * 移除stack中的activity
     */
    public synchronized void removeActivityFromStack(Activity mActivity) {
        if (mActivity == null) return;
        for (Iterator<Activity> iterator = activityStack.iterator(); iterator.hasNext(); ) {
            if (iterator.next() == mActivity) {
                iterator.remove();
            }
        }
    }

    /**
     * 关闭并出栈所有activity
     */
    public synchronized void popAllActivity() {
        while (!activityStack.empty()) {
            Activity activity = activityStack.pop();
            if (activity != null && !activity.isFinishing()) {
                activity.finish();
            }
        }
    }

    /**
     * 关闭并出栈除cls类型以外的所有activity
     */
    public synchronized void popAllActivityExceptOne(Class<?> cls) {
        for (Iterator<Activity> iterator = activityStack.iterator(); iterator.hasNext(); ) {
            Activity activity = iterator.next();
            if (activity == null) {
                iterator.remove();
            } else if (!activity.getClass().equals(cls)) {
                iterator.remove();
                if (!activity.isFinishing()) {
                    activity.finish();
                }
            }
        }
    }
}
