package com.tellenia.bupm.entity;

/**
 * 换肤配置中一个点选效果（selector）的两张图：正常、按下。
 */
public class DrawableState extends Entity {
    private static final long serialVersionUID = 1L;

    private String normal;
    private String pressed;

    public void setNormal(String normal) {
        this.normal = normal;
    }

    public void setPressed(String pressed) {
        this.pressed = pressed;
    }

    @Override
    public String toString() {
        return "{normal=" + normal + ", pressed=" + pressed + "}";
    }
}
