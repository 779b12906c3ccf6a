/*
 * Per-user cache path builders and database access for course download rows and play records,
 * through a single xUtils DbManager handed in by setDao. Download rows are keyed by courseId plus
 * downloadType. The selector helpers build queries that the public methods run; they return null
 * when no dao is set or a DbException occurs. Every path getter reads the user id from
 * BupmApplication.userBean, so a user must be present before they are called.
 */
package com.tellenia.eln.utils.db;

import android.text.TextUtils;

import com.tellenia.bupm.BupmApplication;
import com.tellenia.bupm.common.utils.BupmUtils;
import com.tellenia.eln.bean.ElnCoursePlayBean;
import com.tellenia.eln.reconstruction.entity.ElnCourseDownloadEntity;
import com.tellenia.eln.reconstruction.entity.ElnDownLoadStatus;
import com.tellenia.eln.utils.ElnOtherutil;
import com.tellenia.eln.utils.ElnUrl;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.xutils.DbManager;
import org.xutils.common.util.LogUtil;
import org.xutils.db.Selector;
import org.xutils.db.sqlite.WhereBuilder;
import org.xutils.db.table.DbModel;
import org.xutils.ex.DbException;

public class ElnDBCourseUtil {
	private static final String TAG = ElnDBCourseUtil.class.getSimpleName();
	/**
	 * Stays null until setDao is called; the selector helpers then return null, so most queries
	 * answer null.
	 */
	private DbManager dao;
	private static ElnDBCourseUtil instance;

	/**
	 * Synchronized lazy singleton; get() does not set the dao.
	 */
	public synchronized static ElnDBCourseUtil get() {
		if (instance == null) {
			instance = new ElnDBCourseUtil();
		}
		return instance;
	}

	public void setDao(DbManager dao) {
		this.dao = dao;
	}

	/**
	 * 图片缓存目录
	 */
	public String getImageCacheRoot() {
		return ElnUrl.CACHE_FILE_PATH + BupmApplication.userBean.getUserId() + "/imageCache/";
	}

	/**
	 * Each root ends with a slash, so a file name can be appended directly.
	 */
	public String getCourseFileRoot() {

		return ElnUrl.CACHE_FILE_PATH + BupmApplication.userBean.getUserId() + "/course/";
	}

	public String getCacheRoot() {

		return ElnUrl.CACHE_FILE_PATH + BupmApplication.userBean.getUserId() + "/cache/";
	}

	public String getLogRoot() {

		return ElnUrl.CACHE_FILE_PATH + BupmApplication.userBean.getUserId() + "/log/";
	}

	/**
	 * A name prefix, not a directory: appending courseId "42" gives ".../course/Course_42".
	 */
	public String getCourseZipFileRoot() {
		return getCourseFileRoot() + "Course_";
	}

	public String getInfortmationFileRoot() {
		return getCourseFileRoot() + "Information_";
	}

	/**
	 * Type 0 maps to the Course_ prefix; any other value, not only 1, maps to Information_.
	 */
	public String getZipFileRoot(int downloadType) {
		if (downloadType == 0) {
			return getCourseZipFileRoot();
		} else {
			return getInfortmationFileRoot();
		}
	}

	/**
	 * Both conditions are ANDed, so one course can have one row per downloadType.
	 */
	private Selector<ElnCourseDownloadEntity> getSelectorByCourseIDAndDownloadType(String courseId, int downType) {
		Selector<ElnCourseDownloadEntity> selector = null;
		if (dao == null) {
			return null;
		}
		try {
			selector = dao.selector(ElnCourseDownloadEntity.class).where("courseId", "=", courseId).and("downloadType", "=", downType);
		} catch (DbException e) {
			e.printStackTrace();
		}
		return selector;
	}

	/**
	 * Statuses are ORed on one column: (1, 3) gives where status=1 or status=3. A varargs call
	 * with no values passes an empty array, the loop adds no where clause, and every row matches.
	 */
	private Selector<ElnCourseDownloadEntity> getCourseDownLoadSelector(String columnName, int... status) {
		Selector<ElnCourseDownloadEntity> selector = null;
		if (dao == null) {
			return null;
		}
		try {
			selector = dao.selector(ElnCourseDownloadEntity.class);
			if (status == null) {
				return selector;
			}
			for (int i = 0, len = status.length; i < len; i++) {
				if (i == 0) {
					selector = selector.where(columnName, "=", status[0]);
				} else {
					selector = selector.or(columnName, "=", status[i]);
				}
			}
		} catch (DbException e) {
			e.printStackTrace();
		}
		return selector;
	}

	/**
	 * Returns the first matching row, or null if there is none, no dao, or a query error.
	 */
	public ElnCourseDownloadEntity queryDownLoadBeanById(String courseId, int downType) {
		Selector<ElnCourseDownloadEntity> selector = getSelectorByCourseIDAndDownloadType(courseId, downType);
		if (selector == null) {
			return null;
		}
		try {
			return selector.findFirst();
		} catch (DbException e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * Same lookup, but returns only the named columns as a DbModel.
	 */
	public DbModel queryDownLoadBeanById(String courseId, int downType,
			String... columnName) {
		Selector<ElnCourseDownloadEntity> selector = getSelectorByCourseIDAndDownloadType(courseId, downType);
		if (selector == null) {
			return null;
		}
		try {
			return selector.select(columnName).findFirst();
		} catch (DbException e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * 根据下载状态查询下载条目
	 *
	 * @param status
	 * @return 集合为空说明没有下载条目
	 */
	public List<ElnCourseDownloadEntity> getDownStatusBean(int... status) {
		// With no statuses this returns every download row; null means no dao or a query error,
		// not "no rows".
		return getDownStatusBean(null, status);
	}

	/**
	 * 根据下载状态查询下载条目
	 *
	 * @param status
	 * @return 集合为空说明没有下载条目
	 */
	public synchronized List<ElnCourseDownloadEntity> getDownStatusBean(OrderByColumn orderBy,
			int... status) {
		// Synchronized on the singleton.
		Selector<ElnCourseDownloadEntity> selector = getCourseDownLoadSelector("status", status);
		if (selector == null) {
			return null;
		}
		if (orderBy != null) {
			// OrderByColumn(String) leaves desc false, so both lists below sort ascending.
			selector.orderBy(orderBy.getColumnName(), orderBy.isDesc());
		}
		try {
			return selector.findAll();
		} catch (DbException e) {
			e.printStackTrace();
		}
		return null;
	}

	/***
	 * 获取下载队列数据
	 */
	public List<ElnCourseDownloadEntity> getLoadingModulList() {
		// Unfinished downloads, oldest created first.
		return getDownStatusBean(new OrderByColumn("downLoadCreateTime"),
				ElnDownLoadStatus.Downloading.status,
				ElnDownLoadStatus.Pause.status,
				ElnDownLoadStatus.Failed.status,
				ElnDownLoadStatus.WAITING.status);

	}

	/***
	 * 获取缓存完成数据
	 */
	public List<ElnCourseDownloadEntity> getLoadedModulList() {
		// Finished downloads, earliest completed first.
		return getDownStatusBean(new OrderByColumn("downLoadStopTime"),
				ElnDownLoadStatus.Success.status);
	}

	/**
	 * 存储下载进度
	 *
	 * @param bean
	 */
	public ElnCourseDownloadEntity saveDownBean(ElnCourseDownloadEntity bean) {
		// Upsert keyed by courseId and downloadType; any exception, including a missing dao,
		// returns null.
		LogUtil.d("start:saveDownBean-->" + bean.getStatus());
		try {
			ElnCourseDownloadEntity beanItem = queryDownLoadBeanById(bean.getCourseId(), bean.getDownloadType());
			if (beanItem == null) {
				// New row: the create time is stamped and saveBindingId writes the generated id
				// back into bean.
				bean.setDownLoadCreateTime(System.currentTimeMillis());
				dao.saveBindingId(bean);
				return bean;
			} else {
				// Existing row: reusing its id and original create time makes the update overwrite
				// that row. The method returns the stored entity read before the update, not bean.
				bean.setId(beanItem.getId());
				bean.setDownLoadCreateTime(beanItem.getDownLoadCreateTime()); //保持创建时间不更改
				dao.update(bean);
				return beanItem;
			}
		} catch (Exception e) {
			e.printStackTrace();
			LogUtil.d("stop:saveDownBean-->error:" + e.toString());
			LogUtil.d("stop:saveDownBean");
		}
		return null;
	}

	/**
	 * 将进行状态的下载修改为失败状态
	 */
	public List<ElnCourseDownloadEntity> chageDwonStatus() {
		// Each Downloading row becomes Failed, writing only the status column; the result is then
		// every download row.
		Selector<ElnCourseDownloadEntity> selector = getCourseDownLoadSelector("status", ElnDownLoadStatus.Downloading.status);
		if (selector == null) {
			return null;
		}
		try {
			List<ElnCourseDownloadEntity> beans = selector.findAll();
			if (beans != null) {
				for (ElnCourseDownloadEntity bean : beans) {
					bean.setStatus(ElnDownLoadStatus.Failed);
					dao.update(bean, "status");
				}
			}
			return getDownStatusBean();
		} catch (DbException e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * 根据CourseId 删除
	 *
	 * @param courseId
	 */
	public void deleteDownBean(String courseId, int downType) {
		// Removes every row matching both keys; files on disk are untouched.
		try {
			dao.delete(ElnCourseDownloadEntity.class, WhereBuilder.b("courseId", "=", courseId).and("downloadType", "=", downType));
		} catch (DbException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 遍历已下载完成条目，查看是否存在
	 */
	public void checkFileExist() {
		// Only Success rows are checked. A zip is checked at its extraction folder: type 0, course
		// "42" gives ".../course/Course_42", H5 needs a non-empty getH5Path result, and others
		// need a non-empty extracted list. Other files count if they are under the course root or
		// at fileSavePath.
		boolean isExist = true;
		List<ElnCourseDownloadEntity> downloadBeans = getDownStatusBean();
		if (downloadBeans != null) {
			for (ElnCourseDownloadEntity bean : downloadBeans) {
				if (bean.getStatus() != ElnDownLoadStatus.Success) {
					continue;
				}
				isExist = true;
				if (bean.getFileName().endsWith(".zip")) {
					String path = getZipFileRoot(bean.getDownloadType()) + bean.getCourseId();
					if ("H5".equals(bean.getCourseTypeName())) {
						String filePath = ElnOtherutil.getH5Path(path);
						isExist = !TextUtils.isEmpty(filePath);
					} else {
						ArrayList<String> filePathZip = ElnOtherutil.checkZipExtractFileExist(path);
						isExist = filePathZip != null && filePathZip.size() > 0;
					}
				} else {
					String cachroot = get().getCourseFileRoot();
					String fileName = BupmUtils.getInstance().cropFileName(bean.getFileName());
					String filePath = cachroot + fileName;
					File file = new File(filePath);
					// A download moved over from the old tables keeps its file where it was saved,
					// under the cache root (fileSavePath).
					isExist = file.exists() || (!TextUtils.isEmpty(bean.getFileSavePath()) && new File(bean.getFileSavePath()).exists());
				}
				// Only the database row is dropped; no file is deleted.
				if (!isExist) {
					deleteDownBean(bean.getCourseId(), bean.getDownloadType());
				}
			}
		}
	}



	/**
	 * 查询上次播放记录
	 *
	 * @param courseId
	 */
	public ElnCoursePlayBean queryCoursePlayBean(String courseId) {
		// First play record for the course, or null if none or on any exception.
		ElnCoursePlayBean bean = null;
		try {
			bean = dao.selector(ElnCoursePlayBean.class).where("courseId", "=", courseId).findFirst();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return bean;
	}
	/**
	 * 保存或更新播放记录
	 *
	 * @param elnCoursePlayBean
	 * @param configs
	 */
	public void savePlayorUpdatePlay(ElnCoursePlayBean elnCoursePlayBean, String... configs) {
		// Upsert by courseId: a new record is saved whole, while an existing one gets its id
		// copied and only the columns named in configs passed to update.
		ElnCoursePlayBean elnCoursePlayBean2 = queryCoursePlayBean(elnCoursePlayBean.getCourseId());
		try {
			if (elnCoursePlayBean2 == null) {
				dao.save(elnCoursePlayBean);
			} else {
				elnCoursePlayBean.setId(elnCoursePlayBean2.getId());
				dao.update(elnCoursePlayBean, configs);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	/**
	 * 保存学习完成状态
	 *
	 * @param elnCoursePlayBean
	 */
	public void savePlayStatus(ElnCoursePlayBean elnCoursePlayBean) {
		// Writes only learnFinish when a record already exists.
		savePlayorUpdatePlay(elnCoursePlayBean, "learnFinish");
	}

	/**
	 * 保存播放进度
	 *
	 * @param elnCoursePlayBean
	 */
	public void savePlayProgress(ElnCoursePlayBean elnCoursePlayBean) {
		// Writes only lastPlayProgress when a record already exists.
		savePlayorUpdatePlay(elnCoursePlayBean, "lastPlayProgress");
	}

	/**
	 * 保存不再提示设置
	 *
	 * @param elnCoursePlayBean
	 */
	public void savePlayNoTip(ElnCoursePlayBean elnCoursePlayBean) {
		// Writes only noTip when a record already exists.
		savePlayorUpdatePlay(elnCoursePlayBean, "noTip");
	}


	/**
	 * 排序
	 */
	public static class OrderByColumn {
		private String columnName;
		/**
		 * Defaults to false, meaning ascending order.
		 */
		private boolean desc;

		public OrderByColumn(String columnName) {
			this.columnName = columnName;
		}

		public OrderByColumn(String columnName, boolean desc) {
			this.columnName = columnName;
			this.desc = desc;
		}

		public String getColumnName() {
			return columnName;
		}

		public boolean isDesc() {
			return desc;
		}
	}
}
