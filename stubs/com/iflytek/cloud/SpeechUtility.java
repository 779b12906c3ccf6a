/*
 * Stand-in for the iFlytek speech SDK (com.iflytek.cloud), which no registry here serves. The speech
 * engine and its service are not rebuilt: this plain stand-in only keeps the parameters that the
 * app starts it with, so the app's start-up code runs.
 */
package com.iflytek.cloud;

import android.content.Context;

public class SpeechUtility {

    private static SpeechUtility utility;

    private final String params;

    private SpeechUtility(String params) {
        this.params = params;
    }

    public static synchronized SpeechUtility createUtility(Context context, String params) {
        utility = new SpeechUtility(params);
        return utility;
    }
}
