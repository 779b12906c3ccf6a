/*
 * Stand-in for the com.rt Base64 decoder jar, which no registry here serves. Written from this
 * project's callers; it hands on to the platform's android.util.Base64, which skips line breaks
 * and blanks. Bad input gives an IOException, as the callers expect.
 */
package com.rt;

import android.util.Base64;

import java.io.IOException;

public class BASE64Decoder {

    public byte[] decodeBuffer(String text) throws IOException {
        try {
            return Base64.decode(text, Base64.DEFAULT);
        } catch (IllegalArgumentException e) {
            throw new IOException(e);
        }
    }
}
