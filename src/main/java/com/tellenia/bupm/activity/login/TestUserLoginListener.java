/*
 * Click listener that opens the staff login screen by calling showTestUserLoginPanel on the login
 * activity it was given.
 */
package com.tellenia.bupm.activity.login;

import android.view.View;

class TestUserLoginListener implements View.OnClickListener {
    private final PasswordLoginActivity activity;

    TestUserLoginListener(PasswordLoginActivity act) {
        activity = act;
    }

    @Override
    public void onClick(View v) {
        activity.showTestUserLoginPanel();
    }
}
