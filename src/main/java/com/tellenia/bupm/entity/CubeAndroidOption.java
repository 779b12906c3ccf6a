/*
 * Collects the options for opening a page, either a web URL or a local file, and copies most of
 * them into an Android Intent as extras under fixed keys. Most setters write the field and the
 * matching extra together. The Builder forwards each call to the one instance it creates, so the
 * Intent from getIntent reflects everything set through it. putHelpUriParam reads a JSON string of
 * flags and turns matching options on through the same setters. When that JSON asks for login, the
 * object registers with EventBus; on a successful login event it runs any stored callback and
 * unregisters.
 */
package com.tellenia.bupm.entity;

import android.content.Intent;
import android.os.Parcelable;
import android.text.TextUtils;

import com.tellenia.bupm.event.GbssUserInfoEvent;

import java.io.Serializable;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;
import org.xutils.common.util.LogUtil;

public class CubeAndroidOption {
    public String url;
    public boolean gotoneturl = false;
    public String titleContent;
    public boolean isShowTitle = false;
    public String helpUrlShowTitle;//由初始模板里边的showTitle字段传递过来的，用于判断是否显示标题栏
    public String rightContent;
    public String dojs;
    public String param;
    public String identify;
    public int returnView;
    public String menuCode;
    public String path;
    public boolean isCloseAllCordovaActivity = false;
    public boolean unneedwebcache = false;
    public int rotation; // 控制横竖屏 ,0 竖屏, 1横屏
    public int mobileBrowser;  //0 原生webview 1Cube定义的X5 webview
    public String helpUri;//帮助中心的url，用于提供帮助按钮的点击
    public String datetime;
    public int loging;  //0 不处理, 1 需要登录

    //补充字段，用于输入密码返回结果
    public int gbsspwdverify; //是否 需要密码验证  1，代表需要密码验证操作，0代表直接返回操作结果
    public String leftTitle; // 左边按钮的名称
    /**
     * Created once in the constructor and never replaced. getIntent returns this same instance, so
     * extras set later still appear in an Intent already handed out.
     */
    Intent intent = null; // 这个包含了所有的变量信息，后续不在设置对应的变量，后续所有变量小跟着上面的变量
    public boolean isPayPage; // 用于判断是否属于进入支付界面
    public boolean isH5Course = false;//解决场景解决中大课堂样式H5

    /**
     * Writes only the field and puts no extra, unlike most setters here; setGbsspwdverify and
     * setLoging behave the same way.
     */
    public void setMobileBrowser(int mobileBrowser) {
        this.mobileBrowser = mobileBrowser;
    }

    public CubeAndroidOption() {
        intent = new Intent();
    }

    public Intent getIntent() {
        return intent;
    }

    public int getRotation() {
        return rotation;
    }

    public void setGbsspwdverify(int gbsspwdverify) {
        this.gbsspwdverify = gbsspwdverify;
    }

    /**
     * Puts an int extra under "rotation". Int and boolean extras are put even when zero or false,
     * unlike string extras, which setStringExtra skips when empty.
     */
    public void setRotation(int rotation) {
        this.rotation = rotation;
        this.setIntExtra("rotation", rotation);
    }

    public String getDojs() {
        return dojs;
    }

    public void setDojs(String dojs) {
        this.dojs = dojs;
        this.setStringExtra("dojs", dojs);
    }

    public String getParam() {
        return param;
    }

    public void setParam(String param) {
        this.param = param;
        this.setStringExtra("param", param);
    }

    public String getUrl() {
        return url;
    }


    public void setUrl(String url) {
        this.url = url;
        if (TextUtils.isEmpty(url)) {
            LogUtil.e("====请注意，即将要打开的url是空值。");
        } else {
            LogUtil.d("URL链接为---->>" + url);
            //url是地址
            if (url.startsWith("http://") || url.startsWith("https://")) {
                this.setStringExtra("htmlFileURL", url);
            } else {
                //url是本地cube文件
                if (!url.startsWith("file://")) {
                    // The order matters. "a#//b" becomes "a#/b" after the first step and "a#b"
                    // after the second; in the reverse order, "#/" would not yet exist and would
                    // survive.
                    url = url.replaceAll("//", "/");
                    url = url.replaceAll("#/", "#");
                    this.url = url;
                }
                this.setStringExtra("uri", url);
            }
        }
    }

    public String getTitleContent() {
        return titleContent;
    }

    public void setTitleContent(String titleContent) {
        this.titleContent = titleContent;
        this.setStringExtra("title", titleContent);
    }

    public boolean isShowTitle() {
        return isShowTitle;
    }

    /**
     * putHelpUriParam also calls this, and it only ever passes true.
     */
    public void setShowTitle(boolean isShowTitle) {
        this.isShowTitle = isShowTitle;
        this.setBooleanExtra("showtitle", isShowTitle);
    }

    public void setHelpUrlShowTitle(String helpUrlShowTitle) {
        this.helpUrlShowTitle = helpUrlShowTitle;
        this.setStringExtra("helpUrlShowTitle", helpUrlShowTitle);
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
        this.setStringExtra("path", path);
    }

    public String getIdentify() {
        return identify;
    }

    public void setIdentify(String identify) {
        this.identify = identify;
        this.setStringExtra("identify", identify);
    }

    public boolean isUnneedwebcache() {
        return unneedwebcache;
    }

    public void setUnneedwebcache(boolean unneedwebcache) {
        this.unneedwebcache = unneedwebcache;
        this.setBooleanExtra("unneedwebcache", unneedwebcache);
    }

    public int getReturnView() {
        return returnView;
    }

    public void setReturnView(int returnView) {
        this.returnView = returnView;
        this.setIntExtra("returnView", returnView);
    }

    public boolean isGotoneturl() {
        return gotoneturl;
    }

    public void setGotoneturl(boolean gotoneturl) {
        this.gotoneturl = gotoneturl;
        this.setBooleanExtra("gotoneturl", gotoneturl);
    }

    public String getRightContent() {
        return rightContent;
    }

    public void setRightContent(String rightContent) {
        this.rightContent = rightContent;
        this.setStringExtra("rightContent", rightContent);
    }

    public boolean isCloseAllCordovaActivity() {
        return isCloseAllCordovaActivity;
    }

    public void setCloseAllCordovaActivity(boolean isCloseAllCordovaActivity) {
        this.isCloseAllCordovaActivity = isCloseAllCordovaActivity;
        this.setBooleanExtra("closeAllCordovaActivity", isCloseAllCordovaActivity);
    }

    public String getDatetime() {
        return datetime;
    }

    public void setDatetime(String datetime) {
        this.datetime = datetime;
        this.setStringExtra("datetime", datetime);
    }

    public String getMenuCode() {
        return menuCode;
    }

    public void setMenuCode(String menuCode) {
        this.menuCode = menuCode;
        this.setStringExtra("menuCode", menuCode);
    }

    /**
     * 设置左边按钮的名字
     */
    public void setLeftTitle(String leftTitle) {
        this.leftTitle = leftTitle;
        this.setStringExtra("lefttitle", leftTitle);
    }

    /**
     * 设置当前是支付界面
     */
    public void setPayFlag(boolean isPayPage) {
        this.isPayPage = isPayPage;
        this.setBooleanExtra("ispaypage", isPayPage);
    }

    public boolean isH5Course() {
        return isH5Course;
    }

    /**
     * Like setMobileBrowser, this sets the field only, so the flag does not travel in the Intent.
     */
    public void setH5Course(boolean h5Course) {
        isH5Course = h5Course;
    }

    /**
     * Parses helpUri as JSON and switches options on; it never switches any off, so flags set
     * earlier stay set. Empty or null input only stores the field. A missing showTitle key yields
     * null, which setStringExtra skips, so no helpUrlShowTitle extra is put. For example,
     * {"navigationBar":1,"rotation":1} makes the showtitle extra true and the rotation extra 1.
     */
    public void putHelpUriParam(String helpUri) {
        this.helpUri = helpUri;
        if (!TextUtils.isEmpty(helpUri)) {
            try {
                // Invalid JSON throws here, before any flag is set. The catch prints the trace,
                // and the object is left unchanged apart from the helpUri field.
                JSONObject helpUriObject = new JSONObject(helpUri);
                //navigationBar为1则需要显示title bar
                if (1 == helpUriObject.optInt("navigationBar", 0)) {
                    setShowTitle(true);
                }
                //url为网站但是没有navigationBar字段传过来，那么也需要显示title bar
                if (!TextUtils.isEmpty(url) && url.startsWith("http")
                        && !helpUriObject.has("navigationBar")) {
                    // Reached when the url field starts with "http", which also matches https, and
                    // the JSON has no navigationBar key. setUrl must therefore run before this
                    // method for such an address to get a title bar.
                    setShowTitle(true);
                }
                //1 不用缓存本地，0 需要缓存
                if (1 == helpUriObject.optInt("unneedwebcache", 0)) {
                    setUnneedwebcache(true);
                }
                //returnView
                if (1 == helpUriObject.optInt("returnView", 0)) {
                    setReturnView(1);
                }
                //打开的新页面，该次界面客户会滑动回去，这时要监听滑动事件，一旦滑动监听到了。
                //出栈当前界面，反馈前一个界面
                if (helpUriObject.optBoolean("gotoneturl", false) || 1 == helpUriObject.optInt("gotoneturl", 0)) {
                    // The key may be a JSON boolean true or the number 1; either form turns the
                    // flag on.
                    setGotoneturl(true);
                }
                //控制横竖屏
                if (1 == helpUriObject.optInt("rotation", 0)) {
                    setRotation(1);
                }
                //是否需要登录
                if (1 == helpUriObject.optInt("login", 0)) {
                    setLoging(1);
                    // Pairs with onEvent, which unregisters only after a successful login event;
                    // if none arrives, the object stays registered.
                    EventBus.getDefault().register(this);
                }
                // 0不需要密码验证，直接返回结果即可，1，需要输入密码 等返回结果
                if (1 == helpUriObject.optInt("gbsspwdverify", 0)) {
                    setGbsspwdverify(1);
                }
                //0 原生webview, 1 x5 cube定义的webview
                if (1 == helpUriObject.optInt("mobileBrowser")) {
                    // optInt without a fallback gives 0 when the key is absent, so the browser
                    // choice stays as it was.
                    setMobileBrowser(1);
                }
                //是否显示标题
                setHelpUrlShowTitle(helpUriObject.optString("showTitle", null));
            } catch (Exception e) {
                // Any exception ends processing at that point, and flags applied earlier in the
                // try block remain.
                e.printStackTrace();
            }
        }
    }

    /**
     * Run once by onEvent after a successful login, then cleared.
     */
    private LoginCallback callback;

    interface LoginCallback {
        /**
         * 登陆完成后回调
         *
         */
        void onCallback();
    }

    private void setLoginCallback(LoginCallback callback) {
        this.callback = callback;
    }

    /**
     * Delivered on the main thread. Only a login value of 1 acts: the callback runs if present, is
     * dropped, and this object unregisters. Any other value leaves the registration and the
     * callback as they were.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(GbssUserInfoEvent pigeonMessage) {
        int loging = pigeonMessage.getLogin();
        // 1 登陆成功，0 登陆失败,failed
        if (loging == 1) {
            if (null != callback) {
                callback.onCallback();
            }
            callback = null;
            EventBus.getDefault().unregister(this);
        }
    }

    /**
     * Each method forwards to the single CubeAndroidOption held in options and returns the builder
     * for chaining.
     */
    public static class Builder {
        protected CubeAndroidOption options;

        /**
         * createCubeAndroidOption is called from this constructor, so an override runs before the
         * subclass's own field initializers and must not depend on them. An override must assign
         * options, or every forwarding call meets a null.
         */
        public Builder() {
            createCubeAndroidOption();
        }

        /* 请子类重载该方法，用自己的Option 子类 */
        protected void createCubeAndroidOption() {

            options = new CubeAndroidOption();
        }

        /**
         * Returns the same instance on every call, not a copy, so changes made through the builder
         * after build still reach it.
         */
        public CubeAndroidOption build() {
            return options;
        }

        public Builder setStringExtra(String name, String value) {
            options.setStringExtra(name, value);
            return this;
        }

        public Builder setIntExtra(String name, int value) {
            options.setIntExtra(name, value);
            return this;
        }

        public Builder setBooleanExtra(String name, boolean value) {
            options.setBooleanExtra(name, value);
            return this;
        }

        public Builder setLongExtra(String name, long value) {
            options.setLongExtra(name, value);
            return this;
        }

        public Builder setCharExtra(String name, char value) {
            options.setCharExtra(name, value);
            return this;
        }

        public Builder setSerializableExtra(String name, Serializable value) {
            options.setSerializableExtra(name, value);
            return this;
        }

        public Builder setParcelableExtra(String name, Parcelable value) {
            options.setParcelableExtra(name, value);
            return this;
        }

        /**
         * Intent.setFlags replaces any flags set before; it does not add to them.
         */
        public Builder setFlags(int flags) {
            options.setFlags(flags);
            return this;
        }

        public Builder setRotation(int rotation) {
            options.setRotation(rotation);
            return this;
        }

        public Builder setDojs(String dojs) {
            options.setDojs(dojs);
            return this;
        }

        public Builder setParam(String param) {
            options.setParam(param);
            return this;
        }

        public Builder setUrl(String url) {
            options.setUrl(url);
            return this;
        }

        public Builder setTitleContent(String titleContent) {
            options.setTitleContent(titleContent);
            return this;
        }

        public Builder setShowTitle(boolean isShowTitle) {
            options.setShowTitle(isShowTitle);
            return this;
        }

        public Builder setPath(String path) {
            options.setPath(path);
            return this;
        }

        public Builder setIdentify(String identify) {
            options.setIdentify(identify);
            return this;
        }

        public Builder setUnneedwebcache(boolean unneedwebcache) {
            options.setUnneedwebcache(unneedwebcache);
            return this;
        }

        public Builder setReturnView(int returnView) {
            options.setReturnView(returnView);
            return this;
        }

        public Builder setGotoneturl(boolean gotoneturl) {
            options.setGotoneturl(gotoneturl);
            return this;
        }

        public Builder setRightContent(String rightContent) {
            options.setRightContent(rightContent);
            return this;
        }

        public Builder setCloseAllCordovaActivity(boolean isCloseAllCordovaActivity) {
            options.setCloseAllCordovaActivity(isCloseAllCordovaActivity);
            return this;
        }

        public Builder setDatetime(String datetime) {
            options.setDatetime(datetime);
            return this;
        }

        /**
         * Call after setUrl, because putHelpUriParam checks the current url when deciding on the
         * title bar.
         */
        public Builder putHelpUriParam(String param) {
            options.putHelpUriParam(param);
            return this;
        }

        public Builder setMenuCode(String menuCode) {
            options.setMenuCode(menuCode);
            return this;
        }

        /**
         * 设置标题左边按钮名称
         *
         * @param  leftTitle
         */
        public Builder setLeftTitle(String leftTitle) {
            options.setLeftTitle(leftTitle);
            return this;
        }

        /**
         * 设置当前是支付界面
         */
        public Builder setPayFlag(boolean isPayPage) {
            options.setPayFlag(isPayPage);
            return this;
        }

        public Builder setH5Course(boolean isH5Course) {
            options.setH5Course(isH5Course);
            return this;
        }
    }

    /**
     * Null and empty values are skipped. An earlier value under the same key therefore stays in
     * the Intent, even after a setter stores an empty string in its field.
     */
    public void setStringExtra(String name, String value) {
        if (!TextUtils.isEmpty(value)) {
            intent.putExtra(name, value);
        }
    }

    public void setIntExtra(String name, int value) {
        intent.putExtra(name, value);
    }


    public void setBooleanExtra(String name, boolean value) {
        intent.putExtra(name, value);
    }

    public void setLongExtra(String name, long value) {
        intent.putExtra(name, value);
    }

    public void setCharExtra(String name, char value) {
        intent.putExtra(name, value);
    }

    /**
     * 以Serializable方式传递集合对象等
     *
     * @param name
     * @param value
     */
    public void setSerializableExtra(String name, Serializable value) {
        intent.putExtra(name, value);
    }

    /**
     * 以Parcelable方式传递java对象
     *
     * @param name
     * @param value
     */
    public void setParcelableExtra(String name, Parcelable value) {
        intent.putExtra(name, value);
    }

    public void setFlags(int flags) {
        intent.setFlags(flags);
    }

    /**
     * Sets the field only; putHelpUriParam calls it with 1 when the JSON asks for login.
     */
    public void setLoging(int loging) {
        this.loging = loging;
    }
}
