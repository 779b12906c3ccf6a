/*
 * Holds one reminder prompt: a business type, a title and message text, a button label, and two
 * button targets, appButtonUrl and weAppButtonUrl. All values are strings with no checks, so null
 * means the value was not supplied.
 */
package com.tellenia.bupm.entity;

public class RemindEntity {

    /**
     * bizType : bao_xian
     * tipsMessage : 您有未完成的保险，继续投保吧， 离成功更进一步
     * tipsMessageTitle : 您有未完成的保险
     * pvGap : 6666
     * buttonContent : 继续投保
     * appButtonUrl : keepBuyBaoxian
     * weAppButtonUrl : keepBuyBaoxian
     */

    private String bizType;
    private String tipsMessage;
    private String tipsMessageTitle;
    /**
     * Kept as a String even though the sample value is numeric; a caller that needs a number must
     * parse it and handle null or non-numeric text.
     */
    private String pvGap;
    private String buttonContent;
    /**
     * In the sample both targets hold the same value, but the class keeps them independent.
     */
    private String appButtonUrl;
    private String weAppButtonUrl;

    public String getBizType() {
        return bizType;
    }

    public void setBizType(String bizType) {
        this.bizType = bizType;
    }

    public String getTipsMessage() {
        return tipsMessage;
    }

    public void setTipsMessage(String tipsMessage) {
        this.tipsMessage = tipsMessage;
    }

    public String getTipsMessageTitle() {
        return tipsMessageTitle;
    }

    public void setTipsMessageTitle(String tipsMessageTitle) {
        this.tipsMessageTitle = tipsMessageTitle;
    }

    public String getPvGap() {
        return pvGap;
    }

    public void setPvGap(String pvGap) {
        this.pvGap = pvGap;
    }

    public String getButtonContent() {
        return buttonContent;
    }

    public void setButtonContent(String buttonContent) {
        this.buttonContent = buttonContent;
    }

    public String getAppButtonUrl() {
        return appButtonUrl;
    }

    public void setAppButtonUrl(String appButtonUrl) {
        this.appButtonUrl = appButtonUrl;
    }

    public String getWeAppButtonUrl() {
        return weAppButtonUrl;
    }

    public void setWeAppButtonUrl(String weAppButtonUrl) {
        this.weAppButtonUrl = weAppButtonUrl;
    }
}
