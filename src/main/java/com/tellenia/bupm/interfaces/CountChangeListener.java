/*
 * Single callback that receives an int mtype and a boolean isaddandminus flag.
 */
package com.tellenia.bupm.interfaces;

public interface CountChangeListener {
    public abstract void onCountChange(int mtype, boolean isaddandminus);
}
