/*
 * Stand-in for Cenarius' cache helper (com.m.cenarius.resourceproxy.cache.CacheHelper): the local
 * cache folder and the local (file://) URL of a cached page, looked up through the route table
 * (a route whose uri matches gives its file; otherwise the uri is taken as the file's path).
 */
package com.m.cenarius.resourceproxy.cache;

import com.m.cenarius.route.Route;
import com.m.cenarius.route.RouteManager;

import java.io.File;

public class CacheHelper {

    private static final CacheHelper INSTANCE = new CacheHelper();

    public static CacheHelper getInstance() {
        return INSTANCE;
    }

    public String getLocalCacheDir() {
        return InternalCache.getInstance().wwwCachePath();
    }

    /**
     * "/a/b.html?x=1#h" -> "file:///data/.../files/www/a/b.html?x=1#h"; null for an empty uri.
     */
    public String localHtmlURLForURI(String uri) {
        if (uri == null || uri.trim().length() == 0) {
            return null;
        }
        String path = uri.trim();
        String suffix = "";
        int cut = indexOfAny(path, '?', '#');
        if (cut >= 0) {
            suffix = path.substring(cut);
            path = path.substring(0, cut);
        }
        while (path.startsWith("/")) {
            path = path.substring(1);
        }
        Route route = RouteManager.getInstance().findRoute(path);
        if (route != null && route.file != null && route.file.trim().length() > 0) {
            path = route.file.trim();
        }
        File file = new File(InternalCache.getInstance().wwwCachePath(), path);
        return "file://" + file.getAbsolutePath() + suffix;
    }

    private static int indexOfAny(String s, char a, char b) {
        int i = s.indexOf(a);
        int j = s.indexOf(b);
        if (i < 0) return j;
        if (j < 0) return i;
        return Math.min(i, j);
    }
}
