/*
 * Carries a login-state code, a menu code and a quiet flag. The int constants name the codes
 * placed in the login field, but that field accepts any int without checking it against them.
 */
package com.tellenia.bupm.event;

public class GbssUserInfoEvent {


    public static final int LOGIN_YES = 1;

    public static final int LOGIN_NOING = 0;

    public static final int LOGIN_NO = -1;

    public static final int GO_HOME_TAB = 2;

    public static final int GO_HOME_TAB_MENUCODE = 3;

    public static final int LOGIN_YES_KICKOUT = 4;

    public static final int ON_REFRESHED_APPCONFIG = 5;
    
    // 事件号
    public static final int ON_KICK_OUT_CLICKED = 10;

    
    
    /**
     * Only the int-boolean constructor or setQuiet can turn this on.
     */
    private boolean isQuiet = false;

    private int login = LOGIN_NOING;

    private String menuCode;

    public GbssUserInfoEvent(int login, String menuCode) {
	super();
	this.login = login;
	setMenuCode(menuCode);
    }

    public GbssUserInfoEvent(int login) {
	super();
	this.login = login;
	this.menuCode = "";
    }

    /**
     * Leaves login at LOGIN_NOING and quiet false, but menuCode stays null. The single-int and
     * int-boolean constructors set it to an empty string instead.
     */
    public GbssUserInfoEvent() {
    }

    public GbssUserInfoEvent(int login, boolean quiet) {
	this.login = login;
	isQuiet = quiet;
	this.menuCode = "";
    }

    public int getLogin() {
	return login;
    }

    public boolean isQuiet() {
	return isQuiet;
    }

    public void setQuiet(boolean isQuiet) {
	this.isQuiet = isQuiet;
    }

    public void setLogin(int login) {
	this.login = login;
    }

    public String getMenuCode() {
	return menuCode;
    }

    public void setMenuCode(String menuCode) {
	this.menuCode = menuCode;
    }
}
