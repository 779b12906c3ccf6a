package com.tellenia.eln.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Base64;

/**
 * Images that pages hand over as Base64 text.
 */
public class ElnBase64s {

    /**
     * Decodes Base64 image data (without a "data:" prefix) to a bitmap; null when it is not valid
     * Base64 or not an image.
     */
    public static Bitmap stringtoBitmap(String string) {
        if (string == null) {
            return null;
        }
        try {
            byte[] bytes = Base64.decode(string, Base64.DEFAULT);
            return BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
            return null;
        }
    }
}
