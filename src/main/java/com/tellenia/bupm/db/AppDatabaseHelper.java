/*
 * Opens the app's local SQLite database through SQLiteOpenHelper, which compares the version
 * stored in the file with the version passed in. When the database is first created, onCreate runs
 * the CREATE TABLE IF NOT EXISTS statement that DBConstants builds for each table; when the
 * version rises, onUpgrade only adds the alarm task table. DBUtil keeps one instance of this
 * helper and deletes the file when its recorded version falls behind, so a full rebuild always
 * goes through onCreate.
 */
package com.tellenia.bupm.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import org.xutils.common.util.LogUtil;

/**
 * 系统所有本地数据库类
 */
public class AppDatabaseHelper extends SQLiteOpenHelper {

    private static final String TAG = AppDatabaseHelper.class.getSimpleName();
    /**
     * 本地数据库名称
     */
    public static final String DATABASE_NAME = "app.db";

    /**
     * 需要重新初始化数据库时，需要修改DATABASE_VERSION值
     */
    public static final int DATABASE_VERSION = 20;

    private Context context;

    public AppDatabaseHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
        super(context, name, factory, version);
        this.context = context;
    }

    /**
     * 使用默认数据库名称和版本
     * @param context              上下文
     */
    public AppDatabaseHelper(Context context) {
        // DATABASE_VERSION is also the number that DBUtil.checkDatabase compares against, so
        // raising it makes that method delete app.db, and the next open rebuilds every table here
        // through onCreate.
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
        this.context = context;
    }

    @Override
    public void onCreate(SQLiteDatabase sqLiteDatabase) {
        LogUtil.i(TAG+"开始创建数据库");
        sqLiteDatabase.execSQL(DBConstants.TableAccount.getCreateSQL());
        sqLiteDatabase.execSQL(DBConstants.TableLatelySearch.getCreateSQL());
        sqLiteDatabase.execSQL(DBConstants.TableLog.getCreateSQL());
        sqLiteDatabase.execSQL(DBConstants.TableProduct.getCreateSQL());
        sqLiteDatabase.execSQL(DBConstants.TableLaunch.getCreateSQL());
        sqLiteDatabase.execSQL(DBConstants.TableHomeAds.getCreateSQL());
        sqLiteDatabase.execSQL(DBConstants.TableWelcomeAds.getCreateSQL());
        sqLiteDatabase.execSQL(DBConstants.TableTableUpdateInfo.getCreateSQL());
        sqLiteDatabase.execSQL(DBConstants.TableSalesPromotion.getCreateSQL());
        sqLiteDatabase.execSQL(DBConstants.TableWirelessFlashNews.getCreateSQL());
        sqLiteDatabase.execSQL(DBConstants.TableMyNews.getCreateSQL());
        sqLiteDatabase.execSQL(DBConstants.TableStatistics.getCreateSQL());
        sqLiteDatabase.execSQL(DBConstants.TableCountry.getCreateSQL());
        sqLiteDatabase.execSQL(DBConstants.TableCompany.getCreateSQL());
        sqLiteDatabase.execSQL(DBConstants.TableRegion.getCreateSQL());

        sqLiteDatabase.execSQL(DBConstants.TableTheme.getCreateSQL());

        //闹钟任务
        sqLiteDatabase.execSQL(DBConstants.TableAlarmTask.getCreateSQL());



        LogUtil.i(TAG+"创建数据库完毕");
    }

    @Override
    public void onUpgrade(SQLiteDatabase sqLiteDatabase, int oldVersion, int newVersion) {

        LogUtil.i(TAG+"开始升级数据库");

        // Ignores oldVersion and newVersion: every upgrade from any earlier version only creates
        // the alarm task table, and IF NOT EXISTS leaves that table untouched when it is already
        // there; all other tables keep their old schema.
        sqLiteDatabase.execSQL(DBConstants.TableAlarmTask.getCreateSQL());
        LogUtil.i(TAG+"结束升级数据库");

    }
}
