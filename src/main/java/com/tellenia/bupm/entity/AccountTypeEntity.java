package com.tellenia.bupm.entity;

/**
 * 测试员工账号的类型：名称、账号数、类型标识（取账号时上送）。
 */
public class AccountTypeEntity extends Entity {
    private static final long serialVersionUID = 1L;

    private String name;
    private String num;
    private String type;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getNum() {
        return num;
    }

    public void setNum(String num) {
        this.num = num;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }
}
