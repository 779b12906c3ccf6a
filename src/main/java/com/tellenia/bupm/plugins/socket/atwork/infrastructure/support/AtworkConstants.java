/*
 * Keys for the result extra and status fields carried by IM broadcast intents, plus a settable
 * access-token slot.
 */
package com.tellenia.bupm.plugins.socket.atwork.infrastructure.support;

public class AtworkConstants {

    /** IM通用参数 **/

    // 广播接收封装结果的字段名
    public static String IM_INFO_INTENT = "IM_INFO_INTENT";

    // 广播接收时判断通用字段的
    public static String IM_STATUS = "IM_STATUS"; // 成功/失败
    public static String IM_ERROR = "IM_ERROR"; // 错误信息
    public static String IM_OK = "IM_OK"; // 成功

    public static String ACCESS_TOKEN;
}
