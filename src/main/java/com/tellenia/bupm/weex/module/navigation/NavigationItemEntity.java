package com.tellenia.bupm.weex.module.navigation;

/**
 * 导航栏上的一个按钮（页面以 JSON 给出）：标题、是否隐藏，以及它在导航栏上的位置。
 */
public class NavigationItemEntity {

    /**
     * 按钮的位置：左侧返回、右侧第一个、右侧第二个、关闭
     */
    public enum KeyIndentifier {
        LEFT_KEY, RIGHT_KEY1, RIGHT_KEY2, CLOSE_KEY
    }

    private String title;
    private boolean hide;
    private KeyIndentifier keyIdentifier;

    public String getTitle() {
        return title;
    }

    public boolean isHide() {
        return hide;
    }

    public void setKeyIdentifier(KeyIndentifier keyIdentifier) {
        this.keyIdentifier = keyIdentifier;
    }
}
