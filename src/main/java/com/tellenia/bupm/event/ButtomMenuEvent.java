/*
 * Carries a bottom-menu selection as four plain strings: selected index, menu code, URI and an
 * up-responder index. The fields are public, so readers may use either the fields or the
 * accessors.
 */
package com.tellenia.bupm.event;

public class ButtomMenuEvent {
    public String menuCode;
    public String selectedIndex;
    public String uri;
    public String upResponderIndex;

    /**
     * The argument order differs from the field order: selectedIndex comes first, then menuCode.
     * All four are String, so swapping them at a call site still compiles.
     */
    public ButtomMenuEvent(String selectedIndex, String menuCode, String uri, String upResponderIndex) {
        setSelectedIndex(selectedIndex);
        setMenuCode(menuCode);
        setUri(uri);
        setUpResponderIndex(upResponderIndex);
    }

    public ButtomMenuEvent() {
        super();
    }

    public String getSelectedIndex() {
        return selectedIndex;
    }

    public void setSelectedIndex(String selectedIndex) {
        this.selectedIndex = selectedIndex;
    }

    public String getUri() {
        return uri;
    }

    public void setUri(String uri) {
        this.uri = uri;
    }

    public String getMenuCode() {
        return menuCode;
    }

    public void setMenuCode(String menuCode) {
        this.menuCode = menuCode;
    }

    public String getUpResponderIndex() {
        return upResponderIndex;
    }

    public void setUpResponderIndex(String upResponderIndex) {
        this.upResponderIndex = upResponderIndex;
    }
}
