/*
 * Pairs a menu code with a count for a received push message. Both are set at construction and can
 * be replaced through setters, and the count has no range check.
 */
package com.tellenia.bupm.event;

public class PushMessageReceiveEvent {

    private String menuCode;

    private int num;

    public PushMessageReceiveEvent(String menuCode, int num) {
        super();
        this.menuCode = menuCode;
        this.num = num;
    }

    public String getMenuCode() {
        return menuCode;
    }

    public void setMenuCode(String menuCode) {
        this.menuCode = menuCode;
    }

    public int getNum() {
        return num;
    }

    public void setNum(int num) {
        this.num = num;
    }

}
