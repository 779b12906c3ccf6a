/*
 * Records whether a contract must be signed, the signing URL, an exam status and whether to
 * intercept at the next module. The three-argument constructor also sets the exam status and fills
 * an {isNeedSpExam} placeholder in the URL.
 */
package com.tellenia.bupm.entity;

public class ContractSignEntity {
    /**
     * 是否需要签约
     */
    private boolean isNeedSign;
    /**
     * 需要签约则是签约的url
     */
    private String contractSignUrl;
    /**
     * 是否需要考试
     * -1默认状态，1需要  0不需要
     */
    int needExmStatus = -1;

    /**
     * True only when the status is 1. The default -1 and 0 both give false, so objects from the
     * first two constructors report false unless the field is changed.
     */
    public boolean isNeedGoExam() {
        return 1 == needExmStatus;
    }

    /**
     * 是否需要拦截到次模块//适用于公告拦截
     * 默认不需要
     */
    private boolean isAfterTransition;

    public ContractSignEntity() {
    }

    public ContractSignEntity(boolean isNeedSign, String contractSignUrl) {
        this.isNeedSign = isNeedSign;
        this.contractSignUrl = contractSignUrl;
    }

    /**
     * Maps true to 1 and false to 0. contractSignUrl must not be null here, since contains is
     * called on it.
     */
    public ContractSignEntity(boolean isNeedSign, boolean needExmStatus, String contractSignUrl) {
        this.isNeedSign = isNeedSign;
        this.contractSignUrl = contractSignUrl;
        this.needExmStatus = needExmStatus ? 1 : 0;

        // The placeholder is replaced by the boolean's text. For example, "a?e={isNeedSpExam}"
        // with true becomes "a?e=true".
        if (contractSignUrl.contains("{isNeedSpExam}")) {
            this.contractSignUrl = contractSignUrl.replace("{isNeedSpExam}", needExmStatus + "");
        }
    }


    public boolean isAfterTransition() {
        return isAfterTransition;
    }

    public void setAfterTransition(boolean isAfterTransition) {
        this.isAfterTransition = isAfterTransition;
    }

    public boolean isNeedSign() {
        return isNeedSign;
    }

    public void setNeedSign(boolean isNeedSign) {
        this.isNeedSign = isNeedSign;
    }

    public String getContractSignUrl() {
        return contractSignUrl;
    }

    public void setContractSignUrl(String contractSignUrl) {
        this.contractSignUrl = contractSignUrl;
    }
}
