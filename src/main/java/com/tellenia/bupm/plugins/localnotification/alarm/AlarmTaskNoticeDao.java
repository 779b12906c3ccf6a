/*
 * Stores reminder entities in the SQLite table t_alarmTasks through the database handle given to
 * the constructor, one row per entity with its _id and its attributeContent text. Read methods
 * turn rows into AlarmTaskNoticeEntity objects. Filtering is done in memory: query loads every row
 * through getListAll and keeps those whose getAttributeMap agrees with the filter entity's map,
 * and delete then removes each match by its _id.
 */
package com.tellenia.bupm.plugins.localnotification.alarm;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.tellenia.bupm.entity.AlarmTaskNoticeEntity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import org.xutils.common.util.LogUtil;

public class AlarmTaskNoticeDao {
	private SQLiteDatabase db = null;
	private String tabName = "t_alarmTasks";

	public AlarmTaskNoticeDao(SQLiteDatabase db) {
		this.db = db;
	}

	/**
	 * Filters on an alarmTaskId column rather than _id; the returned cursor stays open and the
	 * caller must close it.
	 */
	public Cursor query2(AlarmTaskNoticeEntity entity) {
		Cursor c = db.query(tabName, null, "alarmTaskId=?",
				new String[] { "" + entity.alarmTaskId }, null, null, null,
				null);
		return c;
	}

	/**
	 * 实体类动态查询
	 */
	public List<AlarmTaskNoticeEntity> query(AlarmTaskNoticeEntity entity) {
		// A null entity or map returns null, not an empty list; delete relies on this to return
		// false.
		if (entity == null || entity.getAttributeMap() == null) {
			return null;
		}
		List<AlarmTaskNoticeEntity> relist = new ArrayList<AlarmTaskNoticeEntity>();
		HashMap<String, String> filterAttributes = entity.getAttributeMap();
		Set<String> sets = filterAttributes.keySet();
		List<AlarmTaskNoticeEntity> list = getListAll();
		// Every row is read and compared in memory, so cost grows with the table size.
		for (AlarmTaskNoticeEntity temp : list) {
			boolean isdot = true;
			HashMap<String, String> atts = temp.getAttributeMap();
			for (Iterator<String> it = sets.iterator(); it.hasNext();) {
				String key = it.next();
				// Per filter key: the row must have the key; a null filter value accepts any
				// stored value; otherwise the values must be equal. For example a filter
				// {type:"a", id:null} keeps {type:"a", id:"7"} but drops {type:"b"} and any row
				// lacking id. An empty filter keeps every row.
				if (atts.containsKey(key)) {
					String o1 = atts.get(key);
					String o2 = filterAttributes.get(key);
					if (o2 == null) {
						continue;
					}
					// A null stored value o1 makes equals false, so the row is dropped.
					if (o2.equals(o1)) {
						continue;
					} else {
						isdot = false;
						break;
					}
				} else {
					isdot = false;
					break;
				}
			}
			if (isdot) {
				relist.add(temp);
			}
		}
		return relist;
	}

	public AlarmTaskNoticeEntity getEntity(String id) {

		return null;

	}

	public boolean update(AlarmTaskNoticeEntity entity) {

		return false;
	}

	public long insert(AlarmTaskNoticeEntity entity) {
		ContentValues values = new ContentValues();
		values.put("attributeContent", entity.attributeContent);
		// Only attributeContent is written and the database assigns _id; the result is the new row
		// id, or -1 when SQLiteDatabase.insert fails.
		return db.insert(tabName, null, values);
	}

	public boolean deleteById(AlarmTaskNoticeEntity entity) {
		// Matches the entity's id field against _id; true only when at least one row was deleted.
		return db.delete(tabName, "_id=?", new String[] { entity.id + "" }) > 0;
	}

	/**
	 * 实体类删除
	 */
	public boolean delete(AlarmTaskNoticeEntity entity) {
		// One delete per matched row, each by its own _id; an empty match list returns false just
		// as a null one does.
		List<AlarmTaskNoticeEntity> list = query(entity);
		if (list == null) {
			return false;
		}
		int row = 0;
		for (AlarmTaskNoticeEntity temp : list) {
			row += db.delete(tabName, "_id=?", new String[] { temp.id + "" });
		}
		return row > 0;
	}

	public List<AlarmTaskNoticeEntity> getList(String id) {

		return null;
	}

	public List<AlarmTaskNoticeEntity> getListAll() {
		List<AlarmTaskNoticeEntity> list = new ArrayList<AlarmTaskNoticeEntity>();
		Cursor c = db.query(tabName, null, null, null, null, null, null, null);

		try {
			// Rows are walked by count from the first row; an exception or OutOfMemoryError stops
			// the walk and returns what was collected so far, never null.
			if (c.getCount() != 0) {
				c.moveToFirst();
				for (int i = 0; i < c.getCount(); i++) {
					AlarmTaskNoticeEntity entity = new AlarmTaskNoticeEntity();
					entity.id = c
							.getLong(c.getColumnIndexOrThrow("_id"));
					entity.attributeContent = c.getString(c
							.getColumnIndexOrThrow("attributeContent"));
					list.add(entity);
					c.moveToNext();
				}
			}
		} catch (Exception e) {
			LogUtil.e(""+e.toString());
		} catch (OutOfMemoryError e) {
			LogUtil.e(""+e.toString());
		} finally {
			if (c != null) {
				c.close();
			}
		}
		return list;
	}
	/**
	 * 获取前top 条数限制为10条
	 */
	public List<AlarmTaskNoticeEntity> getListTop10() {
		List<AlarmTaskNoticeEntity> list = new ArrayList<AlarmTaskNoticeEntity>();
		// Orders by _id descending with limit "0,10" (offset 0, at most 10 rows), so it returns
		// the rows with the ten largest _id values, largest first.
		Cursor c = db.query(tabName, null, null, null, null, null, "_id  desc", "0,10");

		try {
			if (c.getCount() != 0) {
				c.moveToFirst();
				for (int i = 0; i < c.getCount(); i++) {
					AlarmTaskNoticeEntity entity = new AlarmTaskNoticeEntity();
					entity.id = c
							.getLong(c.getColumnIndexOrThrow("_id"));
					entity.attributeContent = c.getString(c
							.getColumnIndexOrThrow("attributeContent"));
					list.add(entity);
					c.moveToNext();
				}
			}
		} catch (Exception e) {
			LogUtil.e(""+e.toString());
		} catch (OutOfMemoryError e) {
			LogUtil.e(""+e.toString());
		} finally {
			if (c != null) {
				c.close();
			}
		}
		return list;
	}

	public void deleteData() {
		// A null where clause deletes every row; the deleted count is discarded.
		db.delete(tabName, null, null);
	}
}
