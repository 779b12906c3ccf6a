/*
 * Keeps theme lookups in one shared instance. put files colour strings, image names and
 * pressed-state entries into three maps according to a flag, and the getters read them back; image
 * names are prefixed with the folder set through setFileName. The class also builds
 * StateListDrawable backgrounds, either from two drawable resources or from two colours painted on
 * GradientDrawables. For colours, the bottom corners are rounded according to a position id, and
 * dialog buttons take their colours from SkinColorConfigure.
 */
package com.tellenia.bupm.biz;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;

import com.tellenia.bupm.common.utils.DensityUtils;
import com.tellenia.bupm.entity.DrawableState;

import java.util.HashMap;
import java.util.Map;

public class ThemeInfoManger {
    private Context context = null;
    /**
     * Created on the first getInstance call. Later calls reuse it and ignore the context they
     * pass.
     */
    private static ThemeInfoManger themeInfo;
    private Map<String, String> colorMap = new HashMap<String, String>();
    private Map<String, String> imgMap = new HashMap<String, String>();
    private Map<String, DrawableState> selectMap = new HashMap<String, DrawableState>();
    private int skinFlag = -1;
    private String fileName = "normal";
    /**
     * Folder prefix for image names. It stays empty until setFileName sets it to the file name
     * plus "/".
     */
    private String path = "";
    /**
     * Dialog corner radius in pixels, computed on the first getDialogSelectColor call and reused
     * afterwards.
     */
    int radius;

    public int getSkinFlag() {
        return skinFlag;
    }

    public void setSkinFlag(int skinFlag) {
        this.skinFlag = skinFlag;
    }

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
        path = fileName + "/";
    }

    private ThemeInfoManger(Context context) {
        this.context = context;
    }

    public static ThemeInfoManger getInstance(Context context) {
        if (themeInfo == null) {
            themeInfo = new ThemeInfoManger(context);
        }
        return themeInfo;
    }

    /**
     * 设置点选效果图片（两图），第一图为正常图片，第二图为点选图片
     *
     * @param context
     * @param img_normal
     * @param img_pressed
     * @return
     */
    public StateListDrawable getStateListDrawable(Context context, int img_normal, int img_pressed) {
        Drawable normal = context.getResources().getDrawable(img_normal);
        Drawable pressed = context.getResources().getDrawable(img_pressed);
        StateListDrawable bg = new StateListDrawable();

        // 触摸模式下，当view是focusable,clickable时
        bg.addState(new int[]{android.R.attr.state_pressed, android.R.attr.state_window_focused}, pressed); // pressed
        // Non focusable or clickable view
        bg.addState(new int[]{android.R.attr.state_pressed, -android.R.attr.state_focused}, pressed);
        // selected
        bg.addState(new int[]{android.R.attr.state_selected}, pressed);
        // focused
        bg.addState(new int[]{android.R.attr.state_focused}, pressed);
        // default is normal
        bg.addState(new int[]{}, normal);
        return bg;
    }

    /**
     * @param keyName
     * @param value
     * @param skinFalg 0:色值;1:图片资源;2:点选状态
     */
    public void put(String keyName, String value, int skinFalg, DrawableState state) {
        // Flags other than 0, 1 or 2 store nothing. value is used only for flags 0 and 1, and
        // state only for flag 2.
        switch (skinFalg) {

            case 0:
                colorMap.put(keyName, value);
                break;
            case 1:
                imgMap.put(keyName, value);
                break;
            case 2:
                selectMap.put(keyName, state);
                break;
        }

    }

    public String getColorValue(String keyName) {
        return colorMap.get(keyName);
    }

    public String getImgResValue(String keyName) {
        // Does not consult imgMap. For example, after setFileName("dark") the key "btn.png" gives
        // "dark/btn.png".
        return path + keyName;
    }

    public int getColor(String keyName) {
        // Color.parseColor throws when the stored value is missing or malformed.
        return Color.parseColor(getColorValue(keyName));
    }

    /**
     * 设置对话框按钮点选效果（背景色）
     *
     * @param context
     * @param id      0为没有圆角，1为右下圆角，-1为左下圆角，其他为底部两边都是圆角
     * @return
     */
    public StateListDrawable getDialogSelectColor(Context context, int id) {

        SkinColorConfigure colorConfigure = SkinColorConfigure.getInstance(context);
        int normal = colorConfigure.alert_bg;
        int pressed = colorConfigure.alert_btn_bg_select;

        // 10dp is converted through DensityUtils.dip2px only once, so the context of that first
        // call fixes the radius.
        if (radius == 0)
            radius = DensityUtils.dip2px(context, 10);
        return addColorDrawable(radius, normal, pressed, id);
    }

    /**
     * 设置点选效果（背景色或图片）
     *
     * @param r
     * @param normal
     * @param pressed
     * @param id      子view在父viewgroup中的位置
     * @return
     */
    public StateListDrawable addColorDrawable(int r, int normal, int pressed, int id) {
        // GradientDrawable takes radii as x,y pairs for the top-left, top-right, bottom-right and
        // bottom-left corners. So id -1 rounds only the last pair, 1 only the third, 0 none, and
        // any other id both bottom corners.
        float r1[];
        if (id == -1) {
            r1 = new float[]{0.0f, 0.0f, 0.0f, 0.0f, 0.0f, 0.0f, r, r};
        } else if (id == 0) {
            r1 = new float[]{0.0f, 0.0f, 0.0f, 0.0f, 0.0f, 0.0f, 0.0f, 0.0f};
        } else if (id == 1) {
            r1 = new float[]{0.0f, 0.0f, 0.0f, 0.0f, r, r, 0.0f, 0.0f};
        } else {
            r1 = new float[]{0.0f, 0.0f, 0.0f, 0.0f, r, r, r, r};
        }
        // 默认效果
        GradientDrawable drawable = new GradientDrawable();
        drawable.setCornerRadii(r1);
        drawable.setColor(normal);

        // 点按效果
        GradientDrawable drawable2 = new GradientDrawable();
        drawable2.setCornerRadii(r1);
        drawable2.setColor(pressed);

        StateListDrawable sld = new StateListDrawable();
        // Pressed must be added first, because the empty state set that follows matches every
        // state.
        sld.addState(new int[]{android.R.attr.state_pressed}, drawable2);
        sld.addState(new int[]{}, drawable);

        return sld;
    }

    /**
     * Empties the three maps but keeps fileName, path, skinFlag and radius.
     */
    public void clearCache() {
        colorMap.clear();
        imgMap.clear();
        selectMap.clear();
    }

    public void print() {
        System.out.println(colorMap);
        System.out.println(colorMap.toString());
        System.out.println(imgMap.toString());
        System.out.println(selectMap.toString());

    }


}
