/*
 * Hands out database handles from one lazily created AppDatabaseHelper. Through checkDatabase, it
 * deletes the database files when the version saved in preferences is below
 * AppDatabaseHelper.DATABASE_VERSION.
 */
package com.tellenia.bupm.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.tellenia.bupm.common.TelleniaPreferenceManager;

import org.xutils.common.util.LogUtil;

/**
 * 系统数据库工具类
 */
public class DBUtil {

	private static final String TAG = DBUtil.class.getSimpleName();
	/**
	 * Created on the first getDB call with that call's context and never reset; contexts passed
	 * later are ignored.
	 */
	private static AppDatabaseHelper dbHelper = null;

	/**
	 * 获取数据库写权限实例
	 * @param ctx 上下文
	 */
	public static SQLiteDatabase getDB(Context ctx) {
		return getDB(ctx, true);
	}

	/**
	 * 获取数据库访问权
	 * @param ctx 上下文
	 * @param isWritable true 写权限 false 读权限
	 */
	public static SQLiteDatabase getDB(Context ctx, boolean isWritable) {
		if (dbHelper == null) {
			dbHelper = new AppDatabaseHelper(ctx);
		}
		return isWritable ? dbHelper.getWritableDatabase() : dbHelper
				.getReadableDatabase();
	}

	public static void checkDatabase(Context ctx){
		// For example, a saved version of 19 against 20 deletes app.db and Message, records 20 and
		// resets the skin flag to normal; dbHelper is not reset, so a handle already opened
		// through getDB stays on the deleted file.
		if(TelleniaPreferenceManager.instance().getDatabaseVersion(ctx) < AppDatabaseHelper.DATABASE_VERSION){
			ctx.deleteDatabase(AppDatabaseHelper.DATABASE_NAME);
			// 删除老版本的消息盒子数据库Message
			ctx.deleteDatabase("Message");
			LogUtil.d(TAG+"删除旧数据库");
			TelleniaPreferenceManager.instance().setDatabaseVersion(ctx, AppDatabaseHelper.DATABASE_VERSION);
			//每次删除数据库后还原到正常皮肤
			TelleniaPreferenceManager.instance().saveSkinFlag(ctx, "normal");
		}
	}
}
