/*
 * Migrates download records from the legacy DownLoadBean and CourseBean tables into
 * ElnCourseDownloadEntity objects. findOldDownloadDataAll reads each legacy row and copies columns
 * onto same-named entity fields through testReflect. It then adds course data from CourseBean by
 * courseId, sets the save path and downloadType 0, and drops both legacy tables. The list is
 * returned, not saved here. setDao must be called before any query.
 */
package com.tellenia.eln.utils.db;

import android.database.Cursor;
import android.text.TextUtils;

import com.tellenia.bupm.common.utils.BupmUtils;
import com.tellenia.eln.reconstruction.entity.ElnCourseDownloadEntity;
import com.tellenia.eln.reconstruction.entity.ElnDownLoadStatus;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import org.xutils.DbManager;
import org.xutils.common.util.IOUtil;
import org.xutils.common.util.KeyValue;
import org.xutils.common.util.LogUtil;
import org.xutils.db.sqlite.SqlInfo;
import org.xutils.db.table.DbModel;
import org.xutils.ex.DbException;

public class ElnDBUpdateUtil {

	private DbManager dao;
	private static ElnDBUpdateUtil updateUtil;

	/**
	 * Double-checked lazy singleton.
	 */
	public static ElnDBUpdateUtil getInstance() {
		if (updateUtil == null) {
			synchronized (ElnDBUpdateUtil.class) {
				if (updateUtil == null) {
					updateUtil = new ElnDBUpdateUtil();
				}
			}
		}
		return updateUtil;
	}

	/**
	 * Only the first non-null dao is kept; later calls are ignored.
	 */
	public void setDao(DbManager dao) {
		if (this.dao == null) {
			this.dao = dao;
		}
	}

	public boolean tableIsExist(String tableName) throws DbException {
		// Counts sqlite_master entries of type table with the bound name; a count above zero means
		// the table exists.
		SqlInfo sqlInfo = new SqlInfo("SELECT COUNT(*) AS c FROM sqlite_master WHERE type='table' AND name=?");
		sqlInfo.addBindArg(new KeyValue("name", tableName));
		Cursor cursor = dao.execQuery(sqlInfo);
		if (null != cursor) {
			try {
				if (cursor.moveToNext()) {
					int count = cursor.getInt(0);
					if (count > 0) {
						return true;
					}
				}
			} catch (Throwable e) {
				throw new DbException(e);
			} finally {
				// The cursor is closed on every path, including the rethrow.
				IOUtil.closeQuietly(cursor);
			}
		}
		return false;
	}

	public List<ElnCourseDownloadEntity> findOldDownloadDataAll() throws DbException {
		// Returns null, not an empty list, when there is no legacy table to migrate.
		if (!tableIsExist("DownLoadBean")) {
			return null;
		}

		List<ElnCourseDownloadEntity> beans = new ArrayList<ElnCourseDownloadEntity>();
		try {
			StringBuilder result = new StringBuilder();
			result.append("SELECT ").append("*").append(" FROM ").append("\"").append("DownLoadBean").append("\"");
			SqlInfo info = new SqlInfo(result.toString());
			List<DbModel> models = dao.findDbModelAll(info);
			for (DbModel mode : models) {
				if (mode != null) {
					ElnCourseDownloadEntity downLoadBean = new ElnCourseDownloadEntity();
					this.testReflect(downLoadBean, mode);
					// Must run before the drops below, while CourseBean still exists.
					setCousrseTypeNameAndType(downLoadBean);
					if (!TextUtils.isEmpty(downLoadBean.getFileName())) {
						String fileName = BupmUtils.getInstance().cropFileName(downLoadBean.getFileName());
						// The file is assumed to sit under the cache root with its cropped name;
						// ElnDBCourseUtil.checkFileExist falls back to this path.
						downLoadBean.setFileSavePath(ElnDBCourseUtil.get().getCacheRoot() + fileName);
					}
					downLoadBean.setDownloadType(0);
					beans.add(downLoadBean);
				}
			}
			// Reached only if every row converts without a DbException; otherwise both tables stay
			// and the rows gathered so far are returned.
			dropTable("DownLoadBean");
			dropTable("CourseBean");
		} catch (DbException e) {
			e.printStackTrace();
		}
		return beans;
	}

	public void dropTable(String tableName) {
		try {
			if (!tableIsExist(tableName)) {
				return;
			}
			StringBuilder result = new StringBuilder();
			result.append("DROP TABLE ").append("\"").append(tableName).append("\"");
			dao.getDatabase().execSQL(result.toString());
		} catch (DbException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Copies appCourseType, type and fileName from the CourseBean row for this courseId; a
	 * fileName found there replaces the DownLoadBean one. courseTypeName is set from
	 * appCourseType.
	 */
	private void setCousrseTypeNameAndType(ElnCourseDownloadEntity bean) {
		try {
			if (!tableIsExist("CourseBean")) {
				return;
			}
			StringBuilder result = new StringBuilder();
			String where = " courseId=?";
			result.append("SELECT ").append("appCourseType,type,fileName").append(" FROM ").append("\"").append("CourseBean").append("\"").append(" WHERE ").append(where);
			SqlInfo info = new SqlInfo(result.toString());
			info.addBindArg(new KeyValue("courseId", bean.getCourseId()));
			DbModel mode = dao.findDbModelFirst(info);
			if (mode != null) {
				this.testReflect(bean, mode);
				String appCourseTypeName = mode.getString("appCourseType");
				bean.setCourseTypeName(appCourseTypeName);
			}
		} catch (DbException e) {
			e.printStackTrace();
		}

	}
	/**
	 * Sets each declared field that has a same-named column, skipping id and serialVersionUID so
	 * the migrated entity gets a new id. Fields without a column keep their values, and missing
	 * numbers become 0.
	 */
	public void testReflect(Object obj, DbModel mode) {
		// 通过反射取得对象的所有字段
		Class<?> demo = obj.getClass();
		Field[] fs = demo.getDeclaredFields();
		for (int i = 0; i < fs.length; i++) {
			String fieldName = fs[i].getName();
			if (TextUtils.isEmpty(fieldName) || "serialVersionUID".equals(fieldName) || "id".equals(fieldName)) {
				continue;
			}
			if (!mode.getDataMap().containsKey(fieldName)) {
				continue;
			}
			// Types are matched by substring: a primitive prints as "int" and a String field as
			// "class java.lang.String".
			String Type = fs[i].getGenericType().toString();
			fs[i].setAccessible(true);
			if (Type.contains("String")) {
				try {
					fs[i].set(obj, mode.getString(fieldName));
				} catch (Exception e) {
					e.printStackTrace();
					continue;
				}
			}
			if (Type.contains("int")) {
				try {
					fs[i].set(obj, mode.getInt(fieldName, 0));
				} catch (Exception e) {
					e.printStackTrace();
					continue;
				}
			}
			if (Type.contains("long")) {
				LogUtil.e(fieldName);
				try {
					fs[i].set(obj, mode.getLong(fieldName, 0));
				} catch (Exception e) {
					e.printStackTrace();
					continue;
				}
			}
			if (Type.contains("float")) {
				try {
					fs[i].set(obj, mode.getFloat(fieldName, 0));
				} catch (Exception e) {
					e.printStackTrace();
					continue;
				}
			}
			if (Type.contains("boolean")) {
				try {
					fs[i].set(obj, mode.getBoolean(fieldName));
				} catch (Exception e) {
					e.printStackTrace();
					continue;
				}
			}
			if (Type.contains("Date")) {
				try {
					fs[i].set(obj, mode.getDate(fieldName, 0));
				} catch (Exception e) {
					e.printStackTrace();
					continue;
				}
			}
			// The legacy status is stored as an int and mapped back to the enum through match.
			if (Type.contains("ElnDownLoadStatus")) {
				try {
					fs[i].set(obj, ElnDownLoadStatus.match(mode.getInt(fieldName, 0)));
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}

}
