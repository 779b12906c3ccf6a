/*
 * Lets xUtils store ElnDownLoadStatus fields as INTEGER columns by saving the status int and
 * rebuilding the value when rows are read.
 */
package com.tellenia.eln.xutilsdownload;

import android.database.Cursor;

import com.tellenia.eln.reconstruction.entity.ElnDownLoadStatus;

import org.xutils.db.converter.ColumnConverter;
import org.xutils.db.sqlite.ColumnDbType;

/**
 * 存取DownLoadStatus对象的列转换器.
 */
public class ElnDownloadStateConverter implements ColumnConverter<ElnDownLoadStatus> {

    @Override
    public ElnDownLoadStatus getFieldValue(Cursor cursor, int index) {
        // The stored int is turned back into a status through ElnDownLoadStatus.match.
        return ElnDownLoadStatus.match(cursor.getInt(index));
    }

    @Override
    public Object fieldValue2DbValue(ElnDownLoadStatus fieldValue) {
        return fieldValue.status;
    }

    @Override
    public ColumnDbType getColumnDbType() {
        return ColumnDbType.INTEGER;
    }
}
