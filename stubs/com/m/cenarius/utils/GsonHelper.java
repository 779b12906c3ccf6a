/*
 * Stand-in for Cenarius' Gson holder (com.m.cenarius.utils.GsonHelper): one shared Gson instance
 * from the served gson library.
 */
package com.m.cenarius.utils;

import com.google.gson.Gson;

public class GsonHelper {

    private static final GsonHelper INSTANCE = new GsonHelper();

    public final Gson gson = new Gson();

    public static GsonHelper getInstance() {
        return INSTANCE;
    }
}
