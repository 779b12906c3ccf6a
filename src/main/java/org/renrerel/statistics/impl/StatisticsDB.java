package org.renrerel.statistics.impl;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;

/**
 * 待上传的统计记录表：每条记录一段JSON文本，按写入顺序读取，上传成功后按id删除
 */
public class StatisticsDB {

    private static final String TABLE = "statistics";
    private static final String COLUMN_ID = "id";
    private static final String COLUMN_CONTENT = "content";

    private final SQLiteDatabase db;

    public StatisticsDB(SQLiteDatabase db) {
        this.db = db;
        db.execSQL("CREATE TABLE IF NOT EXISTS " + TABLE + " (" + COLUMN_ID
                + " INTEGER PRIMARY KEY AUTOINCREMENT, " + COLUMN_CONTENT + " TEXT)");
    }

    /**
     * @return 记录条数
     */
    public int count() {
        return (int) DatabaseUtils.queryNumEntries(db, TABLE);
    }

    /**
     * 写入一条记录
     *
     * @return 新记录的id，失败为-1
     */
    public long push(String json) {
        ContentValues values = new ContentValues();
        values.put(COLUMN_CONTENT, json);
        return db.insert(TABLE, null, values);
    }

    /**
     * 按写入顺序读出最早的记录，最多ids.length条
     *
     * @param ids     读出记录的id
     * @param records 读出记录的内容
     * @return 读出的条数
     */
    public int read(int[] ids, String[] records) {
        int max = Math.min(ids.length, records.length);
        Cursor cursor = db.query(TABLE, new String[]{COLUMN_ID, COLUMN_CONTENT}, null, null,
                null, null, COLUMN_ID + " ASC", String.valueOf(max));
        int count = 0;
        try {
            while (count < max && cursor.moveToNext()) {
                ids[count] = cursor.getInt(0);
                records[count] = cursor.getString(1);
                count++;
            }
        } finally {
            cursor.close();
        }
        return count;
    }

    /**
     * 删除ids[offset]起的count条记录
     */
    public void delete(int[] ids, int offset, int count) {
        db.beginTransaction();
        try {
            for (int i = offset; i < offset + count; i++) {
                db.delete(TABLE, COLUMN_ID + " = ?", new String[]{String.valueOf(ids[i])});
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    /**
     * 结束使用；数据库本身由调用方关闭
     */
    public void close() {
    }
}
