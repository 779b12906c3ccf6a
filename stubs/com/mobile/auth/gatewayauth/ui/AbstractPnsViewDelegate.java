/*
 * Stand-in for the gateway one-key login SDK's custom-view hook (com.mobile.auth.gatewayauth.ui),
 * which no registry here serves. onViewCreated gets the custom layout once the login page shows
 * it; there is no such page here.
 */
package com.mobile.auth.gatewayauth.ui;

import android.view.View;

public abstract class AbstractPnsViewDelegate {

    public abstract void onViewCreated(View view);
}
