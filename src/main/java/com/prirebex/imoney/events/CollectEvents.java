/*
 * Carries a collect or uncollect notice: an int category, a collected flag and an untyped payload,
 * all of which can be replaced after construction through the setters.
 */
package com.prirebex.imoney.events;

public class CollectEvents {

    /**
     * Type codes are plain ints, so the constructor and setType accept any value, not only these
     * six.
     */
    public static final int TYPE_PROJECT = 0x01;
    public static final int TYPE_MONEY = 0x02;
    public static final int TYPE_TALENT = 0x03;
    public static final int TYPE_HOT = 0x04;
    public static final int TYPE_POLICY = 0x05;
    public static final int TYPE_ACTION = 0x06;

    private int type = TYPE_PROJECT;
    private boolean isCollect = false;
    /**
     * Untyped, so its runtime class is whatever the creator passed; it may be null.
     */
    private Object data;

    public CollectEvents(int type, boolean isCollect, Object data) {
        this.type = type;
        this.isCollect = isCollect;
        this.data = data;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public Object getData() {
        return data;
    }

    public void setData(Object data) {
        this.data = data;
    }


    public boolean isCollect() {
        return isCollect;
    }

    public void setIsCollect(boolean isCollect) {
        this.isCollect = isCollect;
    }
}
