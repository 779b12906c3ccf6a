/*
 * Stand-in for Mob's SDK entry point (com.mob), which no registry here serves. There is no
 * service to start: it keeps the application context it is given.
 */
package com.mob;

import android.content.Context;

public class MobSDK {

    private static Context context;

    public static void init(Context appContext) {
        context = appContext.getApplicationContext() != null ? appContext.getApplicationContext() : appContext;
    }
}
