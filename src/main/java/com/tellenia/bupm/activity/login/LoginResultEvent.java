/*
 * A value object carrying a login outcome plus a code naming where the login came from; the static
 * strings are the known code values.
 */
package com.tellenia.bupm.activity.login;

public class LoginResultEvent {
    private boolean isSuccess=false;
    public static String login_from_web="login_from_web";
    public static String login_from_eln_push="login_from_eln_push";
    public static String login_from_gbssHome="login_from_gbssHome";
    public static String login_home_kick_out="login_home_kick_out";
    public static String login_home_else="login_home_else";
    private String login_code;

    public LoginResultEvent(boolean isSuccess, String login_code){
       this.isSuccess=isSuccess;
       this.login_code=login_code;
    }
}
