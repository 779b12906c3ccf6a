/*
 * Holds device and app metadata: OS, versions, network type, screen, device identifiers and a
 * dealer number. clone builds a field-by-field copy, so one instance can be changed without
 * touching another. toString gives a short key=value summary.
 */
package com.tellenia.bupm.entity;

public class CommonParam extends Entity {
    /**
     * os starts as "0" and most other strings as "", while osVersion, appVersion, deviceId and
     * bundleId start as null.
     */
    public String os = "0";

    public String osVersion;

    public String appVersion;

    public String netType = "";

    public String model = "";

    public String screen = "";

    public String loginToken = "";//deviceToken, 用于区分不同手机，用于远程推送

    public String coreVersion = "";

    public String imei = "";

    public String brand = "";

    public String machineModel = "";

    public String dealerNo = "";

    public String dpi = "";

    public String deviceId;//android getAndroidId

    public String bundleId;//名称

    /**
     * Copies every field declared in this class into a new instance by plain assignment; the
     * inherited tag is not copied and stays null in the result. All copied fields are immutable
     * Strings, so the copy shares nothing that can change.
     */
    public CommonParam clone() {
        CommonParam result = new CommonParam();
        result.appVersion = this.appVersion;
        result.loginToken = this.loginToken;
        result.model = this.model;
        result.netType = this.netType;
        result.os = this.os;
        result.osVersion = this.osVersion;
        result.screen = this.screen;
        result.coreVersion = this.coreVersion;
        result.imei = this.imei;
        result.brand = this.brand;
        result.machineModel = this.machineModel;
        result.dealerNo = this.dealerNo;
        result.dpi = this.dpi;
        result.deviceId = this.deviceId;
        result.bundleId = this.bundleId;
        return result;
    }

    @Override
    public String toString() {
        // Only some of the fields appear, written as key=value pairs separated by commas.
        return "os=" + os + "," +
                "osVersion=" + osVersion + "," +
                "appVersion=" + appVersion + "," +
                "model=" + model + "," +
                "screen=" + screen + "," +
                "dealerNo=" + "," +
                "loginToken=" + loginToken;
    }
}
