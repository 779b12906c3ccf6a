/*
 * Checks locally cached front-end .js and .html files against a route list fetched from the
 * server, and re-downloads any file that is missing or whose MD5 differs from the route hash.
 * repair fetches the list, compareFile walks it on a pool thread, and downFile fetches one file
 * after isWithinBase confirms its path stays under the cache directory. The caller receives
 * REPAIR_PROGRESS events carrying a total/current JSONObject, and a completed run ends with one
 * NO_REPAIR, SUCCESS_REPAIR or FAIL_REPAIR callback.
 */
package com.tellenia.bupm.biz;

import android.content.Context;
import android.text.TextUtils;

import com.google.gson.reflect.TypeToken;
import com.tellenia.bupm.common.AsyncTaskMgr;
import com.tellenia.bupm.common.cat.CatTool;
import com.tellenia.bupm.common.http.CommonRequest;
import com.tellenia.bupm.common.http.DownLoadRequset;
import com.tellenia.bupm.common.http.HttpCallback2;
import com.tellenia.bupm.interfaces.RequestCallback;
import com.m.cenarius.resourceproxy.cache.InternalCache;
import com.m.cenarius.route.Route;
import com.m.cenarius.route.RouteManager;
import com.m.cenarius.utils.GsonHelper;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.lang.reflect.Type;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.util.IOUtil;
import org.xutils.common.util.LogUtil;
import org.xutils.common.util.MD5;

public class RepairBiz {

    /**
     * Status codes passed as the first argument of RequestCallback.done. Only REPAIR_PROGRESS
     * carries a payload; the others are sent with null.
     */
    public static final int NO_REPAIR = 0;//不需要修复
    public static final int SUCCESS_REPAIR = 1;//修复完成
    public static final int FAIL_REPAIR = 2;//修复失败
    public static final int REPAIR_PROGRESS = 4;//修复中
    public static final String TOTAL = "total";
    public static final String CURRENT = "current";

    /**
     * 修复前端js、html文件
     */
    public void repair(final Context context, final RequestCallback callback) {

        // 下载route文件
        String url = RouteManager.getInstance().cenariusRoutesUrl + RouteManager.routeUrl;
        // Signals the start before the route list is known, so total and current are both 0.
        callback.done(REPAIR_PROGRESS, getProgressObject(0, 0));

        CommonRequest.requestRoute(context, url, new HttpCallback2() {
            @Override
            public void onSuccess(String result) {
                if (!TextUtils.isEmpty(result)) {

                    GsonHelper gsonHelper = GsonHelper.getInstance();
                    Type type = new TypeToken<List<Route>>() {
                    }.getType();
                    // Gson reads the body as a JSON array of Route. If the body is empty or the
                    // list has no entries, no callback follows the initial progress event.
                    final List<Route> routes = (List<Route>) gsonHelper.gson.fromJson(result, type);
                    if (routes != null && routes.size() > 0) {
                        compareFile(routes, callback);
                    }
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                // A failed route request reports FAIL_REPAIR with no payload, and no file is
                // checked.
                callback.done(FAIL_REPAIR, null);
            }
        });
    }


    private void compareFile(final List<Route> routes, final RequestCallback callback) {


        // File reads, hashing and synchronous downloads happen inside this Runnable. Callbacks
        // from here are therefore made on whatever thread runOnThreadPool uses.
        AsyncTaskMgr.getInstance().runOnThreadPool(new Runnable() {
            @Override
            public void run() {
                // Stays NO_REPAIR unless a file was re-downloaded, or a file had entered repair
                // before an exception.
                int result = NO_REPAIR;
                int routesSize = routes.size();
                // One-based index of the current route. Every path through the loop advances it
                // once, so 3 routes report current 1, 2 and 3.
                int now = 1;
                String DOWNLOAD_URL = RouteManager.getInstance().cenariusDownloadRoutesUrl;
                String BASE_PATH = InternalCache.getInstance().wwwCachePath();
                for (Route route : routes) {

                    boolean fileErro = false;
                    try {

                        // Null entries, and entries without a file or hash or not ending in .js or
                        // .html, count as progress but are not checked.
                        if (route == null) {
                            if (callback != null) {
                                callback.done(REPAIR_PROGRESS, getProgressObject(routesSize, now));
                            }
                            now++;
                            continue;
                        }
                        LogUtil.e("repair_count:" + route.file + "---" + now + "/" + routesSize);
                        // A null file or hash makes trim throw. The catch below handles it, and
                        // the loop moves on to the next route.
                        String file = route.file.trim();
                        String hash = route.hash.trim();

                        if (TextUtils.isEmpty(file) || TextUtils.isEmpty(hash) ||
                                !(file.endsWith(".js") || file.endsWith(".html"))) {
                            if (callback != null) {
                                callback.done(REPAIR_PROGRESS, getProgressObject(routesSize, now));
                            }
                            now++;
                            continue;
                        }
                        LogUtil.e("repair_check:" + route.file + "---" + now + "/" + routesSize);
                        File fileContent = InternalCache.getInstance().file(route);

                        String fileHash = null;
                        // A missing file is reported through CatTool and marked for download. A
                        // failure of the report itself is only logged.
                        if (fileContent == null || !fileContent.exists()) {
                            fileErro = true;
                            try {
                                CatTool.onNativeCatCrashed("一键修复：文件丢失", "repair_exception:" + route.file + ",type:文件丢失");
                            } catch (Exception e) {
                                LogUtil.d(e.toString());
                            }
                        } else {
                            fileHash = MD5.md5(fileContent);
                            if (!TextUtils.isEmpty(route.hash) && !route.hash.equals(fileHash)) {
                                fileErro = true;
                                try {
                                    CatTool.onNativeCatCrashed("一键修复：文件损坏", "repair_exception:" + route.file + ",fileHash:" + fileHash + "type:文件损坏,fileContent:" + IOUtil.readStr(new FileInputStream(fileContent)));
                                } catch (IOException e) {
                                    LogUtil.d(e.toString());
                                }
                            }
                        }
                        if (fileErro) {
                            // On a failed download, downFile has already sent FAIL_REPAIR. The run
                            // stops here with no final result callback, and the remaining routes
                            // go unchecked.
                            if (!downFile(route, DOWNLOAD_URL, BASE_PATH, routesSize, now, callback)) {
                                return;
                            }
                            result = SUCCESS_REPAIR;
                        } else {
                            if (callback != null) {
                                callback.done(REPAIR_PROGRESS, getProgressObject(routesSize, now));
                            }
                        }

                    } catch (Exception e) {
                        // 已进入修复流程的文件仍按已修复处理
                        if (fileErro) {
                            result = SUCCESS_REPAIR;
                        }
                        if (!TextUtils.isEmpty(route.file)) {
                            LogUtil.e("repair_error:" + route.file + e.toString());
                        }
                    }
                    now++;
                }
                if (callback != null) {
                    callback.done(result, null);
                }

            }
        });

    }

    /**
     * Builds, for example, {"total":5,"current":2} from (5, 2). Returns null only if put throws
     * JSONException.
     */
    private JSONObject getProgressObject(int total, int current) {
        JSONObject object = null;
        try {
            object = new JSONObject();
            object.put(TOTAL, total);
            object.put(CURRENT, current);
        } catch (JSONException e) {
            e.printStackTrace();
            object = null;
        }
        return object;
    }


    /**
     * Downloads downloadUrl plus route.file into basePath/route.file and accepts the file only if
     * its MD5 equals route.hash. Success sends one progress event. Any failure sends FAIL_REPAIR
     * and returns false, including an exception or a path outside basePath.
     */
    private boolean downFile(Route route, String downloadUrl, String basePath, int routeSize, int now, RequestCallback callback) {
        boolean downFileState = false;
        try {

            String url = downloadUrl + route.file;
            String localPath = basePath + File.separator + route.file;
            File file = isWithinBase(basePath, localPath) ? DownLoadRequset.downloadFileSync(url, localPath) : null;
            if (file != null && file.exists()) {
                String hash = MD5.md5(file);
                if (!TextUtils.isEmpty(hash) && hash.equals(route.hash)) {
                    if (callback != null) {
                        callback.done(REPAIR_PROGRESS, getProgressObject(routeSize, now));
                    }
                    downFileState = true;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (!downFileState && callback != null) {
            callback.done(FAIL_REPAIR, null);
        }
        return downFileState;
    }

    /**
     * Compares canonical paths, so ".." segments are resolved first: route.file "../x.js" points
     * above the base and fails the check. The trailing separator keeps a sibling directory such as
     * "www2" from matching a base "www".
     */
    private static boolean isWithinBase(String basePath, String localPath) throws IOException {
        String base = new File(basePath + File.separator).getCanonicalPath();
        if (!base.endsWith(File.separator)) {
            base = base + File.separator;
        }
        String target = new File(localPath).getCanonicalPath();
        return target.startsWith(base);
    }

}
