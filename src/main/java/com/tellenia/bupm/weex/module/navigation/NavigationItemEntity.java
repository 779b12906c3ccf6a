package com.tellenia.bupm.weex.module.navigation;

/**
 * 导航栏上的一项（左侧、右侧或关闭按钮）。title、hide 由页面的 JSON 给出（Gson 按字段解析），
 * keyIdentifier 由 NavigationComponent 标记它在导航栏上的位置。
 */
public class NavigationItemEntity {

  /**
   * 导航栏上的位置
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
