/*
 * Stand-in for the com.rt Base64 encoder jar, which no registry here serves. Written from this
 * project's callers; it hands on to the platform's android.util.Base64, in one line with no line
 * break at the end (a URL-safe caller uses the text as it is).
 */
package com.rt;

import android.util.Base64;

public class BASE64Encoder {

    public String encode(byte[] data) {
        return Base64.encodeToString(data, Base64.NO_WRAP);
    }
}
