/*
 * Holds a customer's profile fields as plain strings: mobile-verification status, application date
 * and period, customer number and type, friend dealer number, mobile and sex. Each value is stored
 * and returned as given, with no parsing or validation, so dates and numbers stay text.
 */
package com.tellenia.bupm.entity;

public class CustomerInfoEntity {

    /**
     * 手机验证1 已验证0未验证
     */
    private String mobileAuth;

    /**
     * appDate : 2016-09-20
     * appPeriod : 15.12
     * customerNo : 688
     * custormerType : YY_RIGHT
     * friendDealerNo : 00
     * sex : M
     */
    private String appDate;
    /**
     * Kept as text, so a value such as "15.12" is never rounded or parsed here; callers convert it
     * themselves.
     */
    private String appPeriod;
    private String customerNo;
    private String custormerType;
    private String friendDealerNo;
    private String mobile;
    private String sex;


    public String getMobileAuth() {
        return mobileAuth;
    }

    /**
     * The field comment gives "1" and "0" as the values, but any string is accepted and stored
     * unchanged.
     */
    public void setMobileAuth(String mobileAuth) {
        this.mobileAuth = mobileAuth;
    }

    public String getAppDate() {
        return appDate;
    }

    public void setAppDate(String appDate) {
        this.appDate = appDate;
    }

    public String getAppPeriod() {
        return appPeriod;
    }

    public void setAppPeriod(String appPeriod) {
        this.appPeriod = appPeriod;
    }

    public String getCustomerNo() {
        return customerNo;
    }

    public void setCustomerNo(String customerNo) {
        this.customerNo = customerNo;
    }

    public String getCustormerType() {
        return custormerType;
    }

    public void setCustormerType(String custormerType) {
        this.custormerType = custormerType;
    }

    public String getFriendDealerNo() {
        return friendDealerNo;
    }

    public void setFriendDealerNo(String friendDealerNo) {
        this.friendDealerNo = friendDealerNo;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getSex() {
        return sex;
    }

    public void setSex(String sex) {
        this.sex = sex;
    }
}
