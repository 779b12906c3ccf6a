/*
 * Defines the action names of the function extension protocol as public static final String
 * constants, grouped by topic under section comments. The class has no methods and no state; other
 * code refers to these names instead of repeating the literals. Each value is a compile-time
 * constant, so Java copies it into every class that uses it, and a changed value only reaches
 * those classes once they are recompiled. On the wire only the string value counts, never the Java
 * name, and values must stay unique so that no two actions share one name.
 */
package com.tellenia.bupm.constants;

/**
 * 功能扩展协议
 */

public class Action {

    // 分享
    public static final String SHARESDK = "shareSDK";
    /**
     * Second action in the share group. Its value differs from SHARESDK only in the second word,
     * so the two names are distinct and are never treated as one action.
     */
    public static final String SHARECONTENT = "shareContent";
    /**
     * The constant name says WX_PROGRRAM but the value is shareMiniProgram, so searching for the
     * value finds nothing by name. Match on the value when pairing this with the sender of the
     * action.
     */
    public static final String SHARE_WX_PROGRRAM = "shareMiniProgram";
    // 分享到微信
    public static final String SHARE2WX = "share2WX";

    //打开APP并复制消息
    public static final String OPENAPPANDCOPYMSG = "openAppAndCopyMsg";

    //设置系统属性
    public static final String SETSYSTEMPROPERTIES = "setSystemProperties";

    //更改语音播放状态
    //关闭语音页面
    public static final String CANCELSPEECH = "cancelSpeech";
    //开始语音播放
    public static final String STARTSPEECH = "startSpeech";
    //结束语音播放
    public static final String ENDSPEECH = "endSpeech";

    //语音视频相关
    // 开始播放
    public static final String START_AUDIO_PLAY = "startAudioPlay";
    // 暂停播放
    public static final String PAUSE_AUDIO_PLAY = "pauseAudioPlay";
    // 恢复暂停后的播放
    public  static final String RESUME_AUDIO_PLAY = "resumeAudioPlay";
    // 结束播放
    public static final String STOP_AUDIO_PLAY = "stopAudioPlay";
    // 播放系统音效
    public static final String AUDIOSERVICESPLAY = "audioServicesPlay";

    //ocr
    public static final  String OPEN_OCR = "openOCR";

    //视频播放
    public static final String VIDEO_PLAYER = "videoPlayer";

    //设置标题
    public  static final String SETTITLE = "setTitle";

    //添加右侧按钮
    public static final String ADDRIGHTBTN = "addRightBtn";

    // 拨打电话
    public static final String MAKEPHONECALL = "makePhoneCall";
    //旋转屏幕
    public static final String ROTATESCREEN = "rotateScreen";

    // 向页面添加提示
    public static final String ADDTIPSTOCONTROLLER = "addTipsToController";
    // 获取当前功能菜单
    public static final String GETCURRENTMENUCODE = "getCurrentMenuCode";
    // 打开功能菜单
    public static final String OPENPAGE = "openPage";
    /**
     * A separate action from OPENPAGE, not a flag on it. The value openPageWithTitle is its own
     * string, so support for it has to be added on its own.
     */
    public static final String OPENPAGEWITHTITLE = "openPageWithTitle";
    //打开页面规则
    public static final String MENUCODE = "menuCode";
    // 打开Web页面
    public static final String OPENWEBPAGE = "openWebPage";
    // 按URL加载页面
    public static final String LOADPAGEWITHURL = "loadPageWithUrl";
    //  调用系统返回按钮
    public static final String RETURNBACK = "returnBack";
    //  进入后台
    public static final String ENTERBACKGROUND = "enterBackground";
    //  返回主页
    public static final String GOHOME = "goHome";
    //  关闭页面功能
    public static final String CLOSEPAGE = "closePage";

    //打开本地文件
    public static final String OPENLOCALFILE = "openLocalFile";

    // 检查是否需要更新
    public static final String CHECKVERSION = "checkVersion";
    // ECB加密
    public static final String ECBENCRYPT = "ecbEncrypt";
    //清空临时缓存
    public static final String CLEANTEMPCACHE = "cleanTempCache";
    // 日志打印
    public static final String ANALYTICS = "analytics";
    //新日志打印
    public static final String NEW_ANALYTICS = "newAnalytics\t";
    // 获取用户信息
    public static final String GETUSERINFO = "getUserInfo";
    //登录bupm
    public static final String LOGIN = "login";
    //保存临时缓存
    public static final String SAVETEMPCACHE = "saveTempCache";
    //读取临时缓存的值
    public static final String READTEMPCACHE = "readTempCache";
    //保存用户缓存的值
    public static final String SAVEUSERDEFAULT = "saveUserDefault";
    //读取用户缓存的值
    public static final String READUSERDEFAULT = "readUserDefault";




    /*===================== 拍照取照片 ========================*/
    // 启动拍照
    public static final String TAKEPHOTO = "takePhoto";
    //启动拍照时初始化参数
    public static final String TAKEPHOTOPARAM = "takePhotoParam";
    // 预览图片
    public static final String PREVIEW = "preview";
    // 修复预加载文件
    public static final String FIX_PRE_LOADED_FILES = "fixPreLoadedFiles";
    /*======================== 工作桌面 ========================*/
    // 菜单按钮角标
    public static final String GET_MODULE_TIPS = "getModuleTips";
    /**
     * Part of the menu badge group begun by GET_MODULE_TIPS. The value spells the badge as
     * RedCornerMark in camel case, unlike the all-caps REDCORNERMARK in the constant name.
     */
    public static final String GET_MODULE_REDCORNERMARK = "getModuleRedCornerMark";
    /**
     * Completes the badge group as its removal action. Its value pairs by name with getModuleTips.
     */
    public static final String REMOVE_MODULE_TIPS = "removeModuleTips";
    /*======================== 二维码 ========================*/
    // 扫码
    public static final String SCANBARCODE = "scanBarcode";
    //关闭扫码
    public static final String CLOSEBARCODE = "closeBarcode";
    /*===================== 七牛云 =========================*/
    //上传至七牛云
    public static final String QINIUUPLOAD = "qiniuUpload";
    /*===================== 通知 ============================*/
    // 获取通知
    public static final String GETNOTIFICATION = "getNotification";
    // 添加通知
    public static final String ADDNOTIFICATION = "addNotification";
    // 删除某个通知
    public static final String REMOVENOTIFICATION = "removeNotification";
    // 删除所有通知
    public static final String REMOVEALLNOTIFICATION = "removeAllNotification";
    // 发送定时任务提醒
    public static final String SENDALARMTASKNOTICEACTION = "sendAlarmTaskNoticeAction";
    // 取消定时任务提醒
    public static final String CANCELALARMTASKNOTICEACTION = "cancelAlarmTaskNoticeAction";
    //监控
    public  static final String MONITOR="monitor";
    //主题颜色
    public static final String THEMECOLOR = "themeColor";
    //保存值
    public static final String SAVEVALUE = "saveValue";
    //复制内容到粘贴板
    public static final String COPYCONTENTTOPASTEBOARD = "copyContentToPasteboard";

    /*========================== 本地化 ================================*/
    //读取值
    public static final String READVALUE = "readValue";
    /*======================================= 上传文件 ==================================*/
    //上传文件
    public static final String UPLOADDATA = "uploadData";
    /*======================================= 第三方支付 ==================================*/
    public static final String WECHATPAY = "wechatPay";
    /**
     * The value is aliPay with a capital P, while the constant name is all caps. Code that matches
     * on the string must use this exact casing.
     */
    public static final String ALIPAY = "aliPay";
    /**
     * Sits in the payment group beside WECHATPAY and ALIPAY. Its value names a page to open rather
     * than a payment method.
     */
    public static final String OPENPAYPAGE = "openPayPage";
    //登录相关
    public static final String LOGIN_OPENLOGINPAGE = "openLoginPage";
    /**
     * The LOGIN_ prefix exists only in the Java name; the value is loginBupm. This is a different
     * action from LOGIN, whose value is plain login.
     */
    public static final String LOGIN_LOGINBUPM = "loginBupm";
    /**
     * The value capitalises the W in getLoginPassWord, and this casing is part of the name.
     */
    public static final String LOGIN_GETLOGINPASSWORD = "getLoginPassWord";
    //发送消息
    public static final String SENDMESSAGE = "sendMessage";
    /**
     * Listed under the send-message comment, but its value pickContact differs from both
     * GET_CONTACTS and PICK_SYSTEM_CONTACT. These are three separate actions.
     */
    public static final String PICKCONTACT = "pickContact";
    //参数获取
    public static final String GETCOMMONPARAM = "getCommonParam";
    /*下载文件*/
    public static final String DOWNLOADFILE = "downloadFile";

    //生日
    public static final String BIRSTHDAY = "birsthday";
    //MD5签名
    public static final String MD5_SIGNATURE = "md5Signature";
    //上传图片
    public static final String UPLOADPHOTO = "uploadPhoto";
    //百度统计
    public static final String BAIDU_ONPAGESTART = "baidu.onPageStart";
    /**
     * The baidu. prefix with a dot marks these five values as the only names in the class that
     * carry a namespace. The dot is part of the value and has no meaning on its own.
     */
    public static final String BAIDU_ONPAGEEND = "baidu.onPageEnd";
    /**
     * Records a single event with no start or end. RECORDEVENTNUMBER plays the same role in the
     * record group below.
     */
    public static final String BAIDU_ONEVENT = "baidu.onEvent";
    /**
     * Paired with BAIDU_ONEVENTEND as the start and end of one timed event.
     */
    public static final String BAIDU_ONEVENTSTART = "baidu.onEventStart";
    /**
     * Closes the timed event opened by BAIDU_ONEVENTSTART.
     */
    public static final String BAIDU_ONEVENTEND = "baidu.onEventEnd";
    //页面及事件统计
    public static final String RECORDPAGESTART = "recordPageStart";
    /**
     * The record group has the same five-part shape as the baidu group: page start and end, one
     * counted event, and event start and end, all without the dotted prefix.
     */
    public static final String RECORDPAGEEND = "recordPageEnd";
    /**
     * Corresponds to baidu.onEvent in the group above. Here the single-event action is named as a
     * number, or count, of events.
     */
    public static final String RECORDEVENTNUMBER = "recordEventNumber";
    /**
     * Paired with RECORDEVENTEND, as the baidu event start and end are paired.
     */
    public static final String RECORDEVENTSTART = "recordEventStart";
    /**
     * Closes the timed event opened by RECORDEVENTSTART.
     */
    public static final String RECORDEVENTEND = "recordEventEnd";

    /**
     * 联系人选择
     */

    public static final String GET_CONTACTS = "getContacts";

    /**
     * 网络请求
     */

    // 普通请求
    public static final String GET = "get";
    /**
     * Plain request action. GETFORCDN and POSTFORCDN below are its CDN counterparts, and each has
     * its own value.
     */
    public static final String POST = "post";
    /**
     * A third plain request name, errorGet, kept apart from get. It has no CDN counterpart in this
     * class.
     */
    public static final String ERROR_GET = "errorGet";
    // CDN请求
    public static final String GETFORCDN = "getForCDN";
    /**
     * CDN counterpart of POST. It keeps the same camel-case pattern as getForCDN, with CDN in
     * capitals.
     */
    public static final String POSTFORCDN = "postForCDN";

    /**
     * 图片选择
     */
    public static final String imagePicker = "imagePicker";

    /**
     * 内存相关
     */
    //读内存
    public static final String READMEMORY = "readMemory";
    //写内存
    public static final String SAVEMEMORY = "saveMemory";
    /**
     * HOME
     */
    // 注册选中tab监听
    public static final String ADDOBSERVERFORSELECTEDTAB = "addObserverForSelectedTab";
    // 选中tab项
    public static final String SELECTEDTABITEM = "selectedTabItem";
    // 注册用户信息监听
    public static final String ADDOBSERVERFORUSERINFO = "addObserverForUserInfo";
    // 注册导航栏点击监听
    public static final String ADD_OBSERVER_FOR_NAVIGATION_BAR_CLICKED = "addObserverForNavigationBarClicked";
    /**
     * The Java name says MUTIPLE_WEB_BAR, but the value is
     * addObserverForSelectedNativeBusinessBar. Match on the value.
     */
    public static final String ADD_OBSERVER_FOR_MUTIPLE_WEB_BAR = "addObserverForSelectedNativeBusinessBar";
    //处理导航栏项
    public static final String HANDLER_NAVIGATION_BAR_ITEM = "handlerNavigationBarItem";

    /**
     * 功能开关
     */
    public static final String FUNCTION_SWITCH = "functionSwitch";

    /**
     * 缓存相关
     */
    //获取H5缓存
    public static final String GETH5CACHE = "getH5Cache";
    //更新H5缓存
    public static final String SETH5CACHE = "setH5Cache";
    //清除H5缓存
    public static final String CLEARH5CACHE = "clearH5Cache";
    //按URL缓存图片
    public static final String CACHEIMAGEWITHURL = "cacheImageWithUrl";

    /**
     * 录音
     */
    public static final String STARTRECORD = "startRecord";
    /**
     * Ends the recording that STARTRECORD begins.
     */
    public static final String ENDRECORD = "endRecord";
    /**
     * Also closes a STARTRECORD session, as an alternative to ENDRECORD.
     */
    public static final String CANCELRECORD = "cancelRecord";
    /**
     * Playback of a recording. Its value is separate from the audio play actions START_AUDIO_PLAY
     * and the rest of that group.
     */
    public static final String PLAYRECORD = "playRecord";

    //退出登录
    public static final String LOGOUT = "logout";


    /**
     * 判断App是否安装
     */
    public static final String CHECKAPPINSTALL = "checkAppInstall";

    /**
     * 选择图片
     */
    public static final String CHOOSEPHOTOS = "choosePhotos";
    /**
     * 选择多张图片
     */
    public static final String CHOOSEMOREPHOTO = "chooseMorePhoto";
    /**
     * 预览本地图片
     */
    public static final String PREVIEWPHOTO = "previewPhoto";
    //密码认证
    public static final String CONFIRMBUSINESSPWD = "confirmBusinessPwd";
    /*保存TGC Cookie*/
    public static final String SAVETGCCOOKIE = "saveTGCCookie";
    /*用户失效退出登录*/
    public static final String LOGOUTBYUSERINVALID = "logoutByUserInvalid";
    /**
     * The third logout action, next to LOGOUT and LOGOUTBYUSERINVALID. All three values are
     * distinct, so each way of logging out is its own name.
     */
    public static final String QUIET_LOGOUT = "quietLogout";

    // 获取常量
    public static final String GET_CONSTANT = "getConstant";

    //崩溃
    public static final String CRASHED = "crashed";

    // 显示对话框
    public static final String SHOWDIALOG = "showDialog";
    // 获取host
    public static final String GETHOST = "getHost";

    //设置返回动作
    public static final String SETBACKACTION = "setBackAction";

    /**
     * 原生加载动画
     */
    //显示
    public static final String SHOWLOADING = "showLoading";
    //隐藏
    public static final String DISMISSLOADING = "dismissLoading";

    //获取定位
    public final static String GETLOCATION = "getLocation";

    /**
     * A one-off check of the network state, separate from CHECKNETWORKCHANGING below, whose value
     * names the changing of the network type.
     */
    public final static String CHECKNETSTATE = "checkNetState";

    /*清除*/
    public final static String CLEAN = "clean";
    /*网络类型的变化类型*/
    public static final String CHECKNETWORKCHANGING = "checkNetworkChanging";


    /**
     * Has no group comment and stands alone. Its value follows the show prefix used by SHOWDIALOG,
     * SHOWLOADING and SHOWTOAST.
     */
    public static final String SHOWDATEPICKER = "showDatePicker";


    // 录音
    public final static String START_LOCAL_RECORD = "startLocalRecord";
    /**
     * The local record trio uses values with the word Local, so it does not collide with
     * startRecord, endRecord and cancelRecord above.
     */
    public final static String END_LOCAL_RECORD = "endLocalRecord";
    /**
     * Closes a startLocalRecord session, as an alternative to endLocalRecord.
     */
    public final static String CANCEL_LOCAL_RECORD = "cancelLocalRecord";

    // 打开设置页面
    public final static String OPENSETTINGSURLSTRING = "openSettingsURLString";


    // 显示Toast
    public final static String SHOWTOAST = "showToast";
    // 选择本地图片
    public final static String CHOOSELOCALPHOTOS = "chooseLocalPhotos";

    /*====================== 通知消息 ===========================*/
    //显示/关闭消息通知
    public final static String SHOWNOTIFICATION = "show_notification";
    /**
     * These two values use snake_case, show_notification and close_notification, unlike the
     * camel-case values elsewhere. They are also distinct from the earlier notification group,
     * such as getNotification and addNotification.
     */
    public final static String CLOSENOTIFICATION = "close_notification";
    // 选择裁剪图片、多张图片
    public final static String CHOOSECROPPHOTOTOH5 = "chooseCropPhotoToH5";
    /**
     * The ToH5 suffix keeps this value apart from CHOOSEMOREPHOTO, whose value is chooseMorePhoto.
     */
    public final static String CHOOSEMOREPHOTOTOH5 = "chooseMorePhotoToH5";
    // 按字节上传文件
    public final static String UPLOADFILEBYBYTE = "uploadFileByByte";

    // 发送扫码结果
    public static final String SENDSCANNINGRESULTS = "sendscanningresults";

    //获取全部通讯录联系人信息
    public static final String PICK_SYSTEM_CONTACT = "pickSystemContact";

}
