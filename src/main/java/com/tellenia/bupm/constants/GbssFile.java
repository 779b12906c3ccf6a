/*
 * Holds shared string keys and identifiers as public static constants: keys for launch
 * customization paths, preference and return values, module identifiers, sign-in and push flags,
 * and per-menu root IDs and menu data. The class has no methods or state, so callers read the
 * constants directly.
 */
package com.tellenia.bupm.constants;

public class GbssFile {
   //封装启动定制文件路径
   public static final String ASSETSPATH = "assetsPath";
	public static final String H5PATH = "h5Path";
	public static final String CUBEMODULE_JSON = "CubeModule.json";
	public static final String EXCEPTIONMESSAGE = "exceptionMessage";

	//存偏好值的key
	public static final String PREFERENCESKEY = "preferencesKey";
	public static final String RETURNOBJECT = "returnObject";
	public static final String DOWNLOADURL = "downloadUrl" ;
	public static final String TABLENMAE = "tableNmae" ;
	/**
	 * Typed Object rather than String, so a caller that needs a String must cast it or call
	 * toString; equals against a String holding "no_need" still returns true in either direction.
	 */
	public static final Object NO_NEED = "no_need";
	/**
	 * Same text as the lastUpdateTime column name in DBConstants.TableTableUpdateInfo.
	 */
	public static final String LASTUPDATETIME = "lastUpdateTime" ;
	public static final String CHECKID = "CheckId";


	//存网络加载url
	public static final String OFFICIAL = "com.tellenia.official.headline";//资讯模块
	public static final String MY_ACCOUNT = "com.tellenia.myAccount"; //账户模块
	public static final String MY_ACCOUNT_BUMP = "com.tellenia.myAccount.bupm";

	//启动、分享是否成功使用
	public static final String SUCCESS = "success";

	//存Eln标识
	public static final String ELN = "com.tellenia.eln";

	public static final String TAG = "tag";

	public static final String SIGNIN = "signIn";
	public static final String USERID = "userId";
	public static final String ISPUSHDISABLED = "isPushDisabled";

	public static final String SHOWDOWNLOADPROGRESS = "showDownloadProgress";
	//新手引导
	public static final String EMCS_GREEN_HAND_GUIDE = "emcs_green_hand_guide";
	public static final String MY_ACCOUNT_SIZE = "myAccountSize";

	//正式菜单
	public static final String ELNMODULE = "ElnModule";
	public static final String MODULENAME = "moduleName";
	public static final String IS_VISIBILITY = "is_Visibility";
	public static final String MAINMODULE = "MainModule";
	public static final String MYMODULE = "MyModule";
	public static final String MODILEROOID= "modileRooid";
	public static final String MODILEMENUDATE = "modileMenudate";

	//各菜单的动态数据
	public static final String ROOTID = "rootId";
	public static final String ROOTIDELN="rootIdEln";
	public static final String ROOTIDEFAN="rootIdEFan";
	public static final String ROOTIDMY="rootIdMy";
	public static final String ROOTIDMAINPAGE="rootIdMainPage";
	public static final String MENUDATAELN="menuDataEln";
	public static final String MENUDATAEFAN="menuDataEFan";
	public static final String MENUDATAMY="menuDataMy";
	public static final String MENUDATAMAINPAGE="menuDataMainPage";
	public static final String MODULEITEM="ModuleItem";


}
