package org.renrerel.statistics.impl;

import android.content.Context;

import com.tellenia.bupm.common.cat.CatTool;

import java.util.HashMap;

/**
 * CatTool使用的用户行为统计服务：每次上传附带CatTool.m_map中的公共参数
 */
public class CatStatisticsService extends DefaultStatisticsService {

    public CatStatisticsService(Context context, String dbName, String url, int uploadCount, int maxCount,
                                int uploadInterval) {
        super(context, dbName, url, uploadCount, maxCount, uploadInterval);
    }

    @Override
    protected HashMap<String, String> defaultParams() {
        return new HashMap<String, String>(CatTool.m_map);
    }
}
