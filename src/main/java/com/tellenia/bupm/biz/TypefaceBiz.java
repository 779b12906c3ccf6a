/*
 * Loads the font at the web resource font path once and shares it, falling back to the system
 * default font.
 */
package com.tellenia.bupm.biz;

import android.graphics.Typeface;

import com.tellenia.bupm.constants.AppConstants;

import java.io.File;

public class TypefaceBiz {
    private static Typeface typeface;

    public static Typeface getTypeFace() {
        if (null == typeface) {
            try {
                // The null check is repeated inside the lock, so threads that raced past the first
                // check still create the typeface only once.
                synchronized (TypefaceBiz.class) {
                    if (null == typeface) {
                        String path = AppConstants.getWebResourceFontPath();
                        if (path.startsWith("file://")) {
                            path = path.replace("file://", "");
                        }

                        File file = new File(path);
                        if (file.exists()) {
                            typeface = Typeface.createFromFile(file);
                        } else {
                            typeface = Typeface.DEFAULT;
                        }
                    }

                }
            } catch (Exception e) {
                e.printStackTrace();
                // A font file that fails to load also ends as Typeface.DEFAULT, and it is kept, so
                // loading is never tried again.
                typeface = Typeface.DEFAULT;
            }
        }
        return typeface;
    }
}
