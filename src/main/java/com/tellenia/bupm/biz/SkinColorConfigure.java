/*
 * Holds the app's theme colours as public int fields, plus a map from colour names to strings, all
 * shared through one static instance. On first use getInstance builds that instance, then replaces
 * it with whatever ColorXmlPullBiz parses from the assets file theme/<theme>/configure.xml for the
 * current theme. reSet repeats the parse after a theme change. If parsing throws, the instance
 * already held stays in place.
 */
package com.tellenia.bupm.biz;

import android.content.Context;
import android.graphics.Color;

import com.tellenia.bupm.common.TelleniaPreferenceManager;
import com.tellenia.bupm.common.utils.FileUtils;

import java.io.InputStream;
import java.util.HashMap;

/**
 * Class: 颜色配置类
 */
public class SkinColorConfigure {

    /**
     * 0 means unset; getTab_textcolor substitutes its default when it reads 0.
     */
    private int tab_textcolor = 0;
    public int status_bar_style = 0;// 状态栏样式
    public int status_bar_bg = 0;// 状态栏背景颜色

    public int navi_back = 0;
    public int navi_title = 0;

    public int alert_bg = 0;// 弹框背景色
    public int alert_btn = 0;// 弹框按钮字色
    public int alert_btn_select = 0;// 弹框按钮选中字色
    public int alert_btn_bg_select = 0;// 弹框按钮选中背景色
    public int alert_title = 0;// 标题字色
    public int alert_content = 0;// 内容字色
    public int alert_checkbox_title = 0;// checkbox提示字色
    public int alert_split = 0;// 弹框分割线；

    public int login_navi_back = 0;
    public int login_get_password = 0;// 忘记密码
    public int login_pad_background = 0;//登陆框的背景
    public int login_pad_get_password = 0;// 忘记密码Pad

    public int home_caption_color = 0; // tab标题颜色
    public int home_left_color = 0; // 搜索框左侧提示信息颜色
    public int home_right_color = 0; // 搜索框右侧按钮颜色
    public int home_app_title = 0; // 近期应用标题、全部应用标题 颜色
    public int home_button_title = 0; // 应用搜索出来之后的 开户or转存按钮的颜色

    public int tools_caption_color = 0; // 头部标题颜色
    public int tools_caption_color_select = 0; // 头部标题选中颜色

    public int home_background = 0; //PAD首页按钮背景色
    public int modules_background = 0; //分组页面背景
    public int home_caption_bg = 0; // 顶部背景色
    public int level_modules_background = 0;//二级页面背景色

    //手势密码
    public int forget_pwd = 0;// 忘记密码
    public int forget_pwd_sel = 0;// 忘记密码点击效果
    public int use_other_account = 0;
    public int use_other_account_sel = 0;
    public int reset_gesture = 0;
    public int reset_gesture_sel = 0;
    public int set_gesture_warn = 0;
    public int set_gesture_cue = 0;

    public int progress_track = 0;
    public int progress_progress = 0;
    public int progress_title = 0;

    public HashMap<String, String> colorHashMap;

    static SkinColorConfigure skinColorConfigure;


    public static SkinColorConfigure getInstance(Context context) {
        if (null == skinColorConfigure) {
            skinColorConfigure = new SkinColorConfigure(context);
            String nowTheme = TelleniaPreferenceManager.instance().getCurrentTheme(context);
            parserColor(context, nowTheme);
        }
        return skinColorConfigure;
    }

    // 主题改变后调用
    public void reSet(Context context) {
        // The parse replaces the static instance instead of filling in this object. Callers
        // holding the old reference must call getInstance again to see the new theme's colours.
        String nowTheme = TelleniaPreferenceManager.instance().getCurrentTheme(context);
        parserColor(context, nowTheme);
    }

    public int getTab_textcolor() {
        // A stored 0 counts as unset, so the colour falls back to #FF6060, which is then cached.
        if (0 == tab_textcolor) {
            tab_textcolor = Color.parseColor("#FF6060");
        }
        return tab_textcolor;
    }

    public void setHash(HashMap<String, String> hashMap) {
        this.colorHashMap = hashMap;
    }

    /**
     * Returns "" when no map is set or the name is absent, so callers never get null.
     */
    public String getColor(String name) {
        if (null != colorHashMap) {
            String color = colorHashMap.get(name);
            if (null != color) {
                return color;
            }
        }
        return "";
    }

    public SkinColorConfigure(Context context) {

    }

    /**
     * An exception, such as a missing asset for themeName, is printed and leaves the static
     * instance unchanged.
     */
    public static void parserColor(Context context, String themeName) {
        try {
            InputStream inputStream = FileUtils.getInputStreamFromAssetsFile(context, "theme/" + themeName + "/configure.xml");
            skinColorConfigure = ColorXmlPullBiz.parserColor(context, inputStream);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
