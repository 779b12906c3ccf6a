/*
 * Singleton monitor service built on BaseMonitorService with the AppConstants CAT_appid, whose
 * union id comes from CatTool.getDpid and falls back to "ANONYMOUS" when that id is null or empty.
 */
package org.renrerel.cat.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.tellenia.bupm.common.cat.CatTool;
import com.tellenia.bupm.constants.AppConstants;

import org.renrerel.monitor.impl.BaseMonitorService;

public class DefaultMonitorService extends BaseMonitorService {
    private static DefaultMonitorService s_service;
    private static final int appId = AppConstants.CAT_appid;
    final SharedPreferences prefs;
    private Context context;

    /**
     * Only the first caller's context is kept; later calls return that same instance whatever
     * context they pass.
     */
    public static DefaultMonitorService getIntance(Context context) {
        if (s_service == null) {
            synchronized (DefaultMonitorService.class) {
                if (s_service == null) {
                    s_service = new DefaultMonitorService(context);
                }
            }
        }
        return s_service;
    }

    private DefaultMonitorService(Context context) {
        super(context, appId);
        this.context = context;
        // Mode 0 is Context.MODE_PRIVATE, and the file is named after the package.
        prefs = context.getSharedPreferences(context.getPackageName(), 0);

    }

    @Override
    protected String getUnionid() {
        String id = CatTool.getDpid();
        return TextUtils.isEmpty(id) ? "ANONYMOUS" : id;
    }
}
