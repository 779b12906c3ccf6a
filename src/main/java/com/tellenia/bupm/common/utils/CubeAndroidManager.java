/*
 * Keeps a stack of open Cordova-based activities so other code can find the top page, check
 * whether a URL is already open, and close pages in bulk. Activities are pushed by
 * addActivityInStack and taken out by removeActivityFromStack. The pop methods only call finish
 * and loop until the stack is empty, so they depend on each finished activity removing itself.
 * After closing, an OnCloseAllCubeAndroidEvent is posted on the default EventBus, carrying the
 * kept URL when one page was spared.
 */
package com.tellenia.bupm.common.utils;

import android.text.TextUtils;

import com.tellenia.bupm.activity.BaseCordovaActivity;
import com.tellenia.bupm.event.OnCloseAllCubeAndroidEvent;

import java.util.Iterator;
import java.util.Stack;

import org.greenrobot.eventbus.EventBus;
import org.xutils.common.util.LogUtil;

public class CubeAndroidManager {
    private static CubeAndroidManager manager;
    private Stack<BaseCordovaActivity> activityStack;

    public static CubeAndroidManager getInstance() {
        if (manager == null) {
            synchronized (CubeAndroidManager.class) {
                if (manager == null) manager = new CubeAndroidManager();
            }
        }
        return manager;
    }

    public CubeAndroidManager() {
        activityStack = new Stack<>();
    }

    /**
     * 将activity存入stack中
     */
    public void addActivityInStack(BaseCordovaActivity activity) {
        // Null is ignored, and the same activity may be pushed more than once.
        if (activity != null)
            activityStack.add(activity);
    }

    /**
     * 获取stack中的activity
     */
    public Stack<BaseCordovaActivity> getActivityInStack() {
        // Returns the live stack rather than a copy, so changes made by callers affect this
        // manager.
        return activityStack != null ? activityStack : null;
    }

    /**
     * 获取当前的CubeAndroidActivity
     */
    public BaseCordovaActivity currentActivityFromStack() {
        // The last element is the most recently added activity; null is returned when the stack is
        // empty.
        return !activityStack.empty() ? activityStack.lastElement() : null;
    }

    /**
     * 移除stack中的activity
     */
    public synchronized void removeActivityFromStack(BaseCordovaActivity mActivity) {
        // Removes every entry equal to the argument, so an activity pushed twice loses both
        // entries. The iterator is used because removing during a for-each loop would throw
        // ConcurrentModificationException.
        if (activityStack != null && !activityStack.empty() && activityStack.contains(mActivity)) {
            for (Iterator<BaseCordovaActivity> iterator = activityStack.iterator(); iterator.hasNext(); ) {
                BaseCordovaActivity activity = iterator.next();
                if (activity.equals(mActivity)) {
                    iterator.remove();
                }
            }
        }
    }

    /**
     * 出栈所有CubeAndroidActivity
     */
    public void popAllActivityForStack() {
        // finish does not pop anything here. The loop ends only once each finished activity has
        // left the stack.
        while (!activityStack.empty()) {
            try {
                BaseCordovaActivity activity = currentActivityFromStack();
                if (activity != null) {
                    LogUtil.v("关闭页面的链接：" + activity.getOpenUrl());
                    activity.finish();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        EventBus.getDefault().post(new OnCloseAllCubeAndroidEvent());
    }

    public boolean hasUrlCubePageInStack(String url) {
        if (activityStack != null && !activityStack.isEmpty()) {
            for (BaseCordovaActivity activity : activityStack) {
                if (activity != null && !activity.isFinishing()) {
                    String openUrl = activity.getOpenUrl();
                    if (!TextUtils.isEmpty(openUrl) && openUrl.contains(url)) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    /**
     * 出栈除此URL的所有CubeAndroidActivity
     */
    public void popOtherActivityForStack(String url) {
        // An empty url means no page is kept, so every page is closed.
        if(TextUtils.isEmpty(url)) {
            this.popAllActivityForStack();
            return;
        }
        BaseCordovaActivity current = null;
        boolean newUrl = false;
        while (!activityStack.empty()) {
            try {
                BaseCordovaActivity activity = currentActivityFromStack();
                String openUrl = activity.getOpenUrl();
                if (activity == null) continue;
                // Only the first page from the top whose URL equals url exactly is kept. It is
                // taken out of the stack so the loop can go on, and any later page with the same
                // URL is finished.
                if (!TextUtils.isEmpty(openUrl) && openUrl.equals(url) && !newUrl) {
                    newUrl = true;
                    current = activity;
                    removeActivityFromStack(activity);
                    continue;
                }
                LogUtil.v("关闭页面的链接：" + openUrl);
                activity.finish();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // The kept page is pushed back as the only entry once the rest are gone.
        if (activityStack.empty()) {
            if (current != null) {
                addActivityInStack(current);
            }
        }
        EventBus.getDefault().post(new OnCloseAllCubeAndroidEvent(url));
    }
}
