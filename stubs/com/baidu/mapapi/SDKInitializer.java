/*
 * Stand-in for the Baidu map SDK's initializer (com.baidu.mapapi), which no registry here serves.
 * There is no map engine to start: it keeps the context and coordinate type it is given, and the
 * geocoder stand-in takes the platform Geocoder's context from here.
 */
package com.baidu.mapapi;

import android.content.Context;

public class SDKInitializer {

    private static Context context;
    private static CoordType coordType = CoordType.BD09LL;

    public static void initialize(Context appContext) {
        context = appContext;
    }

    public static void setCoordType(CoordType type) {
        coordType = type;
    }

    /** The context given to initialize, or null before it (used by the GeoCoder stand-in). */
    public static Context getContext() {
        return context;
    }
}
