package com.tellenia.bupm.entity;

/**
 * 一条登录记录（以 JSON 存在偏好设置里）：登录方式、手机号、经销商编号、姓名、用户类型、登录时间。
 */
public class LoginRecord extends Entity {
    private static final long serialVersionUID = 1L;

    private int loginType;
    private String phone;
    private String dealerNo;
    private String name;
    private String userType;
    private long loginTime;

    public int getLoginType() {
        return loginType;
    }

    public void setLoginType(int loginType) {
        this.loginType = loginType;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getDealerNo() {
        return dealerNo;
    }

    public void setDealerNo(String dealerNo) {
        this.dealerNo = dealerNo;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getUserType() {
        return userType;
    }

    public void setUserType(String userType) {
        this.userType = userType;
    }

    public long getLoginTime() {
        return loginTime;
    }

    public void setLoginTime(long loginTime) {
        this.loginTime = loginTime;
    }
}
