/*
 * Single callback, done, that receives an int e and an untyped Object payload.
 */
package com.tellenia.bupm.interfaces;

public interface RequestCallback {
    void done(int e, Object data);
}
