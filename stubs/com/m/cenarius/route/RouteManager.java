/*
 * Stand-in for Cenarius' route manager (com.m.cenarius.route.RouteManager), written from the app's
 * callers (DealCenariusUtil, RepairBiz, LaunchUtils, AbstractFormedCallback). refreshRoute does the
 * real update of the local web pages over HTTP (served OkHttp), from the three URLs that the app
 * sets with setRemoteConfig:
 *   1. GET the config URL: a JSON object, kept in the cache's bookkeeping folder;
 *   2. GET the routes URL + routeUrl: the route table, a JSON list of Route;
 *   3. GET the download URL + route.file for each route whose cached file is missing or whose MD5
 *      differs from route.hash (files of Cenarius.setDownloadFirstList first), into a download
 *      folder, checking each against its hash;
 *   4. copy them into the www folder, delete cached files that no route names (except those under
 *      Cenarius.setRoutesWhiteList), and keep the route table for CacheHelper.
 * The callback hears progress (0..100) and the outcome on the main thread.
 */
package com.m.cenarius.route;

import android.os.Handler;
import android.os.Looper;

import com.google.gson.JsonParseException;
import com.google.gson.reflect.TypeToken;
import com.m.cenarius.Cenarius;
import com.m.cenarius.resourceproxy.cache.InternalCache;
import com.m.cenarius.utils.GsonHelper;
import com.m.cenarius.utils.OkHttpClientHelper;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Type;
import java.net.MalformedURLException;
import java.net.ProtocolException;
import java.net.SocketTimeoutException;
import java.net.URISyntaxException;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.ResponseBody;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Response;

public class RouteManager {

    /** Name of the route table under the routes URL. */
    public static String routeUrl = "cenarius-routes.json";

    private static final String CONFIG_FILE = "config.json";
    private static final String ROUTES_FILE = "routes.json";
    private static final String DOWNLOAD_DIR = "download";

    private static final RouteManager INSTANCE = new RouteManager();

    public String cenariusConfigUrl;
    public String cenariusRoutesUrl;
    public String cenariusDownloadRoutesUrl;

    private RequestMonitor requestMonitor;
    private List<Route> routes;
    private final ExecutorService executor = Executors.newSingleThreadExecutor();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public static RouteManager getInstance() {
        return INSTANCE;
    }

    public interface RequestMonitor {
        void requestMonitor(String url, int code, int httpCode, long time, long size);
    }

    public interface RouteRefreshCallback {
        enum State {
            DOWNLOAD_CONFIG_ERROR,
            DOWNLOAD_ROUTES_ERROR,
            DOWNLOAD_FILES,
            DOWNLOAD_FILES_ERROR,
            COPY_WWW,
            COPY_WWW_ERROR,
            UPDATE_FILES_SUCCESS
        }

        /**
         * @param process  0..100
         * @param response the HTTP response of a failed step, or null
         * @param mes      on errors the code of the failure (HTTP status, or getExceptionCode)
         */
        void onResult(State state, int process, Response<ResponseBody> response, String mes);

        /** The www folder holds the new files. */
        void onCopyWWWFinished();

        /**
         * @param stage   the step that failed, e.g. "DOWNLOAD_ROUTES"
         * @param errCode the state's name, e.g. "DOWNLOAD_ROUTES_ERROR"
         */
        void onNetworkErrorCollected(String stage, String errCode, String uri, String response, Throwable e);

        /** Files were actually replaced by this refresh. */
        void onCenariusRealUpdate();
    }

    public void setRemoteConfig(String configUrl, String routesUrl, String downloadUrl) {
        cenariusConfigUrl = configUrl;
        cenariusRoutesUrl = routesUrl;
        cenariusDownloadRoutesUrl = downloadUrl;
    }

    public void setRequestMonitor(RequestMonitor monitor) {
        requestMonitor = monitor;
    }

    /**
     * Maps a failure to a code: an HTTP error gives its status; a timeout -103; a parse error
     * -107; a malformed URL or protocol error -1000; another IO error -10; anything else -1.
     */
    public static int getExceptionCode(Throwable ex) {
        if (ex == null) {
            return -1;
        }
        if (ex instanceof org.xutils.ex.HttpException) {
            return ((org.xutils.ex.HttpException) ex).getCode();
        }
        if (ex instanceof retrofit2.HttpException) {
            return ((retrofit2.HttpException) ex).code();
        }
        if (ex instanceof SocketTimeoutException) {
            return -103;
        }
        if (ex instanceof JsonParseException || ex instanceof JSONException) {
            return -107;
        }
        if (ex instanceof ProtocolException || ex instanceof MalformedURLException || ex instanceof URISyntaxException) {
            return -1000;
        }
        if (ex instanceof IOException) {
            return -10;
        }
        return -1;
    }

    /**
     * The route whose uri is the given path (leading "/" ignored), from the route table of the
     * last refresh; null if none.
     */
    public synchronized Route findRoute(String uri) {
        if (uri == null) {
            return null;
        }
        String path = stripSlash(uri);
        for (Route route : loadedRoutes()) {
            if (route != null && route.uri != null && stripSlash(route.uri.trim()).equals(path)) {
                return route;
            }
        }
        return null;
    }

    public void refreshRoute(final RouteRefreshCallback callback) {
        final String configUrl = cenariusConfigUrl;
        final String routesUrl = cenariusRoutesUrl;
        final String downloadUrl = cenariusDownloadRoutesUrl;
        executor.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    refresh(configUrl, routesUrl, downloadUrl, callback);
                } catch (RuntimeException e) {
                    // e.g. Cenarius not initialised
                    fail(callback, RouteRefreshCallback.State.COPY_WWW_ERROR, "COPY_WWW", 0, null, null, e);
                }
            }
        });
    }

    private void refresh(String configUrl, String routesUrl, String downloadUrl, RouteRefreshCallback callback) {
        InternalCache cache = InternalCache.getInstance();
        File bookDir = cache.cenariusDir();
        File wwwDir = new File(cache.wwwCachePath());

        // 1. config
        if (isEmpty(configUrl) || isEmpty(routesUrl) || isEmpty(downloadUrl)) {
            fail(callback, RouteRefreshCallback.State.DOWNLOAD_CONFIG_ERROR, "DOWNLOAD_CONFIG", 0, configUrl, null,
                    new MalformedURLException("Cenarius URLs not set"));
            return;
        }
        Fetched config = fetch(configUrl, null);
        if (config.error == null) {
            try {
                new JSONObject(config.text());
                writeText(new File(bookDir, CONFIG_FILE), config.text());
            } catch (Exception e) {
                config.error = e;
            }
        }
        if (config.error != null) {
            fail(callback, RouteRefreshCallback.State.DOWNLOAD_CONFIG_ERROR, "DOWNLOAD_CONFIG", 0, configUrl, config, config.error);
            return;
        }
        progress(callback, RouteRefreshCallback.State.DOWNLOAD_FILES, 5);

        // 2. route table
        String routesAddress = routesUrl + routeUrl;
        Fetched routesFetch = fetch(routesAddress, null);
        List<Route> newRoutes = null;
        if (routesFetch.error == null) {
            try {
                Type type = new TypeToken<List<Route>>() {
                }.getType();
                newRoutes = GsonHelper.getInstance().gson.fromJson(routesFetch.text(), type);
                if (newRoutes == null) {
                    throw new JsonParseException("empty route table");
                }
            } catch (RuntimeException e) {
                routesFetch.error = e;
            }
        }
        if (routesFetch.error != null) {
            fail(callback, RouteRefreshCallback.State.DOWNLOAD_ROUTES_ERROR, "DOWNLOAD_ROUTES", 5, routesAddress, routesFetch, routesFetch.error);
            return;
        }
        progress(callback, RouteRefreshCallback.State.DOWNLOAD_FILES, 10);

        // 3. files that are missing or changed, download-first ones at the head
        List<Route> toDownload = new ArrayList<Route>();
        List<String> first = Cenarius.getDownloadFirstList();
        for (Route route : newRoutes) {
            if (route == null || isEmpty(route.file)) {
                continue;
            }
            File local;
            try {
                local = inside(wwwDir, route.file.trim());
            } catch (IOException e) {
                local = null;
            }
            if (local == null) {
                continue;
            }
            if (!local.exists() || (!isEmpty(route.hash) && !route.hash.trim().equalsIgnoreCase(md5(local)))) {
                if (first.contains(route.file.trim())) {
                    toDownload.add(0, route);
                } else {
                    toDownload.add(route);
                }
            }
        }
        File downloadDir = new File(bookDir, DOWNLOAD_DIR);
        deleteTree(downloadDir);
        int total = toDownload.size();
        for (int i = 0; i < total; i++) {
            Route route = toDownload.get(i);
            String fileUrl = downloadUrl + route.file.trim();
            File target;
            try {
                target = inside(downloadDir, route.file.trim());
            } catch (IOException e) {
                target = null;
            }
            Fetched file = fetch(fileUrl, target);
            if (file.error == null && !isEmpty(route.hash) && !route.hash.trim().equalsIgnoreCase(md5(target))) {
                file.error = new IOException("hash mismatch: " + route.file);
            }
            if (file.error != null) {
                deleteTree(downloadDir);
                fail(callback, RouteRefreshCallback.State.DOWNLOAD_FILES_ERROR, "DOWNLOAD_FILES", 10 + 70 * i / total, fileUrl, file, file.error);
                return;
            }
            progress(callback, RouteRefreshCallback.State.DOWNLOAD_FILES, 10 + 70 * (i + 1) / total);
        }

        // 4. into www, old files out, table kept
        try {
            for (int i = 0; i < total; i++) {
                String name = toDownload.get(i).file.trim();
                File from = inside(downloadDir, name);
                File to = inside(wwwDir, name);
                com.m.cenarius.utils.io.FileUtils.copyFile(from, to);
                progress(callback, RouteRefreshCallback.State.COPY_WWW, 80 + 19 * (i + 1) / total);
            }
            deleteTree(downloadDir);
            Set<String> keep = new HashSet<String>();
            for (Route route : newRoutes) {
                if (route != null && !isEmpty(route.file)) {
                    keep.add(route.file.trim());
                }
            }
            removeStale(wwwDir, "", keep, Cenarius.getRoutesWhiteList());
            writeText(new File(bookDir, ROUTES_FILE), GsonHelper.getInstance().gson.toJson(newRoutes));
            synchronized (this) {
                routes = newRoutes;
            }
        } catch (IOException e) {
            fail(callback, RouteRefreshCallback.State.COPY_WWW_ERROR, "COPY_WWW", 80, null, null, e);
            return;
        }
        final boolean updated = total > 0;
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (callback == null) return;
                callback.onCopyWWWFinished();
                callback.onResult(RouteRefreshCallback.State.UPDATE_FILES_SUCCESS, 100, null, null);
                if (updated) {
                    callback.onCenariusRealUpdate();
                }
            }
        });
    }

    private List<Route> loadedRoutes() {
        if (routes == null) {
            routes = new ArrayList<Route>();
            try {
                File file = new File(InternalCache.getInstance().cenariusDir(), ROUTES_FILE);
                if (file.exists()) {
                    Type type = new TypeToken<List<Route>>() {
                    }.getType();
                    List<Route> saved = GsonHelper.getInstance().gson.fromJson(readText(file), type);
                    if (saved != null) {
                        routes = saved;
                    }
                }
            } catch (Exception e) {
                // no saved table: uris are taken as file paths
            }
        }
        return routes;
    }

    private void progress(final RouteRefreshCallback callback, final RouteRefreshCallback.State state, final int process) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (callback != null) callback.onResult(state, process, null, null);
            }
        });
    }

    private void fail(final RouteRefreshCallback callback, final RouteRefreshCallback.State state, final String stage,
                      final int process, final String uri, final Fetched fetched, final Throwable e) {
        final Response<ResponseBody> response = fetched == null ? null : fetched.response;
        final String body = fetched == null ? null : fetched.text();
        final String mes = response != null && !response.isSuccessful()
                ? String.valueOf(response.code()) : String.valueOf(getExceptionCode(e));
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (callback == null) return;
                callback.onNetworkErrorCollected(stage, state.name(), uri, body, e);
                callback.onResult(state, process, response, mes);
            }
        });
    }

    /** Result of one GET: the body (kept in memory, or written to a file), or the failure. */
    private static class Fetched {
        byte[] bytes;
        Response<ResponseBody> response;
        Throwable error;

        String text() {
            try {
                return bytes == null ? null : new String(bytes, "UTF-8");
            } catch (IOException e) {
                return null;
            }
        }
    }

    private Fetched fetch(String url, File target) {
        Fetched result = new Fetched();
        long start = System.currentTimeMillis();
        long size = 0;
        int httpCode = 0;
        okhttp3.Response raw = null;
        try {
            Request request = new Request.Builder().url(url).get().build();
            raw = OkHttpClientHelper.getDefaultClient().newCall(request).execute();
            httpCode = raw.code();
            ResponseBody body = raw.body();
            MediaType type = body == null ? null : body.contentType();
            if (raw.isSuccessful() && target != null) {
                File parent = target.getParentFile();
                if (parent != null && !parent.exists() && !parent.mkdirs()) {
                    throw new IOException("cannot create " + parent);
                }
                InputStream in = body.byteStream();
                OutputStream out = new FileOutputStream(target);
                try {
                    byte[] buf = new byte[8192];
                    int n;
                    while ((n = in.read(buf)) != -1) {
                        out.write(buf, 0, n);
                        size += n;
                    }
                } finally {
                    out.close();
                    in.close();
                }
            } else {
                result.bytes = body == null ? new byte[0] : body.bytes();
                size = result.bytes.length;
            }
            okhttp3.Response stripped = raw.newBuilder().body(null).build();
            if (raw.isSuccessful()) {
                result.response = Response.success(ResponseBody.create(type, result.bytes == null ? new byte[0] : result.bytes), stripped);
            } else {
                result.response = Response.error(ResponseBody.create(type, result.bytes), stripped);
                result.error = new retrofit2.HttpException(result.response);
            }
        } catch (Throwable e) {
            result.error = e;
        } finally {
            if (raw != null) {
                raw.close();
            }
        }
        RequestMonitor monitor = requestMonitor;
        if (monitor != null) {
            int code = result.error == null || httpCode != 0 ? httpCode : getExceptionCode(result.error);
            monitor.requestMonitor(url, code, httpCode, System.currentTimeMillis() - start, size);
        }
        return result;
    }

    /** The file for a relative path under base; IOException if the path leads out of base. */
    private static File inside(File base, String relative) throws IOException {
        String root = base.getCanonicalPath() + File.separator;
        File file = new File(base, relative);
        if (!file.getCanonicalPath().startsWith(root)) {
            throw new IOException("outside the cache: " + relative);
        }
        return file;
    }

    private static void removeStale(File dir, String prefix, Set<String> keep, List<String> whiteList) {
        File[] children = dir.listFiles();
        if (children == null) {
            return;
        }
        for (File child : children) {
            String relative = prefix + child.getName();
            if (isWhiteListed(relative, whiteList)) {
                continue;
            }
            if (child.isDirectory()) {
                removeStale(child, relative + "/", keep, whiteList);
                String[] left = child.list();
                if (left != null && left.length == 0) {
                    child.delete();
                }
            } else if (!keep.contains(relative)) {
                child.delete();
            }
        }
    }

    private static boolean isWhiteListed(String relative, List<String> whiteList) {
        for (String entry : whiteList) {
            String e = stripSlash(entry);
            if (e.length() > 0 && (relative.equals(e) || relative.startsWith(e.endsWith("/") ? e : e + "/"))) {
                return true;
            }
        }
        return false;
    }

    private static String md5(File file) {
        if (file == null || !file.exists()) {
            return null;
        }
        try {
            MessageDigest md = MessageDigest.getInstance("MD5");
            InputStream in = new FileInputStream(file);
            try {
                byte[] buf = new byte[8192];
                int n;
                while ((n = in.read(buf)) != -1) {
                    md.update(buf, 0, n);
                }
            } finally {
                in.close();
            }
            StringBuilder hex = new StringBuilder();
            for (byte b : md.digest()) {
                hex.append(Character.forDigit((b >> 4) & 0xf, 16)).append(Character.forDigit(b & 0xf, 16));
            }
            return hex.toString();
        } catch (Exception e) {
            return null;
        }
    }

    private static void deleteTree(File file) {
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                deleteTree(child);
            }
        }
        file.delete();
    }

    private static void writeText(File file, String text) throws IOException {
        OutputStream out = new FileOutputStream(file);
        try {
            out.write(text.getBytes("UTF-8"));
        } finally {
            out.close();
        }
    }

    private static String readText(File file) throws IOException {
        InputStream in = new FileInputStream(file);
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[8192];
            int n;
            while ((n = in.read(buf)) != -1) {
                out.write(buf, 0, n);
            }
            return out.toString("UTF-8");
        } finally {
            in.close();
        }
    }

    private static String stripSlash(String s) {
        while (s.startsWith("/")) {
            s = s.substring(1);
        }
        return s;
    }

    private static boolean isEmpty(String s) {
        return s == null || s.trim().length() == 0;
    }
}
