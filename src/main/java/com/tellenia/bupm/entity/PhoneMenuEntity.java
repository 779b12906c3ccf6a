/*
 * Describes one app menu entry: plain fields for its identity, URI, HTTP method, active window and
 * parent link, plus a nested AttributesBean with display options. The attributes keep their help
 * settings as a JSON string in helpUri. fastjson parses that string into a HelpUriType only when
 * getHelpUriType is first called, and the result is cached. getShowTitle goes through this chain,
 * so it triggers that parse. The cached HelpUriType is transient, so after Java deserialization it
 * is rebuilt from helpUri on the next read. clone is shallow, so a copy shares the same
 * AttributesBean with the original.
 */
package com.tellenia.bupm.entity;

import com.alibaba.fastjson.JSON;

import java.io.Serializable;

/**
 * app 菜单操作实体
 */

public class PhoneMenuEntity implements Serializable,Cloneable {
    private String code;
    private String effectiveTime;
    private boolean active;
    private String description;
    private String httpMethod;
    private String uri;
    private String inactiveTime;
    private String parentId;
    private String authAttr;
    private String appId;
    private String name;
    /**
     * Null until set; getShowTitle treats null attributes as having no title.
     */
    private AttributesBean attributes;
    private String id;
    private boolean group;
    private String uriMenuType;

    /**
     * Object.clone copies each field one to one, so strings and booleans are independent
     * afterwards, but attributes points to the same AttributesBean in both objects and changes
     * made through one are seen by the other. The exception cannot be thrown because the class
     * implements Cloneable.
     */
    @Override
    public Object clone() throws CloneNotSupportedException {
        return super.clone();
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getEffectiveTime() {
        return effectiveTime;
    }

    public void setEffectiveTime(String effectiveTime) {
        this.effectiveTime = effectiveTime;
    }

    public boolean isActive() {
        return active;
    }

    public void setActive(boolean active) {
        this.active = active;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getHttpMethod() {
        return httpMethod;
    }

    public void setHttpMethod(String httpMethod) {
        this.httpMethod = httpMethod;
    }

    public String getUri() {
        return uri;
    }

    public void setUri(String uri) {
        this.uri = uri;
    }

    public String getInactiveTime() {
        return inactiveTime;
    }

    public void setInactiveTime(String inactiveTime) {
        this.inactiveTime = inactiveTime;
    }

    public String getParentId() {
        return parentId;
    }

    public void setParentId(String parentId) {
        this.parentId = parentId;
    }

    public String getAuthAttr() {
        return authAttr;
    }

    public void setAuthAttr(String authAttr) {
        this.authAttr = authAttr;
    }

    public String getAppId() {
        return appId;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public String getName() {
        return name;
    }

    /**
     * Returns null when attributes is null. Otherwise it calls getHelpUriType, which parses
     * helpUri on the first call, so the first title read can cost a JSON parse. The result is null
     * when the parsed JSON has no showTitle or when helpUri yields no object.
     */
    public String getShowTitle(){
        return getAttributes() == null || getAttributes().getHelpUriType() == null ? null: getAttributes().getHelpUriType().getShowTitle();
    }

    public void setName(String name) {
        this.name = name;
    }

    public AttributesBean getAttributes() {
        return attributes;
    }

    public void setAttributes(AttributesBean attributes) {
        this.attributes = attributes;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public boolean isGroup() {
        return group;
    }

    public void setGroup(boolean group) {
        this.group = group;
    }

    public String getUriMenuType() {
        return uriMenuType;
    }

    public void setUriMenuType(String uriMenuType) {
        this.uriMenuType = uriMenuType;
    }

    /**
     * Display options of a menu entry; only helpUriType is derived, and the other fields hold
     * whatever was set.
     */
    public static class AttributesBean implements Serializable{
        private String helpUri;
        private String iconUri;
        private String ordered;
        private String openMode;
        private boolean toolbarItem;
        /**
         * Cache for the parsed helpUri; transient, so Java serialization skips it and it is null
         * again after reading back.
         */
        private transient HelpUriType helpUriType;
        //APP版本内测功能菜单是否显示new标志
        private boolean newSign;
        //new标识展示有效时间
        private String newSignInactiveTime;

        public String getNewSignInactiveTime() {
            return newSignInactiveTime;
        }

        public void setNewSignInactiveTime(String newSignInactiveTime) {
            this.newSignInactiveTime = newSignInactiveTime;
        }

        public boolean isNewSign() {
            return newSign;
        }

        public void setNewSign(boolean newSign) {
            this.newSign = newSign;
        }

        /**
         * Replaces the cache directly, so a later getHelpUriType returns this value without
         * looking at helpUri; passing null makes the next read parse helpUri again.
         */
        public void setHelpUriType(HelpUriType helpUriType) {
            this.helpUriType = helpUriType;
        }

        public String getOrdered() {
            return ordered;
        }

        public void setOrdered(String ordered) {
            this.ordered = ordered;
        }

        public String getOpenMode() {
            return openMode;
        }

        public void setOpenMode(String openMode) {
            this.openMode = openMode;
        }

        public boolean isToolbarItem() {
            return toolbarItem;
        }

        public void setToolbarItem(boolean toolbarItem) {
            this.toolbarItem = toolbarItem;
        }

        public String getHelpUri() {
            return helpUri;
        }

        /**
         * Changing helpUri does not clear an already parsed helpUriType, so values read before
         * this call stay in effect until setHelpUriType(null) is called.
         */
        public void setHelpUri(String helpUri) {
            this.helpUri = helpUri;
        }

        public String getIconUri() {
            return iconUri;
        }

        public void setIconUri(String iconUri) {
            this.iconUri = iconUri;
        }

        /**
         * Lazily parses helpUri and caches the result; it never returns null. For example, helpUri
         * {"showTitle":"Help","rotation":1} gives showTitle "Help", rotation 1 and every other
         * field at 0 or false. There is no locking, so two threads reading first may both parse,
         * and the last assignment is kept.
         */
        public HelpUriType getHelpUriType(){
            if(helpUriType == null){
                helpUriType = JSON.parseObject(helpUri, HelpUriType.class);
                // When the parse gives null, for example for a null helpUri, an empty HelpUriType
                // with default field values is cached instead, so callers can read its fields
                // without a null check.
                if(helpUriType == null){
                    helpUriType = new HelpUriType();
                }
            }
            return helpUriType;
        }

        /**
         * Target of the fastjson parse of helpUri; keys missing from the JSON leave their fields
         * at 0, false or null. Most flags are ints, so their meaning depends on the value, as the
         * rotation comment shows with 0, 1 and 2.
         */
        public static class HelpUriType implements Serializable{
            private String showTitle;

            private int rotation; //页面是否旋转过滤  0 部分页面不旋转  1  左  2 右
            private int navigationBar; //页面是否显示导航栏
            private int returnView; //是否在一返回的时候，设置新的返回地址
            private int gbsspwdverify; //是否走切换到集团短信口令的流程
            private int splitWebView; //是否是切割的二段页面，根据条件调用页面的
            private boolean gotoneturl;  //点击二级菜单是走特殊的跳转处理
            private int unneedwebcache; //忽略缓存
            private int login; //非登录页面也需要跳转到登录页面
            private int mobileBrowser; //调用第三方的浏览器会携带用户的userToken

            public String getShowTitle() {
                return showTitle;
            }

            public void setShowTitle(String showTitle) {
                this.showTitle = showTitle;
            }

            public int getRotation() {
                return rotation;
            }

            public void setRotation(int rotation) {
                this.rotation = rotation;
            }

            public int getNavigationBar() {
                return navigationBar;
            }

            public void setNavigationBar(int navigationBar) {
                this.navigationBar = navigationBar;
            }

            public int getReturnView() {
                return returnView;
            }

            public void setReturnView(int returnView) {
                this.returnView = returnView;
            }

            public int getGbsspwdverify() {
                return gbsspwdverify;
            }

            public void setGbsspwdverify(int gbsspwdverify) {
                this.gbsspwdverify = gbsspwdverify;
            }

            public int getSplitWebView() {
                return splitWebView;
            }

            public void setSplitWebView(int splitWebView) {
                this.splitWebView = splitWebView;
            }

            public boolean isGotoneturl() {
                return gotoneturl;
            }

            public void setGotoneturl(boolean gotoneturl) {
                this.gotoneturl = gotoneturl;
            }

            public int getUnneedwebcache() {
                return unneedwebcache;
            }

            public void setUnneedwebcache(int unneedwebcache) {
                this.unneedwebcache = unneedwebcache;
            }

            public int getLogin() {
                return login;
            }

            public void setLogin(int login) {
                this.login = login;
            }

            public int getMobileBrowser() {
                return mobileBrowser;
            }

            public void setMobileBrowser(int mobileBrowser) {
                this.mobileBrowser = mobileBrowser;
            }
        }
    }


}
