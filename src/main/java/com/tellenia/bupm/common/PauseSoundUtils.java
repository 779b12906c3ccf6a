/*
 * pauseSound starts PasuseSoundService and resumeSound stops it, and both do nothing when the
 * context is null. The actual pause and resume behavior lives in that service.
 */
package com.tellenia.bupm.common;

import android.content.Context;
import android.content.Intent;

import com.tellenia.bupm.service.PasuseSoundService;

/**
 * 音乐播放/暂停
 */

public class PauseSoundUtils {
    public static void pauseSound(Context cxt) {
        if (cxt != null) {
            Intent localIntent = new Intent(cxt, PasuseSoundService.class);
            cxt.startService(localIntent);
        }
    }

    public static void resumeSound(Context cxt) {
        if (cxt != null) {
            Intent localIntent = new Intent(cxt, PasuseSoundService.class);
            cxt.stopService(localIntent);
        }
    }
}
