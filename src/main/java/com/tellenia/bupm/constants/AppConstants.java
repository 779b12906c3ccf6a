package com.tellenia.bupm.constants;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.m.cenarius.resourceproxy.cache.InternalCache;
import com.tellenia.bupm.R;
import com.tellenia.bupm.entity.HostConstantsEntity;
import com.tellenia.eln.utils.ElnUrl;

import java.io.File;

import org.json.JSONObject;
import org.xutils.common.util.LogUtil;
import org.xutils.x;

/**
 * 应用常量：名称、各种id、偏好设置的key，以及服务器地址。
 * <p>
 * 所有服务器地址都由一个设置拼出：资源 R.string.server_url（res/values/config.xml），
 * 应用启动时由 {@link #initEnvironment()} 读取一次；启动配置（appConfig 的 hostConfig）
 * 下发各域名后由 {@link #setupHostConstant(JSONObject)} 换上，再重新拼出各接口地址。
 * 地址在 initEnvironment 之前为 null。
 */
public class AppConstants {

    /*======================== 应用信息 ========================*/
    // 应用名称（字符串资源）
    public static final int APP_NAME = R.string.app_name;
    // 快捷方式、分享缩略图用的应用图标
    public static final int SHORTCUT_ICON = R.mipmap.ic_launcher;
    // 公共参数 os
    public static final String OS_ANDROID = "android";
    // 推送与启动配置中的应用标识
    public static final String PUSH_APP_NAME = "com.tellenia.bupm";

    /*======================== 第三方id（占位） ========================*/
    // 微信开放平台 AppID
    public static final String WX_SHARE_APP_ID = "YOUR_WX_APP_ID";
    // 监控平台的应用id，未配置
    public static final int CAT_appid = 0;
    // 安全键盘授权key：无
    public static final String N_KEYBOARD_KEY = "";

    /*======================== 偏好设置的key ========================*/
    public static final String CLEAR_CACHEFOR_OUR = "clear_cache_for_our";
    public static final String VERSION_INFO_NAME = "version_info_name";
    public static final String VERSION_INFO_CODE = "version_info_code";
    public static final String HOME_GUIDE_STATUS = "home_guide_status";
    public static final String TRAFFICSTATUS = "traffic_status";

    /*======================== 广播与Intent ========================*/
    // 本地定时提醒
    public static final String SEND_NOTIFICATION_ACTION = "com.tellenia.bupm.SEND_NOTIFICATION";
    // IM 收到通知消息
    public static final String RECEIVE_NOTICEMSG_ACTION = "com.tellenia.bupm.RECEIVE_NOTICEMSG";
    // 扫码登录的 uuid
    public static final String SCAN_LOGIN_UUID = "scan_login_uuid";

    // 用户是否选择了立即签约授权
    public static boolean isMakeAuthorization = false;

    /*======================== 域名 ========================*/
    // 设置中的服务器地址
    public static String Main_host;
    public static String URL_DOMAIN_ROOT;
    public static String URL_DOMAIN_GBSS;
    public static String URL_DOMAIN_EMCS;
    public static String URL_DOMAIN_CDN;
    public static String URL_UIM;
    private static String sGateway;
    private static String sCms;
    private static String sMsg;
    private static String sWechat;
    private static String sPushApi;
    private static String sCatMon;
    private static String sCatCrash;
    // 在线学习，未下发时随 gbss
    private static String sEln;

    /*======================== 启动与配置 ========================*/
    public static String URL_AppConfig;
    public static String URL_BizConfig;

    /*======================== 登录与账户 ========================*/
    public static String URL_cenarius_login;
    public static String URL_LOGIN_ONEKEY_TOUCH;
    public static String URL_CHECK_MY_PHONE_BY_ALI_TOKEN;
    public static String URL_QUICK_LOGIN_CHECK_CODE;
    public static String URL_SEND_MSG_CODE;
    public static String URL_LOGOUT;
    public static String URL_ACCOUNT_GETAUTHCODEID;
    public static String URL_ACCOUNT_GETAUTHCODE;
    public static String URL_EMPLOYEE_LOGIN;
    public static String URL_EMPLOYEE_TEST_ACCOUNT;
    public static String URL_SENDIDENTIFYINGCODE;
    public static String URL_SENDIDENTIFYINGCODE2;
    public static String URL_modifyPasswordEncode;
    public static String URL_modifyServicePasswordEncode;
    public static String URL_ACCOUNT_FORGETPWD;
    // 以 ? 结尾，调用方直接接 newPwd=...
    public static String URL_ACCOUNT_FORGETPWDE;
    public static String URL_QRCODELOGIN_SCANQRCODE;
    public static String URL_QRCODELOGIN_ACKNOWLEDGEQRLOGIN;
    public static String URL_QRCODELOGIN_CANCELQRLOGIN;

    /*======================== 业务 ========================*/
    public static String URL_USER_INFO;
    public static String URL_QUALIFICATION;
    public static String URL_GET_PWDLOCK;
    public static String URL_RECENT_USED;
    public static String URL_GEI_CMS_TOKEN;
    // {dealerNo} 由调用方替换
    public static String URL_IS_DEALER_CAN_BE_RELATIVED;
    // {dealerNo} 由调用方替换为手机号
    public static String URL_is_phone_member;
    public static String URL_AUTHORIZATION;
    public static String URL_check_related_no;
    public static String URL_GET_UNREAD_MSG_NUM;
    public static String URL_INDEX_STORE_MGS_COUNT;
    public static String URL_MY_TAB_MENU_COUNT;
    public static String URL_INDEX_ME_BG;
    public static String URL_LOGINED_AGREE_AGREEMENT_INFO;
    public static String URL_POLICY;
    public static String URL_verifyGbssPwd;
    public static String URL_UPLOAD_PHOTO;
    public static String WW_GET_USERID_URL;

    /*======================== 推送与监控 ========================*/
    public static String PUSH_DEVICE_REGISTER_URL;
    public static String PUSH_RECEIPT_URL;
    public static String CAT_behavior_url;
    public static String CAT_dpid;
    public static String CAT_crash_url;
    public static String CAT_monitor_url;

    /**
     * 读取设置中的服务器地址，所有域名先都指向它，再拼出各接口地址。
     */
    public static void initEnvironment() {
        String server = x.app().getString(R.string.server_url);
        Main_host = server;
        URL_DOMAIN_ROOT = server;
        URL_DOMAIN_GBSS = server;
        URL_DOMAIN_EMCS = server;
        URL_DOMAIN_CDN = server;
        URL_UIM = server;
        sGateway = server;
        sCms = server;
        sMsg = server;
        sWechat = server;
        sPushApi = server;
        sCatMon = server;
        sCatCrash = server;
        sEln = null;
        buildUrls();
    }

    /**
     * 换上启动配置下发的域名（hostConfig，见 {@link HostConstantsEntity}），没给的保持原值，再重新拼出各接口地址。
     */
    public static void setupHostConstant(JSONObject hostConfig) {
        if (hostConfig == null) {
            return;
        }
        HostConstantsEntity hosts;
        try {
            hosts = JSON.parseObject(hostConfig.toString(), HostConstantsEntity.class);
        } catch (Exception e) {
            LogUtil.e("hostConfig 解析失败", e);
            return;
        }
        if (hosts == null) {
            return;
        }
        URL_DOMAIN_ROOT = pick(hosts.getRoot(), URL_DOMAIN_ROOT);
        URL_DOMAIN_GBSS = pick(hosts.getGbss(), URL_DOMAIN_GBSS);
        URL_DOMAIN_EMCS = pick(hosts.getEmcs(), URL_DOMAIN_EMCS);
        URL_DOMAIN_CDN = pick(hosts.getEmcs_cdn(), URL_DOMAIN_CDN);
        URL_UIM = pick(hosts.getUim(), URL_UIM);
        sGateway = pick(hosts.getGateway(), sGateway);
        sCms = pick(hosts.getCms(), sCms);
        sMsg = pick(hosts.getMsg(), sMsg);
        sWechat = pick(hosts.getWechat(), sWechat);
        sPushApi = pick(hosts.getPush_api(), sPushApi);
        sCatMon = pick(hosts.getCat_mon(), sCatMon);
        sCatCrash = pick(hosts.getCat_crash(), sCatCrash);
        sEln = pick(hosts.getEln(), sEln);
        buildUrls();
    }

    private static String pick(String configured, String current) {
        return TextUtils.isEmpty(configured) ? current : configured;
    }

    /**
     * 由当前域名拼出各接口地址，包括 ElnUrl 中的在线学习地址。
     */
    private static void buildUrls() {
        URL_AppConfig = Main_host + "/app-config/mobile/appConfig";
        URL_BizConfig = URL_DOMAIN_GBSS + "/gbss-mobile/config/bizConfig";

        URL_cenarius_login = URL_UIM + "/uim/oauth/token";
        URL_LOGIN_ONEKEY_TOUCH = URL_UIM + "/uim/oauth/oneTouchToken";
        URL_CHECK_MY_PHONE_BY_ALI_TOKEN = URL_UIM + "/uim/oauth/checkMobileByAliToken";
        URL_QUICK_LOGIN_CHECK_CODE = URL_UIM + "/uim/sms/loginCheckCode/";
        URL_SEND_MSG_CODE = sGateway + "/openapi/sms/sendValidCode";
        URL_LOGOUT = URL_UIM + "/uim/oauth/token/";
        URL_ACCOUNT_GETAUTHCODEID = URL_UIM + "/uim/captcha/id";
        URL_ACCOUNT_GETAUTHCODE = URL_UIM + "/uim/captcha/image";
        URL_EMPLOYEE_LOGIN = URL_UIM + "/uim/employee/login";
        URL_EMPLOYEE_TEST_ACCOUNT = URL_UIM + "/uim/employee/testAccount";
        URL_SENDIDENTIFYINGCODE = URL_UIM + "/uim/account/sendIdentifyingCode";
        URL_SENDIDENTIFYINGCODE2 = URL_UIM + "/uim/account/sendIdentifyingCode2";
        URL_modifyPasswordEncode = URL_UIM + "/uim/account/modifyPasswordEncode";
        URL_modifyServicePasswordEncode = URL_UIM + "/uim/account/modifyServicePasswordEncode";
        URL_ACCOUNT_FORGETPWD = URL_UIM + "/uim/account/forgetServicePassword";
        URL_ACCOUNT_FORGETPWDE = URL_UIM + "/uim/account/forgetPassword?";
        URL_QRCODELOGIN_SCANQRCODE = URL_UIM + "/uim/qrcodeLogin/scanQrcode";
        URL_QRCODELOGIN_ACKNOWLEDGEQRLOGIN = URL_UIM + "/uim/qrcodeLogin/acknowledgeQrLogin";
        URL_QRCODELOGIN_CANCELQRLOGIN = URL_UIM + "/uim/qrcodeLogin/cancelQrLogin";

        URL_USER_INFO = URL_DOMAIN_GBSS + "/gbss-mobile/user/info";
        URL_QUALIFICATION = URL_DOMAIN_GBSS + "/gbss-mobile/user/qualification";
        URL_GET_PWDLOCK = URL_DOMAIN_GBSS + "/gbss-mobile/dealer/pwdLock";
        URL_RECENT_USED = URL_DOMAIN_GBSS + "/gbss-mobile/study/recentUsed";
        URL_GEI_CMS_TOKEN = sCms + "/cms/api/token";
        URL_IS_DEALER_CAN_BE_RELATIVED = URL_DOMAIN_GBSS + "/gbss-mobile/register/dealer/{dealerNo}/canBeRelated";
        URL_is_phone_member = URL_DOMAIN_GBSS + "/gbss-mobile/register/mobile/{dealerNo}/isMember";
        URL_AUTHORIZATION = URL_DOMAIN_GBSS + "/gbss-mobile/user/authorization";
        URL_check_related_no = URL_DOMAIN_GBSS + "/gbss-mobile/register/checkRelatedNo";
        URL_GET_UNREAD_MSG_NUM = sMsg + "/msg/message/unreadCount";
        URL_INDEX_STORE_MGS_COUNT = URL_DOMAIN_GBSS + "/gbss-mobile/index/storeMsgCount";
        URL_MY_TAB_MENU_COUNT = URL_DOMAIN_GBSS + "/gbss-mobile/order/statusCount";
        URL_INDEX_ME_BG = URL_DOMAIN_GBSS + "/gbss-mobile/index/meBackground";
        URL_LOGINED_AGREE_AGREEMENT_INFO = URL_DOMAIN_GBSS + "/gbss-mobile/agreement/agreeInfo";
        URL_POLICY = URL_DOMAIN_GBSS + "/gbss-mobile/agreement/policy";
        URL_verifyGbssPwd = URL_DOMAIN_GBSS + "/gbss-mobile/user/verifyGbssPwd";
        URL_UPLOAD_PHOTO = URL_DOMAIN_GBSS + "/gbss-mobile/file/uploadPhoto";
        WW_GET_USERID_URL = sWechat + "/wechat/wework/getUserId";

        PUSH_DEVICE_REGISTER_URL = sPushApi + "/push-api/device/register";
        PUSH_RECEIPT_URL = sPushApi + "/push-api/message/receipt";
        CAT_behavior_url = sCatMon + "/cat/behavior/upload";
        CAT_dpid = sCatMon + "/cat/device/dpid";
        CAT_crash_url = sCatCrash + "/cat/crash/upload";
        CAT_monitor_url = sCatMon + "/cat/monitor/upload";

        String eln = TextUtils.isEmpty(sEln) ? URL_DOMAIN_GBSS : sEln;
        ElnUrl.URL_COURSE_DETAIL = eln + "/eln/course/detail";
        ElnUrl.URL_REMINE_LIST = eln + "/eln/remind/list";
        ElnUrl.URL_ADD_COURSE_REMINE = eln + "/eln/remind/add";
        ElnUrl.QUERY_QINIU_CONFIG = eln + "/eln/qiniu/config";
    }

    /**
     * 分享、打开微信小程序的默认类型：正式版 0（测试版 1，体验版 2）。
     */
    public static int getShareMiniProgramType() {
        return 0;
    }

    /**
     * H5资源中的图标字体文件路径。
     */
    public static String getWebResourceFontPath() {
        return InternalCache.getInstance().wwwCachePath() + File.separator + "fonts" + File.separator + "iconfont.ttf";
    }
}
