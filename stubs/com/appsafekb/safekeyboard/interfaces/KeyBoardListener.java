/*
 * Stand-in for the safe keyboard SDK (com.appsafekb.safekeyboard), which no registry here serves.
 * Written from this project's callers: what a field tells about its keyboard.
 */
package com.appsafekb.safekeyboard.interfaces;

import android.content.DialogInterface;

public interface KeyBoardListener {

    void onConfigLoadSucc();

    void onShow(DialogInterface dialogInterface);

    void onKey(int key);

    void onDismiss(DialogInterface dialogInterface);

    boolean onCompleteKeyboardKeepShow();
}
