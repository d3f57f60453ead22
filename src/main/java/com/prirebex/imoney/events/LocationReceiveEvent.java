/*
 * Event object wrapping one Baidu BDLocation result, set in the constructor and read through its
 * getter.
 */
package com.prirebex.imoney.events;

import com.baidu.location.BDLocation;

/**
 * 收到定位结果
 */
public class LocationReceiveEvent {

    private BDLocation bdLocation;

    public LocationReceiveEvent(BDLocation bdLocation) {
        this.bdLocation = bdLocation;
    }

    public BDLocation getBdLocation() {
        return bdLocation;
    }
}
