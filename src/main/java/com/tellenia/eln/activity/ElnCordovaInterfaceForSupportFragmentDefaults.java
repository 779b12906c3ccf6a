/*
 * Static helper that returns an ElnCordovaInterfaceForSupportFragment's activity as a plain
 * Activity; it has no instances.
 */
package com.tellenia.eln.activity;

import android.app.Activity;

public final class ElnCordovaInterfaceForSupportFragmentDefaults {

    private ElnCordovaInterfaceForSupportFragmentDefaults() {
    }

    public static Activity getActivity(ElnCordovaInterfaceForSupportFragment instance) {
        return instance.getActivity();
    }

}
