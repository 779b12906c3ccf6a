/*
 * Defines the local database schema as nested classes, one per table. Each class inherits _ID
 * ("_id") from BaseColumns, holds its table name and column-name constants, and offers
 * getCreateSQL, which joins those constants into a CREATE TABLE IF NOT EXISTS statement that
 * AppDatabaseHelper executes. The constant values are the real column names in the file. Many
 * classes also carry getAlterSQLOfV2 and getAlterSQLOfV3, which return empty strings.
 */
package com.tellenia.bupm.db;

import android.provider.BaseColumns;

/**
 * Holds no state of its own; every nested table class is public, static and final.
 */
public class DBConstants {

	/**
	 * 主题表字段
	 */
	public static final class TableTheme implements BaseColumns {
		/**
		 * Every column in t_theme, including size and status, is declared TEXT, so under SQLite
		 * type affinity numeric values are stored and read back as strings.
		 */
		public final static String TABLE_NAME = "t_theme";
		//主要标识
		public static final String COLUMN_NAME = "name";

		public static final String COLUMN_IMG_URL = "imgUrl";

		public static final String COLUMN_IMG_PATH = "imgPath";

		public static final String COLUMN_PACKAGE_URL = "packageUrl";

		public static final String COLUMN_PACKAGE_PATH = "packagePath";

		public static final String COLUMN_USE_STATUS = "useStatus";
		public static final String COLUMN_LOAD_STATUS = "loadStatus";

		public static final String COLUMN_FILE_SIZE = "size";

		public static final String COLUMN_STATUS = "status";

		/**
		 * Each getCreateSQL returns exactly one statement, so it can be passed straight to
		 * execSQL.
		 */
		public static String getCreateSQL() {
			// Produces CREATE TABLE IF NOT EXISTS t_theme (_id INTEGER PRIMARY KEY AUTOINCREMENT ,
			// name TEXT, ... status TEXT ); SQLite fills _id on insert, and with AUTOINCREMENT a
			// deleted _id is never handed out again.
			return "CREATE TABLE IF NOT EXISTS " + TableTheme.TABLE_NAME + " ("
					+ TableTheme._ID + " INTEGER PRIMARY KEY AUTOINCREMENT , "
					+ TableTheme.COLUMN_NAME + " TEXT, "
					+ TableTheme.COLUMN_IMG_URL + " TEXT, "
					+ TableTheme.COLUMN_IMG_PATH + " TEXT, "
					+ TableTheme.COLUMN_PACKAGE_URL + " TEXT, "
					+ TableTheme.COLUMN_PACKAGE_PATH + " TEXT, "
					+ TableTheme.COLUMN_USE_STATUS + " TEXT, "
					+ TableTheme.COLUMN_LOAD_STATUS + " TEXT, "
					+ TableTheme.COLUMN_FILE_SIZE + " TEXT, "
					+ TableTheme.COLUMN_STATUS + " TEXT"

					+ " )"
					;
		}
	}

	/**
	 * 地址表字段
	 */
	public static final class TableRegion implements BaseColumns {
		/**
		 * t_region keeps two identifiers: _id, which SQLite assigns, and id, an INTEGER column set
		 * by whoever inserts the row; parentCode is TEXT, like code.
		 */
		public final static String TABLE_NAME = "t_region";
		//主要标识
		public static final String COLUMN_ID = "id";
		public static final String COLUMN_CODE = "code";
		public static final String COLUMN_NAME = "name";
		public static final String COLUMN_LEVEL = "level";
		public static final String COLUMN_PARENTCODE = "parentCode";
		/**
		 * The constant is named COLUMN_BRANCH_NO, but the column it creates is saleBranchNo.
		 */
		public static final String COLUMN_BRANCH_NO = "saleBranchNo";
		public static final String COLUMN_STATUS = "status";

		public static String getCreateSQL() {
			// Level and status are INTEGER and the rest are TEXT; with no UNIQUE or NOT NULL
			// constraints, duplicate codes and missing values are accepted.
			return "CREATE TABLE IF NOT EXISTS " + TableRegion.TABLE_NAME + " ("
					+ TableRegion._ID + " INTEGER PRIMARY KEY AUTOINCREMENT , "
					+ TableRegion.COLUMN_ID + " INTEGER, "
					+ TableRegion.COLUMN_CODE + " TEXT, "
					+ TableRegion.COLUMN_NAME + " TEXT," 
					+ TableRegion.COLUMN_LEVEL + " INTEGER,"
					+ TableRegion.COLUMN_PARENTCODE + " TEXT,"
					+ TableRegion.COLUMN_BRANCH_NO + " TEXT,"
					+ TableRegion.COLUMN_STATUS + " INTEGER"					
					+ " )"
					;
		}
	}
	/**
	 * 国家表字段
	 */
	public static final class TableCountry implements BaseColumns {
		/**
		 * Nothing makes code unique in t_country, so inserting the same code twice leaves two
		 * rows.
		 */
		public final static String TABLE_NAME = "t_country";
		//主要标识
		public static final String COLUMN_CODE = "code";
		public static final String COLUMN_NAME = "name";

		public static String getCreateSQL() {
			return "CREATE TABLE IF NOT EXISTS " + TableCountry.TABLE_NAME + " ("
					+ TableCountry._ID + " INTEGER PRIMARY KEY AUTOINCREMENT , "
					+ TableCountry.COLUMN_CODE + " TEXT, "
					+ TableCountry.COLUMN_NAME + " TEXT" 
					+ " )"
					;
		}
	}

	/**
	 * 公司表字段
	 */
	public static final class TableCompany implements BaseColumns {
		/**
		 * t_company has the same layout as t_country plus an INTEGER status column.
		 */
		public final static String TABLE_NAME = "t_company";
		//主要标识
		public static final String COLUMN_CODE = "code";
		public static final String COLUMN_NAME = "name";
		public static final String COLUMN_STATUS = "status";

		public static String getCreateSQL() {
			return "CREATE TABLE IF NOT EXISTS " + TableCompany.TABLE_NAME + " ("
					+ TableCompany._ID + " INTEGER PRIMARY KEY AUTOINCREMENT , "
					+ TableCompany.COLUMN_CODE + " TEXT, "
					+ TableCompany.COLUMN_NAME + " TEXT," 
					+ TableCompany.COLUMN_STATUS + " INTEGER" 
					+ " )"
					;
		}
	}

	/**
	* 我的消息表字段
	*/
	public static final class TableMyNews implements BaseColumns{
		/**
		 * In t_mynews two constants differ from their column names: COLUMN_IMGURL creates msgUrl
		 * and COLUMN_CHECK_STATUS creates read.
		 */
		public static final String TABLE_NAME = "t_mynews";
		public static final String COLUMN_ID  = "id";
		public static final String COLUMN_TITLE = "title";
		public static final String COLUMN_IMGURL = "msgUrl";
		public static final String COLUMN_REVIEW = "review";
		public static final String COLUMN_CODE = "cardCode";
		public static final String COLUMN_STATUS = "status";
		public static final String COLUMN_CREATE_TIME = "createTime";
		public static final String COLUMN_CHECK_STATUS = "read";

		public static String getCreateSQL() {
			// createTime and read are INTEGER; everything else, including id and status, is TEXT.
			return "CREATE TABLE IF NOT EXISTS " +
                    TableMyNews.TABLE_NAME + " ("
					+ TableMyNews._ID + " INTEGER PRIMARY KEY AUTOINCREMENT , "
                    + TableMyNews.COLUMN_ID + " TEXT, "
                    + TableMyNews.COLUMN_TITLE + " TEXT, "
                    + TableMyNews.COLUMN_IMGURL + " TEXT,"
                    + TableMyNews.COLUMN_REVIEW + " TEXT,"
                    + TableMyNews.COLUMN_CODE + " TEXT,"
                    + TableMyNews.COLUMN_STATUS + " TEXT,"
                    + TableMyNews.COLUMN_CREATE_TIME + " INTEGER,"
					+ TableMyNews.COLUMN_CHECK_STATUS + " INTEGER"
					+ " )";
		}
	}

	/**
	 * 无线快报表字段
	 */
	public static final class TableWirelessFlashNews implements BaseColumns {
		/**
		 * In t_wireless, beginDate and endDate are TEXT while createTime is INTEGER, so comparing
		 * the dates in SQL is a string comparison, whereas createTime compares as a number.
		 */
		public final static String TABLE_NAME = "t_wireless";
		//主要标识
		public static final String COLUMN_ID = "id";
		public static final String COLUMN_TITLE = "title";
		public static final String COLUMN_IMGURL = "imgUrl";
		public static final String COLUMN_REVIEW = "review";
		public static final String COLUMN_STATUS = "status";
		public static final String COLUMN_DEGIN_DATE = "beginDate";
		public static final String COLUMN_END_DATE = "endDate";
		public static final String COLUMN_CREATE_TIME = "createTime";
		public static final String COLUMN_CHECK_STATUS = "checkStatus";

		public static String getCreateSQL() {
			return "CREATE TABLE IF NOT EXISTS " + TableWirelessFlashNews.TABLE_NAME + " ("
					+ TableWirelessFlashNews._ID + " INTEGER PRIMARY KEY AUTOINCREMENT , "
					+ TableWirelessFlashNews.COLUMN_ID + " TEXT, "
					+ TableWirelessFlashNews.COLUMN_TITLE + " TEXT, "
					+ TableWirelessFlashNews.COLUMN_IMGURL + " TEXT,"
					+ TableWirelessFlashNews.COLUMN_REVIEW + " TEXT,"
					+ TableWirelessFlashNews.COLUMN_STATUS + " TEXT,"
					+ TableWirelessFlashNews.COLUMN_DEGIN_DATE + " TEXT,"
					+ TableWirelessFlashNews.COLUMN_END_DATE + " TEXT,"
					+ TableWirelessFlashNews.COLUMN_CREATE_TIME + " INTEGER,"
					+ TableWirelessFlashNews.COLUMN_CHECK_STATUS + " TEXT"

					+ ")";
		}
	}

	/**
	 * 促销活动表字段
	 */
	public static final class TableSalesPromotion implements BaseColumns {
		/**
		 * In t_sales, icon and imgUrl are declared INTEGER and productCode DOUBLE, while prePrice
		 * and point are TEXT; under SQLite type affinity, text that looks numeric is stored as a
		 * number in the INTEGER and DOUBLE columns.
		 */
		public final static String TABLE_NAME = "t_sales";
		//主要标识
		public static final String COLUMN_ID = "id";
		public static final String COLUMN_CODE = "code";
		public static final String COLUMN_ICON = "icon";
		public static final String COLUMN_IMGURL = "imgUrl";
		public static final String COLUMN_NAME = "name";
		public static final String COLUMN_DESCRIBE = "describe";
		public static final String COLUMN_CHECK_STATUS = "checkStatus";
		public static final String COLUMN_RTODUCTCODE = "productCode";
		public static final String COLUMN_PREPRICE = "prePrice";
		public static final String COLUMN_POINT = "point";
		public static final String COLUMN_DEGIN_DATE = "beginDate";
		public static final String COLUMN_END_DATE = "endDate";
		public static final String COLUMN_STATUS = "status";

		public static String getCreateSQL() {
			// For example, a productCode of "00123" lands in the DOUBLE column as the REAL 123.0
			// and is read back in that form, not as the original text.
			return "CREATE TABLE IF NOT EXISTS " + TableSalesPromotion.TABLE_NAME + " ("
					+ TableSalesPromotion._ID + " INTEGER PRIMARY KEY AUTOINCREMENT , "
					+ TableSalesPromotion.COLUMN_ID + " TEXT, "
					+ TableSalesPromotion.COLUMN_CODE + " TEXT, "
					+ TableSalesPromotion.COLUMN_ICON + " INTEGER, "
					+ TableSalesPromotion.COLUMN_IMGURL + " INTEGER,"
					+ TableSalesPromotion.COLUMN_NAME + " TEXT,"
					+ TableSalesPromotion.COLUMN_DESCRIBE + " TEXT,"
					+ TableSalesPromotion.COLUMN_CHECK_STATUS + " TEXT,"
					+ TableSalesPromotion.COLUMN_RTODUCTCODE + " DOUBLE,"
					+ TableSalesPromotion.COLUMN_PREPRICE + " TEXT,"
					+ TableSalesPromotion.COLUMN_POINT + " TEXT,"
					+ TableSalesPromotion.COLUMN_DEGIN_DATE + " TEXT,"
					+ TableSalesPromotion.COLUMN_END_DATE + " TEXT,"
					+ TableSalesPromotion.COLUMN_STATUS + " INTEGER"
					+ " )";
		}
	}

	/**
	 *最后同步表数据表信息字段
	 */
	public static final class TableTableUpdateInfo implements BaseColumns {
		/**
		 * t_tableupdateinfo maps a table name to its last update time, both TEXT; nothing makes
		 * tableName unique, so writing the same name twice leaves two rows unless the writer
		 * updates the existing row.
		 */
		public final static String TABLE_NAME = "t_tableupdateinfo";
		//主要标识
		public static final String COLUMN_TABLE_NAME = "tableName";
		public static final String COLUMN_LAST_UPDATE_TIME = "lastUpdateTime";

		public static String getCreateSQL() {
			return "CREATE TABLE IF NOT EXISTS " + TableTableUpdateInfo.TABLE_NAME + " ("
					+ TableTableUpdateInfo._ID + " INTEGER PRIMARY KEY AUTOINCREMENT , "
					+ TableTableUpdateInfo.COLUMN_TABLE_NAME + " TEXT, "
					+ TableTableUpdateInfo.COLUMN_LAST_UPDATE_TIME + " TEXT"
					+ " )"
					;
		}
	}


	/**
	 *统计表信息字段
	 */
	public static final class TableStatistics implements BaseColumns {
		/**
		 * t_statistics is the only table here without an _id column: the class inherits _ID from
		 * BaseColumns, but getCreateSQL never adds it.
		 */
		public final static String TABLE_NAME = "t_statistics";
		//主要标识
		public static final String COLUMN_MODULE_NAME = "moduleName";
		public static final String COLUMN_UPLOAD = "upload";
		public static final String COLUMN_DOWNLOAD = "download";
		public static final String COLUMN_LAST_OPER_TIME = "lastOperatorTime";
		public static final String COLUMN_START_STATIC_TIME = "startStaticTime";
		public static String getCreateSQL() {
			// The composite key pk_t2 on (moduleName, startStaticTime) allows one row per module
			// and start time: inserting ("A", "t1") a second time violates the key, while ("A",
			// "t2") adds a new row.
			return "CREATE TABLE IF NOT EXISTS " + TableStatistics.TABLE_NAME +
					" ("
					+ TableStatistics.COLUMN_MODULE_NAME+ " TEXT, "
					+ TableStatistics.COLUMN_UPLOAD + " INTEGER, "
					+ TableStatistics.COLUMN_DOWNLOAD + " INTEGER,"
					+ TableStatistics.COLUMN_LAST_OPER_TIME + " TEXT,"
					+ TableStatistics.COLUMN_START_STATIC_TIME + " TEXT,"
					+ " constraint pk_t2 primary key (" + COLUMN_MODULE_NAME + ","+ COLUMN_START_STATIC_TIME +")"
					+ ")";
		}
	}


	/**
	 * 首页启动广告图字段
	 *
	 */
	public static final class TableLaunch implements BaseColumns {
		/**
		 * In t_launch, COLUMN_IMG_ID creates a column named code and COLUMN_IMG_PATH one named
		 * path.
		 */
		public final static String TABLE_NAME = "t_launch";
		// 广告图标识
		public static final String COLUMN_IMG_ID = "code";
		// 广告图片路径
		public static final String COLUMN_IMG_PATH = "path";

		/**
		 * Returns an empty string, so no alteration is defined for this step; every
		 * getAlterSQLOfV2 and getAlterSQLOfV3 in this file does the same.
		 */
		public static String getAlterSQLOfV2() {
			return "";
		}

		public static String getAlterSQLOfV3() {
			return "";
		}

		public static String getCreateSQL() {
			return "CREATE TABLE IF NOT EXISTS "
					+ TableLaunch.TABLE_NAME + " ("
					+ TableLaunch._ID +" INTEGER PRIMARY KEY AUTOINCREMENT , "
					+ TableLaunch.COLUMN_IMG_ID + " TEXT, "
					+ TableLaunch.COLUMN_IMG_PATH + " TEXT ) "
					;
		}
	}


	/**
	 * 产品表字段
	 */
	public static final class TableProduct implements BaseColumns {
		/**
		 * In t_product, the prices and inventory are TEXT, while isPostFree, volumeOfTrade, stars,
		 * favorited, the three comment counts, commentFlag and tag are INTEGER.
		 */
		public final static String TABLE_NAME = "t_product";
		//主要标识
		public static final String COLUMN_PRODUCT_ID = "id";
		//名称
		public static final String COLUMN_NAME = "name";
		//图标
		public static final String COLUMN_ICON = "icon";
		//描述
		public static final String COLUMN_DESCRIBE = "describe";
		//以前价格
		public static final String COLUMN_OLD_PRICE = "oldPrice";
		// 当前价格
		public static final String COLUMN_PRICE = "price";
		// 库存
		public static final String COLUMN_INVENTORY = "inventory";
		// 是否包邮
		public static final String COLUMN_IS_POST_FREE = "isPostFree";
		//成交量
		public static final String COLUMN_VOLUME_OF_TRADE = "volumeOfTrade";
		//评价
		public static final String COLUMN_STARS = "stars";
		//收藏
		public static final String COLUMN_FAVORITED = "favorited";
		//好评
		public static final String COLUMN_GOOD_COMMENT_NUM = "goodCommentNum";
		//中评
		public static final String COLUMN_NORMAL_COMMENT_NUM = "normalCommentNum";
		//差评
		public static final String COLUMN_BAD_COMMENT_NUM = "badCommentNum";
		// 评论flag
		public static final String COLUMN_COMMENT_FLAG = "commentFlag";
		//标签
		public static final String COLUMN_TAG = "tag";
		//品类ID
		public static final String COLUMN_CATEGORY_ID = "categoryId";
		//最后操作时间
		public static final String COLUMN_LASTOPERTIME = "lastOperTime";
		/**
		 * An instance field, unlike every other member of these classes; getCreateSQL does not use
		 * it.
		 */
		public String categoryId;

		public static String getCreateSQL() {
			// Uses this class's constants without qualification, so TABLE_NAME and _ID here
			// resolve to t_product and _id.
			return "CREATE TABLE IF NOT EXISTS " + TABLE_NAME + " ("
					+ _ID + " INTEGER PRIMARY KEY AUTOINCREMENT, "
					+ COLUMN_PRODUCT_ID + " TEXT, "
					+ COLUMN_NAME + " TEXT, "
					+ COLUMN_ICON + " TEXT, "
					+ COLUMN_DESCRIBE + " TEXT, "
					+ COLUMN_OLD_PRICE + " TEXT, "
					+ COLUMN_PRICE + " TEXT, "
					+ COLUMN_INVENTORY + " TEXT, "
					+ COLUMN_IS_POST_FREE + " INTEGER, "
					+ COLUMN_VOLUME_OF_TRADE + " INTEGER, "
					+ COLUMN_STARS + " INTEGER, "
					+ COLUMN_FAVORITED + " INTEGER, "
					+ COLUMN_GOOD_COMMENT_NUM + " INTEGER, "
					+ COLUMN_NORMAL_COMMENT_NUM + " INTEGER, "
					+ COLUMN_BAD_COMMENT_NUM + " INTEGER, "
					+ COLUMN_COMMENT_FLAG + " INTEGER, "
					+ COLUMN_TAG + " INTEGER, "
					+ COLUMN_CATEGORY_ID + " TEXT, "
					+ COLUMN_LASTOPERTIME + " TEXT"
					+ " )";
		}
		public static String getAlterSQLOfV2() {
			return "";
		}
		public static String getAlterSQLOfV3() {
			return "";
		}
	}

	/**
	 * 用户日志表字段
	 */
	public static final class TableLog implements BaseColumns {
		/**
		 * t_ueclog stores each entry as TEXT content, an INTEGER type, and the time as TEXT in
		 * whenfire.
		 */
		public final static String TABLE_NAME = "t_ueclog";
		//内容
		public static final String COLUMN_CONTENT = "content";
		//类型
		public static final String COLUMN_TYPE = "type";
		//发生时间
		public static final String COLUMN_WHEN = "whenfire";

		public static String getCreateSQL() {
			return "CREATE TABLE IF NOT EXISTS " + TableLog.TABLE_NAME + " ("
					+ TableLog._ID + " INTEGER PRIMARY KEY AUTOINCREMENT , "
					+ TableLog.COLUMN_CONTENT + " TEXT, "
					+ TableLog.COLUMN_TYPE + " INTEGER, "
					+ TableLog.COLUMN_WHEN + " TEXT"
					+ " )"
					;
		}
		public static String getAlterSQLOfV2() {
			return "";
		}
		public static String getAlterSQLOfV3() {
			return "";
		}
	}

	/**
	 * 最近搜索表字段
	 */
	public static final class TableLatelySearch implements BaseColumns {
		/**
		 * The literal t_latelySerach is the table name stored in the file; changing it makes IF
		 * NOT EXISTS create a new, empty table and leaves the old one in place.
		 */
		public final static String TABLE_NAME = "t_latelySerach";
		// 主要标识
		public static final String COLUMN_KEYWORD = "keyword";
		// 最后操作时间
		public static final String COLUMN_LASTOPERTIME = "lastOperTime";

		/**
		 * lastOperTime is INTEGER here, while t_product stores its lastOperTime as TEXT.
		 */
		public static String getCreateSQL() {
			return "CREATE TABLE IF NOT EXISTS "
					+ TableLatelySearch.TABLE_NAME + " ("
					+ TableLatelySearch._ID
					+ " INTEGER PRIMARY KEY AUTOINCREMENT , "
					+ TableLatelySearch.COLUMN_KEYWORD + " TEXT, "
					+ TableLatelySearch.COLUMN_LASTOPERTIME + " INTEGER"
					+ " )";
		}
		public static String getAlterSQLOfV2() {
			return "";
		}
		public static String getAlterSQLOfV3() {
			return "";
		}
	}

	/**
	 * 账户表字段
	 * */
	public static final class TableAccount implements BaseColumns {
		/**
		 * In t_account, pwd is a BLOB, so it holds raw bytes rather than text; isSavePwd and
		 * isSignInAuto are TEXT, so their flag values are stored as strings.
		 */
		public final static String TABLE_NAME = "t_account";

		public static final String COLUMN_UNAME = "uname";

		public static final String COLUMN_PWD = "pwd";

		public static final String COLUMN_ISSAVEPWD = "isSavePwd";

		public static final String COLUMN_ISSIGNINAUTO = "isSignInAuto";

		public static final String COLUMN_LASTOPERTIME = "lastOperTime";

		public static String getCreateSQL() {
			return "CREATE TABLE IF NOT EXISTS " + TableAccount.TABLE_NAME
					+ " (" + TableAccount._ID
					+ " INTEGER PRIMARY KEY AUTOINCREMENT , "
					+ TableAccount.COLUMN_UNAME + " TEXT , "
					+ TableAccount.COLUMN_PWD + " BLOB, "
					+ TableAccount.COLUMN_ISSAVEPWD + " TEXT, "
					+ TableAccount.COLUMN_ISSIGNINAUTO + " TEXT, "
					+ TableAccount.COLUMN_LASTOPERTIME + " INTEGER"
					+ " )";
		}
		public static String getAlterSQLOfV2() {
			return "";
		}
		public static String getAlterSQLOfV3() {
			return "";
		}
	}

	/**
	 * 首页广告图字段
	 */
	public static final class TableHomeAds implements BaseColumns {
		/**
		 * t_homeads and t_welcomeads share most column names, but here COLUMN_URL creates
		 * smallPhoto, while in TableWelcomeAds it creates bigPhoto.
		 */
		public final static String TABLE_NAME = "t_homeads";
		// 主要标识
		public static final String COLUMN_ID = "id";
		// 广告类型
		public static final String COLUMN_OPERTYPE = "adType";
		// 路径
		public static final String COLUMN_PATH = "path";
		// 广告位名称
		public static final String COLUMN_adTitle = "adTitle";
		// 广告图品类编码
		public static final String COLUMN_photoCode = "photoCode";
		// 广告图链接地址
		public static final String COLUMN_photoUrl = "photoUrl";
		//  广告位编号（可用于排序）
		public static final String COLUMN_SORT = "sort";
		//缩略图地址
		public static final String COLUMN_URL = "smallPhoto";
		//广告图发布状态
		public static final String COLUMN_ADSTATUS = "pubStatus";


		public static String getCreateSQL() {
			// adType, sort and pubStatus are INTEGER; the rest, including the text id, are TEXT.
			return "CREATE TABLE IF NOT EXISTS " + TableHomeAds.TABLE_NAME
					+ " (" + TableHomeAds._ID
					+ " INTEGER PRIMARY KEY AUTOINCREMENT , "
					+ TableHomeAds.COLUMN_ID + " TEXT , "
					+ TableHomeAds.COLUMN_OPERTYPE + " INTEGER, "
					+ TableHomeAds.COLUMN_PATH + " TEXT, "
					+ TableHomeAds.COLUMN_adTitle + " TEXT, "
					+ TableHomeAds.COLUMN_photoCode + " TEXT, "
					+ TableHomeAds.COLUMN_photoUrl + " TEXT, "
					+ TableHomeAds.COLUMN_SORT + " INTEGER, "
					+ TableHomeAds.COLUMN_URL + " TEXT ,"
					+ TableHomeAds.COLUMN_ADSTATUS + " INTEGER"
					+ " )";
		}
		public static String getAlterSQLOfV2() {
			return "";
		}
		public static String getAlterSQLOfV3() {
			return "";
		}
	}

	/**
	 * 启动页广告图字段
	 *
	 */
	public static final class TableWelcomeAds implements BaseColumns {
		/**
		 * The created columns follow a different order from the constants: bigPhoto comes right
		 * after path. This matters only to code that reads columns by position.
		 */
		public final static String TABLE_NAME = "t_welcomeads";
		// 主要标识
		public static final String COLUMN_ID = "id";
		// 广告类型
		public static final String COLUMN_OPERTYPE = "adType";
		// 路径
		public static final String COLUMN_PATH = "path";
		// 广告位名称
		public static final String COLUMN_adTitle = "adTitle";
		// 广告图品类编码
		public static final String COLUMN_photoCode = "photoCode";
		// 广告图链接地址
		public static final String COLUMN_photoUrl = "photoUrl";
		//  广告位编号（可用于排序）
		public static final String COLUMN_SORT = "sort";
		//大图地址
		public static final String COLUMN_URL = "bigPhoto";
		//广告图发布状态
		public static final String COLUMN_ADSTATUS = "pubStatus";
		//闹钟任务ID
		public static final String COLUMN_ALARMTASKID = "alarmTaskId";

		public static String getCreateSQL() {
			return "CREATE TABLE IF NOT EXISTS " + TableWelcomeAds.TABLE_NAME
					+ " (" + TableWelcomeAds._ID
					+ " INTEGER PRIMARY KEY AUTOINCREMENT , "
					+ TableWelcomeAds.COLUMN_ID + " TEXT , "
					+ TableWelcomeAds.COLUMN_OPERTYPE + " INTEGER, "
					+ TableWelcomeAds.COLUMN_PATH + " TEXT, "
					+ TableWelcomeAds.COLUMN_URL + " TEXT ,"
					+ TableWelcomeAds.COLUMN_adTitle + " TEXT ,"
					+ TableWelcomeAds.COLUMN_photoCode + " TEXT ,"
					+ TableWelcomeAds.COLUMN_photoUrl + " TEXT ,"
					+ TableWelcomeAds.COLUMN_SORT + " INTEGER, "
					+ TableWelcomeAds.COLUMN_ADSTATUS + " INTEGER"
					+ " )";
		}
		public static String getAlterSQLOfV2() {
			return "";
		}
		public static String getAlterSQLOfV3() {
			return "";
		}
	}

	/**
	 * 闹钟任务表
	 */
	public static final class TableAlarmTask implements BaseColumns {
		/**
		 * AppDatabaseHelper also creates t_alarmTasks in onUpgrade, but IF NOT EXISTS means a
		 * changed definition here reaches an existing database only when the table is missing
		 * there.
		 */
		public final static String TABLE_NAME = "t_alarmTasks";
		// 主要标识
		public static final String COLUMN_ID = "id";

		public static final String COLUMN_ALARMTASKID = "alarmTaskId";
		// 操作类型
		public static final String COLUMN_ACTION = "action";
		// 标题
		public static final String COLUMN_TITLE = "title";
		// 内容
		public static final String COLUMN_CONTENT = "content";
		// 开始时间
		public static final String COLUMN_STARTTIME = "startTime";
		// 间隔毫秒
		public static final String COLUMN_INTERVAL_MILLIS = "intervalMillis";
		// 属性
		public static final String COLUMN_ATTRIBUTE_CONTENT = "attributeContent";

		public static String getCreateSQL() {
			// startTime and intervalMillis are INTEGER, which holds a 64-bit millisecond value;
			// alarmTaskId is INTEGER while id is TEXT.
			return "CREATE TABLE IF NOT EXISTS " + TableAlarmTask.TABLE_NAME
					+ " (" + TableAlarmTask._ID
					+ " INTEGER PRIMARY KEY AUTOINCREMENT , "
					+ TableAlarmTask.COLUMN_ID + " TEXT , "
					+ TableAlarmTask.COLUMN_ALARMTASKID + " INTEGER, "
					+ TableAlarmTask.COLUMN_ACTION + " TEXT, "
					+ TableAlarmTask.COLUMN_TITLE + " TEXT, "
					+ TableAlarmTask.COLUMN_CONTENT + " TEXT,"
					+ TableAlarmTask.COLUMN_STARTTIME + " INTEGER,"
					+ TableAlarmTask.COLUMN_INTERVAL_MILLIS + " INTEGER,"
					+ TableAlarmTask.COLUMN_ATTRIBUTE_CONTENT + " TEXT"
					+ ")";
		}

		public static String getAlterSQLOfV2() {
			return "";
		}

		public static String getAlterSQLOfV3() {
			return "";
		}
	}

}
