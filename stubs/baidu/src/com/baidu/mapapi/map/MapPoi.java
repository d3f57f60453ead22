/*
 * Stand-in for the Baidu SDK, written for this app from its call sites (the real SDK needs a
 * device, a map renderer and Baidu services that cannot run here): only the members the app uses.
 */
package com.baidu.mapapi.map;

/** A point of interest on the map; the stand-in map has none. */
public final class MapPoi {

    private MapPoi() {
    }
}
