package com.tellenia.bupm.plugins.socket.atwork.io.workplus.foreverht.im.sdk.entity;

import com.google.gson.annotations.Expose;

import org.xutils.db.annotation.Column;
import org.xutils.db.annotation.Table;

/**
 * 一条推送通知，也是 PushMessageDao 的表行：每个菜单代码（menuCode）存一行，num 是该菜单的消息数。
 * 推送的JSON里菜单代码、数量和跳转地址在 extrasDto 下，setValueToPushNoticeMsg 把它们取到本行的列上。
 * 带 @Expose 的字段进出JSON（JsonUtils 的 *Forexclude 方法）。
 */
@Table(name = "push_notice_msg")
public class PushNoticeMsg {

    @Column(name = "id", isId = true, autoGen = true)
    private int id;

    @Expose
    @Column(name = "deliveryId")
    private String deliveryId;

    @Expose
    @Column(name = "userName")
    private String userName;

    @Expose
    @Column(name = "title")
    private String title;

    @Expose
    @Column(name = "content")
    private String content;

    @Expose
    @Column(name = "menuCode")
    private String menuCode;

    @Expose
    @Column(name = "num")
    private String num;

    @Expose
    @Column(name = "source")
    private String source;

    @Expose
    @Column(name = "pushUrlType0")
    private String pushUrlType0;

    @Expose
    @Column(name = "pushUrl0")
    private String pushUrl0;

    @Expose
    @Column(name = "pushUrlType1")
    private String pushUrlType1;

    @Expose
    @Column(name = "pushUrl1")
    private String pushUrl1;

    @Expose
    @Column(name = "pushUrlType2")
    private String pushUrlType2;

    @Expose
    @Column(name = "pushUrl2")
    private String pushUrl2;

    /**
     * 0 未读，1 已读
     */
    @Expose
    @Column(name = "isRead")
    private int isRead;

    @Expose
    @Column(name = "receiveTime")
    private long receiveTime;

    @Expose
    @Column(name = "isShowNotification")
    private boolean isShowNotification;

    @Expose
    private ExtrasDtoInfo extrasDto;

    /**
     * 是否弹出通知栏提醒；推送的 extrasDto.isShowNotification 为 "false" 时关闭（PushMsgReceiver）
     */
    public boolean showNotify = true;

    /**
     * 把 extrasDto 里的菜单代码、数量、来源和跳转地址取到本行的列上；extrasDto 里没有的值保持不变
     */
    public void setValueToPushNoticeMsg() {
        if (extrasDto == null) {
            return;
        }
        if (extrasDto.getMenuCode() != null) {
            menuCode = extrasDto.getMenuCode();
        }
        if (extrasDto.getNum() != null) {
            num = extrasDto.getNum();
        }
        if (extrasDto.getSource() != null) {
            source = extrasDto.getSource();
        }
        if (extrasDto.getPushUrlType0() != null) {
            pushUrlType0 = extrasDto.getPushUrlType0();
        }
        if (extrasDto.getPushUrl0() != null) {
            pushUrl0 = extrasDto.getPushUrl0();
        }
        if (extrasDto.getPushUrlType1() != null) {
            pushUrlType1 = extrasDto.getPushUrlType1();
        }
        if (extrasDto.getPushUrl1() != null) {
            pushUrl1 = extrasDto.getPushUrl1();
        }
        if (extrasDto.getPushUrlType2() != null) {
            pushUrlType2 = extrasDto.getPushUrlType2();
        }
        if (extrasDto.getPushUrl2() != null) {
            pushUrl2 = extrasDto.getPushUrl2();
        }
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getDeliveryId() {
        return deliveryId;
    }

    public String getUserName() {
        return userName;
    }

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }

    public String getMenuCode() {
        return menuCode;
    }

    public void setMenuCode(String menuCode) {
        this.menuCode = menuCode;
    }

    public String getNum() {
        return num;
    }

    public void setNum(String num) {
        this.num = num;
    }

    public String getSource() {
        return source;
    }

    public String getPushUrlType2() {
        return pushUrlType2;
    }

    public String getPushUrl2() {
        return pushUrl2;
    }

    public void setReceiveTime(long receiveTime) {
        this.receiveTime = receiveTime;
    }

    public boolean getIsShowNotification() {
        return isShowNotification;
    }

    public void setIsShowNotification(boolean isShowNotification) {
        this.isShowNotification = isShowNotification;
    }
}
