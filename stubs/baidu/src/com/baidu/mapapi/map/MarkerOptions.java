/*
 * Stand-in for the Baidu SDK, written for this app from its call sites (the real SDK needs a
 * device, a map renderer and Baidu services that cannot run here): only the members the app uses.
 */
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

/** A marker at a position with an icon; zIndex and draggable are accepted and not used. */
public final class MarkerOptions extends OverlayOptions {

    private LatLng position;
    private BitmapDescriptor icon;

    public MarkerOptions position(LatLng position) {
        this.position = position;
        return this;
    }

    public MarkerOptions icon(BitmapDescriptor icon) {
        this.icon = icon;
        return this;
    }

    public MarkerOptions zIndex(int zIndex) {
        return this;
    }

    public MarkerOptions draggable(boolean draggable) {
        return this;
    }

    @Override
    Overlay newOverlay() {
        return new Marker(position, icon);
    }
}
