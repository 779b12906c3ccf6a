/*
 * Shows or hides a course's note entry view and, when shown, makes a click open the note URL as a
 * web page. The Intent overload reads the "courseType" and "note_url" extras and passes them to
 * the String overload, which makes the decision. An empty URL or a charged course returns early
 * and leaves the view as it is. Only the "coursePlayer" type makes the view visible, and every
 * other type hides it.
 */
package com.tellenia.eln.utils;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;

import com.tellenia.bupm.biz.OpenWebPageBiz;
import com.tellenia.bupm.entity.CubeAndroidOption;

/**
 * 付费
 */
public class BusinessUtil {

    /**
     * 课程是否收费,收费隐藏笔记的入口
     */
    public static void isShowNote(final Activity activity, Intent intent, View note, boolean isCharge) {
        String courseType = intent.getStringExtra("courseType");
        String noteUrlTemp = intent.getStringExtra("note_url");
        isShowNote(activity, courseType, noteUrlTemp, note, isCharge);
    }

    /**
     * 课程是否收费,收费隐藏笔记的入口
     */
    public static void isShowNote(final Activity activity, String courseType, final String noteUrlTemp,
                                  View note, boolean isCharge) {
        // A null or empty URL, or a charged course, returns before any visibility change, so the
        // view keeps the visibility it already had.
        if (TextUtils.isEmpty(noteUrlTemp)) {
            return;
        }
        if (isCharge) {
            return;
        }
        // The comparison is on the literal, so a null courseType falls into the else branch and
        // hides the view.
        if ("coursePlayer".equals(courseType)) {
            if (noteUrlTemp != null) {
                note.setVisibility(View.VISIBLE);
                note.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The URL captured when the listener was set is read at click time, so
                        // each click opens the same page.
                        CubeAndroidOption cubeAndroidOption = new CubeAndroidOption.Builder()
                                .setUrl(
                                        noteUrlTemp
                                )
                                .build();
                        new OpenWebPageBiz(activity,
                                cubeAndroidOption, false).openPage(activity, false, 0, null);
                    }

                });
            }

        } else {
            // GONE also removes the view's space from the layout.
            note.setVisibility(View.GONE);
        }

    }
}
