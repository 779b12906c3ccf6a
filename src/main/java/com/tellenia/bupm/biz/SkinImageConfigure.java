/*
 * Supplies default theme image file names and builds asset-relative paths for them, through one
 * lazily created shared instance.
 */
package com.tellenia.bupm.biz;

public class SkinImageConfigure {


    public String bg_login = "bg_login.png";// 登录背景
    public String bg_login_4inch = "bg_login_4inch.png";// 登录背景
    public String btn_login_normal = "btn_login_normal.png";// 登录按钮
    public String btn_login_pressed = "btn_login_pressed.png";// 登录被摁下的图片
    public String checkbox = "checkbox.png";// checkbox背景
    public String checkbox_slt = "checkbox_slt.png";// checkbox_slt背景

    public String tools_app_background_select = "tools_app_background_select.png";
    public String tools_home = "tools_home.png";
    public String tools_home_select = "tools_home_select.png";
    public String tools_shopping = "tools_shopping.png";
    public String tools_shopping_select = "tools_shopping_select.png";
    public String tools_search = "tools_search.png";
    public String tools_search_select = "tools_search_select.png";
    public String tools_news = "tools_news.png";
    public String tools_news_select = "tools_news_select.png";
    public String tools_my = "tools_my.png";
    public String tools_my_select = "tools_my_select.png";


    public String laber_getpwd = "laber_getpwd.png";//忘记密码标签图片
    public String laber_back = "laber_back.png";//返回标签图片


    static SkinImageConfigure skinImageConfigure;

    /**
     * Created on the first call and shared afterwards. The fields are fixed defaults and are never
     * loaded from any file.
     */
    public static SkinImageConfigure getInstance() {
        if (null == skinImageConfigure) {
            skinImageConfigure = new SkinImageConfigure();
        }
        return skinImageConfigure;
    }

    /**
     * Paths are relative to theme/: this form turns "tools_home.png" into "theme/tools_home.png",
     * and the two-argument form with "blue" gives "theme/blue/tools_home.png".
     */
    public String getImagePath(String fileName) {
        return "theme/" + fileName;
    }

    public String getImagePath(String themeName, String fileName) {
        return "theme/" + themeName + "/" + fileName;
    }
}
