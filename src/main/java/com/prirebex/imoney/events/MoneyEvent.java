/*
 * Event object pairing an int type with an untyped data payload; both are fixed at construction.
 */
package com.prirebex.imoney.events;

/**
 * 资金有变化（如编辑后），订阅者重新加载
 */
public class MoneyEvent {

    private int type;
    private Object data;

    public MoneyEvent(int type, Object data) {
        this.type = type;
        this.data = data;
    }

    public int getType() {
        return type;
    }

    public Object getData() {
        return data;
    }
}
