/*
 * Stand-in for the Baidu SDK, written for this app from its call sites (the real SDK needs a
 * device, a map renderer and Baidu services that cannot run here): only the members the app uses.
 */
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

public final class Marker extends Overlay {

    private final LatLng position;
    final BitmapDescriptor icon;

    Marker(LatLng position, BitmapDescriptor icon) {
        this.position = position;
        this.icon = icon;
    }

    public LatLng getPosition() {
        return position;
    }
}
