/*
 * Stand-in for Cenarius' internal cache (com.m.cenarius.resourceproxy.cache.InternalCache): the
 * local folder of the web pages, <app files dir>/www, where RouteManager puts the files of the
 * route table (and the app copies its cordova files), and the bookkeeping folder beside it,
 * <app files dir>/cenarius (saved route table, downloads in progress).
 */
package com.m.cenarius.resourceproxy.cache;

import android.content.Context;

import com.m.cenarius.Cenarius;
import com.m.cenarius.route.Route;

import java.io.File;

public class InternalCache {

    private static final InternalCache INSTANCE = new InternalCache();

    public static InternalCache getInstance() {
        return INSTANCE;
    }

    private File filesDir() {
        Context context = Cenarius.getContext();
        if (context == null) {
            throw new IllegalStateException("Cenarius.initialize has not been called");
        }
        return context.getFilesDir();
    }

    /** The folder of the cached web pages. */
    public String fileDir() {
        return wwwCachePath();
    }

    /** The folder of the cached web pages, made if missing. */
    public String wwwCachePath() {
        File dir = new File(filesDir(), "www");
        dir.mkdirs();
        return dir.getAbsolutePath();
    }

    /** The cached file of a route (its "file" under the www folder), or null if it has none. */
    public File file(Route route) {
        if (route == null || route.file == null || route.file.trim().length() == 0) {
            return null;
        }
        return new File(wwwCachePath(), route.file.trim());
    }

    /** Folder for the route table, config and downloads in progress, made if missing. */
    public File cenariusDir() {
        File dir = new File(filesDir(), "cenarius");
        dir.mkdirs();
        return dir;
    }
}
