/*
 * Stand-in for the Baidu SDK, written for this app from its call sites (the real SDK needs a
 * device, a map renderer and Baidu services that cannot run here): only the members the app uses.
 */
package com.baidu.mapapi.search.geocode;

import com.baidu.mapapi.model.LatLng;

public class ReverseGeoCodeOption {

    LatLng location;

    public ReverseGeoCodeOption location(LatLng location) {
        this.location = location;
        return this;
    }
}
