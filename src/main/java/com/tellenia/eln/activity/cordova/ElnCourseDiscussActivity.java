/*
 * Hosts the course discussion page in the inherited web activity. It resumes the inherited timers
 * on creation and on every return to the foreground, and pauses them whenever the activity leaves
 * the foreground.
 */
package com.tellenia.eln.activity.cordova;

import android.os.Bundle;

import com.tellenia.bupm.activity.CubeAndroid;

/**
 * 课程讨论的viewctivity
 */
public class ElnCourseDiscussActivity extends CubeAndroid {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        resumeTimers();
    }

    @Override
    protected void onResume() {
        super.onResume();
        resumeTimers();
    }

    @Override
    protected void onPause() {
        super.onPause();
        pauseTimers();
    }

}
