package com.tellenia.bupm.event;

/**
 * 是否显示“请完善付款信息”提示的事件。
 */
public class PayInfoHintEvent {

    private final boolean show;

    public PayInfoHintEvent(boolean show) {
        this.show = show;
    }

    public boolean isShow() {
        return show;
    }
}
