package com.tellenia.bupm.plugins.socket.atwork.io.workplus.foreverht.im.sdk.entity;

import com.google.gson.annotations.Expose;

/**
 * 收到一条推送后告诉H5监听者（addObserverForNotification）的结果：是否已存入数据库，及其用户、菜单代码和数量
 */
public class PushH5Info {

    @Expose
    private boolean addDaoSuccess;

    @Expose
    private String userName;

    @Expose
    private String menuCode;

    @Expose
    private String num;

    public boolean isAddDaoSuccess() {
        return addDaoSuccess;
    }

    public void setAddDaoSuccess(boolean addDaoSuccess) {
        this.addDaoSuccess = addDaoSuccess;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public void setMenuCode(String menuCode) {
        this.menuCode = menuCode;
    }

    public void setNum(String num) {
        this.num = num;
    }
}
