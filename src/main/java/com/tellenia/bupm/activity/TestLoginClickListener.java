/*
 * Opens the employee login screen through LoginActivity.showTestUserLoginPanel when the
 * staff-login button is tapped.
 */
package com.tellenia.bupm.activity;

import android.view.View;

class TestLoginClickListener implements View.OnClickListener {
    final LoginActivity activity;

    TestLoginClickListener(LoginActivity v) {
        this.activity = v;
    }

    @Override
    public void onClick(View v) {
        activity.showTestUserLoginPanel();
    }

}
