/*
 * Maps the app configuration JSON, kept as one string in preferences, onto a tree of plain
 * getter/setter beans that Gson fills by reflection. getInstance reads that string and parses it
 * into a fresh AppconfigEntity on every call. Nothing is cached, so setters on the result never
 * change the stored text. The top-level object holds one bean per config section, and each bean
 * mirrors one JSON object, with lists and nested objects mapped to further static nested classes.
 * Gson matches JSON keys to field names, not to getters or setters, unless a field carries
 * @SerializedName.
 */
package com.tellenia.bupm.entity;

import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;
import com.tellenia.bupm.BupmApplication;
import com.tellenia.bupm.common.TelleniaPreferenceManager;

import java.util.List;

/**
 * Gson builds this through its implicit no-argument constructor, so any section the JSON lacks
 * stays null, and callers must null-check each section before reading into it.
 */
public class AppconfigEntity {

    /**
     * These field names are the JSON keys of the top-level sections. Renaming one, for example
     * systemConfig to sysConfig, makes Gson leave it null without any error, because the stored
     * key no longer matches.
     */
    private SystemConfigBean systemConfig;
    private MsgPushConfigBean msgPushConfig;
    private HostConfigBean hostConfig;
    private BusinessConfigBean businessConfig;
    /**
     * Kept as the raw JSON text; nothing in this class parses it into a date or number.
     */
    private String currentTime;
    private ExtConfigBean extConfig;
    /**
     * Filled like any other field if the stored JSON has an appVersionName key, otherwise left
     * null.
     */
    private String appVersionName;
    private AppPushConfigBean appPushConfig;
    private AppVersionConfigBean appVersionConfig;

    public AppPushConfigBean getAppPushConfig() {
        return appPushConfig;
    }
    public void setAppPushConfig(AppPushConfigBean appPushConfig) {
        this.appPushConfig = appPushConfig;
    }
    /**
     * Parses the app config JSON stored in the preferences.
     */
    public static AppconfigEntity getInstance(){
        // A new parse runs on every call, so two calls give two distinct objects, and a caller
        // that edits one sees no change in the other or in the preferences.
        TelleniaPreferenceManager pre = TelleniaPreferenceManager.instance();
        // Reads through the static application field instead of a passed-in Context, so this
        // method needs no arguments.
        String config = pre.getAppConfig(BupmApplication.application);
        // Gson returns null when the stored text is null, so callers must handle a null result.
        // Text that does not fit this shape as JSON makes fromJson throw JsonSyntaxException
        // rather than return a partial object. Keys with no matching field are skipped.
        return new Gson().fromJson(config,AppconfigEntity.class);
    }
    public AppVersionConfigBean getAppVersionConfig() {
        return appVersionConfig;
    }

    public void setAppVersionConfig(AppVersionConfigBean appVersionConfig) {
        this.appVersionConfig = appVersionConfig;
    }
    public String getAppVersionName() {
        return appVersionName;
    }

    public void setAppVersionName(String appVersionName) {
        this.appVersionName = appVersionName;
    }

    public BusinessConfigBean getBusinessConfig() {
        return businessConfig;
    }

    public void setBusinessConfig(BusinessConfigBean businessConfig) {
        this.businessConfig = businessConfig;
    }

    public String getCurrentTime() {
        return currentTime;
    }

    public void setCurrentTime(String currentTime) {
        this.currentTime = currentTime;
    }

    public ExtConfigBean getExtConfig() {
        return extConfig;
    }

    public void setExtConfig(ExtConfigBean extConfig) {
        this.extConfig = extConfig;
    }

    public HostConfigBean getHostConfig() {
        return hostConfig;
    }

    public void setHostConfig(HostConfigBean hostConfig) {
        this.hostConfig = hostConfig;
    }

    public MsgPushConfigBean getMsgPushConfig() {
        return msgPushConfig;
    }

    public void setMsgPushConfig(MsgPushConfigBean msgPushConfig) {
        this.msgPushConfig = msgPushConfig;
    }

    public SystemConfigBean getSystemConfig() {
        return systemConfig;
    }

    public void setSystemConfig(SystemConfigBean systemConfig) {
        this.systemConfig = systemConfig;
    }

    /**
     * Static nested so that Gson can construct it without an enclosing AppconfigEntity; a
     * non-static inner class would need an outer instance that Gson cannot supply. The same holds
     * for every bean below.
     */
    public static class AppVersionConfigBean {

        /**
         * Null when the JSON has no checkVersionResult key. That case is separate from an absent
         * or empty data list, so version checks must test both levels.
         */
        private CheckVersionResultBean checkVersionResult;

        public CheckVersionResultBean getCheckVersionResult() {
            return checkVersionResult;
        }

        public void setCheckVersionResult(CheckVersionResultBean checkVersionResult) {
            this.checkVersionResult = checkVersionResult;
        }

        /**
         * Mirrors the checkVersionResult object, whose data key is a JSON array read element by
         * element into DataBean objects. Example: {"msg":"ok","data":[{"force":1}]} gives getMsg()
         * "ok" and getData().get(0).getForce() 1.
         */
        public static class CheckVersionResultBean {

            /**
             * A String even if the JSON holds a number here, since Gson turns a numeric token into
             * its text.
             */
            private String msg;
            /**
             * Gson fills this from the generic type List<DataBean>. It is null when the key is
             * absent and empty for [], so check both before reading the first element.
             */
            private List<DataBean> data;

            public String getMsg() {
                return msg;
            }

            public void setMsg(String msg) {
                this.msg = msg;
            }

            public List<DataBean> getData() {
                return data;
            }

            public void setData(List<DataBean> data) {
                this.data = data;
            }

            public static class DataBean {

                /**
                 * Primitive, so an element without a force key reads as 0, not null: [{}] gives
                 * force 0 just as an explicit 0 would. A fractional value such as 1.5 makes the
                 * whole parse throw.
                 */
                private int force;

                public int getForce() {
                    return force;
                }

                public void setForce(int force) {
                    this.force = force;
                }
            }
        }
    }

    /**
     * Mirrors the appPushConfig section: one nested appInfoDto object plus three integer settings.
     */
    public static class AppPushConfigBean {

        private AppInfoDtoBean appInfoDto;
        /**
         * These three ints default to 0 when their keys are absent, so 0 can mean either absent or
         * explicitly zero. A JSON value outside int range makes the parse throw.
         */
        private int retryInterval;
        private int tryCount;
        private int tryInterval;

        public AppInfoDtoBean getAppInfoDto() {
            return appInfoDto;
        }

        public void setAppInfoDto(AppInfoDtoBean appInfoDto) {
            this.appInfoDto = appInfoDto;
        }

        public int getRetryInterval() {
            return retryInterval;
        }

        public void setRetryInterval(int retryInterval) {
            this.retryInterval = retryInterval;
        }

        public int getTryCount() {
            return tryCount;
        }

        public void setTryCount(int tryCount) {
            this.tryCount = tryCount;
        }

        public int getTryInterval() {
            return tryInterval;
        }

        public void setTryInterval(int tryInterval) {
            this.tryInterval = tryInterval;
        }

        /**
         * Mirrors the appInfoDto object nested inside appPushConfig; all three values are plain
         * Strings.
         */
        public static class AppInfoDtoBean {

            private String appName;
            private String appVersion;
            /**
             * Held as text exactly as it appears in the stored JSON; nothing in this class
             * transforms it.
             */
            private String secretAccessKey;

            public String getAppName() {
                return appName;
            }

            public void setAppName(String appName) {
                this.appName = appName;
            }

            public String getAppVersion() {
                return appVersion;
            }

            public void setAppVersion(String appVersion) {
                this.appVersion = appVersion;
            }

            public String getSecretAccessKey() {
                return secretAccessKey;
            }

            public void setSecretAccessKey(String secretAccessKey) {
                this.secretAccessKey = secretAccessKey;
            }
        }
    }

    /**
     * Every setting here is a String even when it acts as a switch or a time, so callers compare
     * text. Gson turns a JSON boolean or number into its text form, for example true becomes
     * "true" and 30 becomes "30".
     */
    public static class SystemConfigBean {
        /**
         * Field order has no effect on parsing because Gson matches by name, so a new setting only
         * needs a field whose name equals its JSON key.
         */
        private String loginPageFixSwitch;
        private String appMode;
        private String cacheTime;
        private String catSwitch;
        private String isPushDisabled;
        private String mobileStartupParamsCacheTime;
        private String msgLength;
        private String passwordAuthentication;
        private String period;
        private String showDownloadProgress;
        private String showStaffButton;

        public String getLoginPageFixSwitch() {
            return loginPageFixSwitch;
        }

        public void setLoginPageFixSwitch(String loginPageFixSwitch) {
            this.loginPageFixSwitch = loginPageFixSwitch;
        }

        public String getAppMode() {
            return appMode;
        }

        public void setAppMode(String appMode) {
            this.appMode = appMode;
        }

        public String getCacheTime() {
            return cacheTime;
        }

        public void setCacheTime(String cacheTime) {
            this.cacheTime = cacheTime;
        }

        public String getCatSwitch() {
            return catSwitch;
        }

        public void setCatSwitch(String catSwitch) {
            this.catSwitch = catSwitch;
        }

        public String getIsPushDisabled() {
            return isPushDisabled;
        }

        public void setIsPushDisabled(String isPushDisabled) {
            this.isPushDisabled = isPushDisabled;
        }

        public String getMobileStartupParamsCacheTime() {
            return mobileStartupParamsCacheTime;
        }

        public void setMobileStartupParamsCacheTime(String mobileStartupParamsCacheTime) {
            this.mobileStartupParamsCacheTime = mobileStartupParamsCacheTime;
        }

        public String getMsgLength() {
            return msgLength;
        }

        public void setMsgLength(String msgLength) {
            this.msgLength = msgLength;
        }

        public String getPasswordAuthentication() {
            return passwordAuthentication;
        }

        public void setPasswordAuthentication(String passwordAuthentication) {
            this.passwordAuthentication = passwordAuthentication;
        }

        public String getPeriod() {
            return period;
        }

        public void setPeriod(String period) {
            this.period = period;
        }

        public String getShowDownloadProgress() {
            return showDownloadProgress;
        }

        public void setShowDownloadProgress(String showDownloadProgress) {
            this.showDownloadProgress = showDownloadProgress;
        }

        public String getShowStaffButton() {
            return showStaffButton;
        }

        public void setShowStaffButton(String showStaffButton) {
            this.showStaffButton = showStaffButton;
        }
    }

    public static class MsgPushConfigBean {
        private String actsCalendarDetail;
        private String actsMeniuHoldAct;
        private String actsMenuCalendar;
        private String actsMenuSignUp;
        private String actsMenuVisitApp;
        private String bupmMenu_BIRTHDAY_TIP;
        private String bupmMenu_CYCZ;
        private String bupmMenu_CYQHHD1;
        private String bupmMenu_CYQHHD2;
        private String bupmMenu_CYTF;
        private String bupmMenu_JXSSQ_ZDTX;
        /**
         * Gson matches key case exactly, so a stored key that differs only in case, such as
         * bupmMenu_mutual_goal_2017, leaves this field null.
         */
        private String bupmMenu_MUTUAL_GOAL_2017;
        private String bupmMenu_ORDER_DEALER;
        private String cmsArticle;
        private String cmsCatalog;
        private String cmsPhoto;
        private String cmsVideo;
        private String csMenuConversation;
        private String elnCourse;
        private String elnCoursePlan;
        private String elnMenuStudyQs;
        private String elnQA;
        private String elnQuestionnaire;
        private String gbssMenuBusinessHall;
        private String gbssMenuEpayCas;

        public String getActsCalendarDetail() {
            return actsCalendarDetail;
        }

        public void setActsCalendarDetail(String actsCalendarDetail) {
            this.actsCalendarDetail = actsCalendarDetail;
        }

        public String getActsMeniuHoldAct() {
            return actsMeniuHoldAct;
        }

        public void setActsMeniuHoldAct(String actsMeniuHoldAct) {
            this.actsMeniuHoldAct = actsMeniuHoldAct;
        }

        public String getActsMenuCalendar() {
            return actsMenuCalendar;
        }

        public void setActsMenuCalendar(String actsMenuCalendar) {
            this.actsMenuCalendar = actsMenuCalendar;
        }

        public String getActsMenuSignUp() {
            return actsMenuSignUp;
        }

        public void setActsMenuSignUp(String actsMenuSignUp) {
            this.actsMenuSignUp = actsMenuSignUp;
        }

        public String getActsMenuVisitApp() {
            return actsMenuVisitApp;
        }

        public void setActsMenuVisitApp(String actsMenuVisitApp) {
            this.actsMenuVisitApp = actsMenuVisitApp;
        }

        public String getBupmMenu_BIRTHDAY_TIP() {
            return bupmMenu_BIRTHDAY_TIP;
        }

        public void setBupmMenu_BIRTHDAY_TIP(String bupmMenu_BIRTHDAY_TIP) {
            this.bupmMenu_BIRTHDAY_TIP = bupmMenu_BIRTHDAY_TIP;
        }

        public String getBupmMenu_CYCZ() {
            return bupmMenu_CYCZ;
        }

        public void setBupmMenu_CYCZ(String bupmMenu_CYCZ) {
            this.bupmMenu_CYCZ = bupmMenu_CYCZ;
        }

        public String getBupmMenu_CYQHHD1() {
            return bupmMenu_CYQHHD1;
        }

        public void setBupmMenu_CYQHHD1(String bupmMenu_CYQHHD1) {
            this.bupmMenu_CYQHHD1 = bupmMenu_CYQHHD1;
        }

        public String getBupmMenu_CYQHHD2() {
            return bupmMenu_CYQHHD2;
        }

        public void setBupmMenu_CYQHHD2(String bupmMenu_CYQHHD2) {
            this.bupmMenu_CYQHHD2 = bupmMenu_CYQHHD2;
        }

        public String getBupmMenu_CYTF() {
            return bupmMenu_CYTF;
        }

        public void setBupmMenu_CYTF(String bupmMenu_CYTF) {
            this.bupmMenu_CYTF = bupmMenu_CYTF;
        }

        public String getBupmMenu_JXSSQ_ZDTX() {
            return bupmMenu_JXSSQ_ZDTX;
        }

        public void setBupmMenu_JXSSQ_ZDTX(String bupmMenu_JXSSQ_ZDTX) {
            this.bupmMenu_JXSSQ_ZDTX = bupmMenu_JXSSQ_ZDTX;
        }

        public String getBupmMenu_MUTUAL_GOAL_2017() {
            return bupmMenu_MUTUAL_GOAL_2017;
        }

        public void setBupmMenu_MUTUAL_GOAL_2017(String bupmMenu_MUTUAL_GOAL_2017) {
            this.bupmMenu_MUTUAL_GOAL_2017 = bupmMenu_MUTUAL_GOAL_2017;
        }

        public String getBupmMenu_ORDER_DEALER() {
            return bupmMenu_ORDER_DEALER;
        }

        public void setBupmMenu_ORDER_DEALER(String bupmMenu_ORDER_DEALER) {
            this.bupmMenu_ORDER_DEALER = bupmMenu_ORDER_DEALER;
        }

        public String getCmsArticle() {
            return cmsArticle;
        }

        public void setCmsArticle(String cmsArticle) {
            this.cmsArticle = cmsArticle;
        }

        public String getCmsCatalog() {
            return cmsCatalog;
        }

        public void setCmsCatalog(String cmsCatalog) {
            this.cmsCatalog = cmsCatalog;
        }

        public String getCmsPhoto() {
            return cmsPhoto;
        }

        public void setCmsPhoto(String cmsPhoto) {
            this.cmsPhoto = cmsPhoto;
        }

        public String getCmsVideo() {
            return cmsVideo;
        }

        public void setCmsVideo(String cmsVideo) {
            this.cmsVideo = cmsVideo;
        }

        public String getCsMenuConversation() {
            return csMenuConversation;
        }

        public void setCsMenuConversation(String csMenuConversation) {
            this.csMenuConversation = csMenuConversation;
        }

        public String getElnCourse() {
            return elnCourse;
        }

        public void setElnCourse(String elnCourse) {
            this.elnCourse = elnCourse;
        }

        public String getElnCoursePlan() {
            return elnCoursePlan;
        }

        public void setElnCoursePlan(String elnCoursePlan) {
            this.elnCoursePlan = elnCoursePlan;
        }

        public String getElnMenuStudyQs() {
            return elnMenuStudyQs;
        }

        public void setElnMenuStudyQs(String elnMenuStudyQs) {
            this.elnMenuStudyQs = elnMenuStudyQs;
        }

        public String getElnQA() {
            return elnQA;
        }

        public void setElnQA(String elnQA) {
            this.elnQA = elnQA;
        }

        public String getElnQuestionnaire() {
            return elnQuestionnaire;
        }

        public void setElnQuestionnaire(String elnQuestionnaire) {
            this.elnQuestionnaire = elnQuestionnaire;
        }

        public String getGbssMenuBusinessHall() {
            return gbssMenuBusinessHall;
        }

        public void setGbssMenuBusinessHall(String gbssMenuBusinessHall) {
            this.gbssMenuBusinessHall = gbssMenuBusinessHall;
        }

        public String getGbssMenuEpayCas() {
            return gbssMenuEpayCas;
        }

        public void setGbssMenuEpayCas(String gbssMenuEpayCas) {
            this.gbssMenuEpayCas = gbssMenuEpayCas;
        }
    }

    public static class HostConfigBean {
        @SerializedName("cat-crash")
        private String catcrash;
        @SerializedName("cat-mon")
        private String catmon;
        private String cdn;
        private String cenariusRemoteFolderUrl;
        private String cms;
        private String emcs;
        private String gateway;
        private String gbss;
        private String mpay;
        /**
         * Uses the same binding as above for mpay-recharge; push-api and robot-service below are
         * handled the same way.
         */
        @SerializedName("mpay-recharge")
        private String mpayrecharge;
        private String msg;
        /**
         * Without an annotation the key is the field name as written, underscores included:
         * msg_api_domain.
         */
        private String msg_api_domain;
        /**
         * Gson binds the JSON key ncms to this field directly, so the accessor names getnCms and
         * setnCms play no part in parsing.
         */
        private String ncms;

        /**
         * Calling toJson on this bean writes the annotated name push-api rather than pushapi, so a
         * round trip keeps the stored key form.
         */
        @SerializedName("push-api")
        private String pushapi;

        private String robot;
        @SerializedName("robot-service")
        private String robotservice;
        private String root;
        private String search;
        private String storage;
        private String uim;
        private String wechat;
        private String eln;

        public String getCatcrash() {
            return catcrash;
        }

        public void setCatcrash(String catcrash) {
            this.catcrash = catcrash;
        }

        public String getCatmon() {
            return catmon;
        }

        public void setCatmon(String catmon) {
            this.catmon = catmon;
        }

        public String getCdn() {
            return cdn;
        }

        public void setCdn(String cdn) {
            this.cdn = cdn;
        }

        public String getCenariusRemoteFolderUrl() {
            return cenariusRemoteFolderUrl;
        }

        public void setCenariusRemoteFolderUrl(String cenariusRemoteFolderUrl) {
            this.cenariusRemoteFolderUrl = cenariusRemoteFolderUrl;
        }

        public String getCms() {
            return cms;
        }

        public void setCms(String cms) {
            this.cms = cms;
        }

        public String getnCms() {
            return ncms;
        }

        public void setnCms(String ncms) {
            this.ncms = ncms;
        }

        public String getEln() {
            return eln;
        }

        public void setEln(String eln) {
            this.eln = eln;
        }

        public String getEmcs() {
            return emcs;
        }

        public void setEmcs(String emcs) {
            this.emcs = emcs;
        }

        public String getGateway() {
            return gateway;
        }

        public void setGateway(String gateway) {
            this.gateway = gateway;
        }

        public String getGbss() {
            return gbss;
        }

        public void setGbss(String gbss) {
            this.gbss = gbss;
        }

        public String getMpay() {
            return mpay;
        }

        public void setMpay(String mpay) {
            this.mpay = mpay;
        }

        public String getMpayrecharge() {
            return mpayrecharge;
        }

        public void setMpayrecharge(String mpayrecharge) {
            this.mpayrecharge = mpayrecharge;
        }

        public String getMsg() {
            return msg;
        }

        public void setMsg(String msg) {
            this.msg = msg;
        }

        public String getMsg_api_domain() {
            return msg_api_domain;
        }

        public void setMsg_api_domain(String msg_api_domain) {
            this.msg_api_domain = msg_api_domain;
        }

        public String getPushapi() {
            return pushapi;
        }

        public void setPushapi(String pushapi) {
            this.pushapi = pushapi;
        }

        public String getRobot() {
            return robot;
        }

        public void setRobot(String robot) {
            this.robot = robot;
        }

        public String getRobotservice() {
            return robotservice;
        }

        public void setRobotservice(String robotservice) {
            this.robotservice = robotservice;
        }

        public String getRoot() {
            return root;
        }

        public void setRoot(String root) {
            this.root = root;
        }

        public String getSearch() {
            return search;
        }

        public void setSearch(String search) {
            this.search = search;
        }

        public String getStorage() {
            return storage;
        }

        public void setStorage(String storage) {
            this.storage = storage;
        }

        public String getUim() {
            return uim;
        }

        public void setUim(String uim) {
            this.uim = uim;
        }

        public String getWechat() {
            return wechat;
        }

        public void setWechat(String wechat) {
            this.wechat = wechat;
        }
    }

    /**
     * useNewCMS is text like the four menu values, so code that branches on it compares strings
     * rather than reading a boolean.
     */
    public static class BusinessConfigBean {
        private String appCustomerMenu;
        private String appHomeMenu;
        private String appMeMenu;
        private String appRecommendMenu;
        private String useNewCMS;

        public String getUseNewCMS() {
            return useNewCMS;
        }

        public void setUseNewCMS(String useNewCMS) {
            this.useNewCMS = useNewCMS;
        }

        public String getAppCustomerMenu() {
            return appCustomerMenu;
        }

        public void setAppCustomerMenu(String appCustomerMenu) {
            this.appCustomerMenu = appCustomerMenu;
        }

        public String getAppHomeMenu() {
            return appHomeMenu;
        }

        public void setAppHomeMenu(String appHomeMenu) {
            this.appHomeMenu = appHomeMenu;
        }

        public String getAppMeMenu() {
            return appMeMenu;
        }

        public void setAppMeMenu(String appMeMenu) {
            this.appMeMenu = appMeMenu;
        }

        public String getAppRecommendMenu() {
            return appRecommendMenu;
        }

        public void setAppRecommendMenu(String appRecommendMenu) {
            this.appRecommendMenu = appRecommendMenu;
        }
    }

    /**
     * Groups six nested objects, each with its own bean type. An absent sub-object leaves only its
     * own field null while the others still load.
     */
    public static class ExtConfigBean {
        /**
         * Each of these maps to the JSON key of the same name, for example cmsNavContentIdConfig.
         * A spelling difference on either side leaves the field null with no error.
         */
        private AppAuthBean appAuth;
        private CmsBannerConfigBean cmsBannerConfig;
        private CmsDataBean cmsData;
        private CmsNavContentIdConfigBean cmsNavContentIdConfig;
        private MsgApiAuthBean msgApiAuth;
        private SearchAuthBean searchAuth;

        public AppAuthBean getAppAuth() {
            return appAuth;
        }

        public void setAppAuth(AppAuthBean appAuth) {
            this.appAuth = appAuth;
        }

        public CmsBannerConfigBean getCmsBannerConfig() {
            return cmsBannerConfig;
        }

        public void setCmsBannerConfig(CmsBannerConfigBean cmsBannerConfig) {
            this.cmsBannerConfig = cmsBannerConfig;
        }

        public CmsDataBean getCmsData() {
            return cmsData;
        }

        public void setCmsData(CmsDataBean cmsData) {
            this.cmsData = cmsData;
        }

        public CmsNavContentIdConfigBean getCmsNavContentIdConfig() {
            return cmsNavContentIdConfig;
        }

        public void setCmsNavContentIdConfig(CmsNavContentIdConfigBean cmsNavContentIdConfig) {
            this.cmsNavContentIdConfig = cmsNavContentIdConfig;
        }

        public MsgApiAuthBean getMsgApiAuth() {
            return msgApiAuth;
        }

        public void setMsgApiAuth(MsgApiAuthBean msgApiAuth) {
            this.msgApiAuth = msgApiAuth;
        }

        public SearchAuthBean getSearchAuth() {
            return searchAuth;
        }

        public void setSearchAuth(SearchAuthBean searchAuth) {
            this.searchAuth = searchAuth;
        }

        /**
         * AppAuthBean and SearchAuthBean have the same two fields but are separate types. Each is
         * filled only from its own key, appAuth or searchAuth, so one never carries the other's
         * values.
         */
        public static class AppAuthBean {

            private String appKey;
            private String appSecret;

            public String getAppKey() {
                return appKey;
            }

            public void setAppKey(String appKey) {
                this.appKey = appKey;
            }

            public String getAppSecret() {
                return appSecret;
            }

            public void setAppSecret(String appSecret) {
                this.appSecret = appSecret;
            }
        }

        public static class CmsBannerConfigBean {

            private String appMainPage;
            /**
             * The suffix _CONFIG_KEY is part of the JSON key, so the stored object must use
             * mainPageBannerCONFIG_KEY and productSceneBannerCONFIG_KEY exactly.
             */
            private String mainPageBannerCONFIG_KEY;
            private String productSceneBannerCONFIG_KEY;

            public String getAppMainPage() {
                return appMainPage;
            }

            public void setAppMainPage(String appMainPage) {
                this.appMainPage = appMainPage;
            }

            public String getMainPageBannerCONFIG_KEY() {
                return mainPageBannerCONFIG_KEY;
            }

            public void setMainPageBannerCONFIG_KEY(String mainPageBannerCONFIG_KEY) {
                this.mainPageBannerCONFIG_KEY = mainPageBannerCONFIG_KEY;
            }

            public String getProductSceneBannerCONFIG_KEY() {
                return productSceneBannerCONFIG_KEY;
            }

            public void setProductSceneBannerCONFIG_KEY(String productSceneBannerCONFIG_KEY) {
                this.productSceneBannerCONFIG_KEY = productSceneBannerCONFIG_KEY;
            }
        }

        /**
         * Its getters and setters are in mixed order. This has no bearing on parsing, since Gson
         * reads and writes the three fields directly.
         */
        public static class CmsDataBean {

            private String password;
            private String token;
            private String username;

            public String getPassword() {
                return password;
            }
            public String getToken() {
                return token;
            }

            public void setToken(String token) {
                this.token = token;
            }
            public void setPassword(String password) {
                this.password = password;
            }

            public String getUsername() {
                return username;
            }

            public void setUsername(String username) {
                this.username = username;
            }
        }

        /**
         * Both ids are kept as Strings, so a numeric id in the JSON arrives as its text; for
         * example 12 becomes "12".
         */
        public static class CmsNavContentIdConfigBean {

            private String hotSpotsId;
            private String operationInfoCatalogId;

            public String getHotSpotsId() {
                return hotSpotsId;
            }

            public void setHotSpotsId(String hotSpotsId) {
                this.hotSpotsId = hotSpotsId;
            }

            public String getOperationInfoCatalogId() {
                return operationInfoCatalogId;
            }

            public void setOperationInfoCatalogId(String operationInfoCatalogId) {
                this.operationInfoCatalogId = operationInfoCatalogId;
            }
        }

        /**
         * Holds an apiKey and apiSecret pair, named differently from the appKey/appSecret pairs
         * beside it, so the JSON keys under msgApiAuth must use these names.
         */
        public static class MsgApiAuthBean {

            private String apiKey;
            private String apiSecret;

            public String getApiKey() {
                return apiKey;
            }

            public void setApiKey(String apiKey) {
                this.apiKey = apiKey;
            }

            public String getApiSecret() {
                return apiSecret;
            }

            public void setApiSecret(String apiSecret) {
                this.apiSecret = apiSecret;
            }
        }

        public static class SearchAuthBean {

            private String appKey;
            private String appSecret;

            public String getAppKey() {
                return appKey;
            }

            public void setAppKey(String appKey) {
                this.appKey = appKey;
            }

            public String getAppSecret() {
                return appSecret;
            }

            /**
             * Like every setter in this file, this changes only the in-memory object. The next
             * getInstance call re-parses the stored text and does not see the change.
             */
            public void setAppSecret(String appSecret) {
                this.appSecret = appSecret;
            }
        }
    }
}
