/*
 * Stores a point picked on a map as numeric latitude and longitude together with its address text.
 * Unlike MapItem, the coordinates here are doubles, not strings.
 */
package com.prirebex.imoney.bean;

import java.io.Serializable;

/**
 * 地图上选的位置（经纬度和地址）
 */
public class MLocation implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * Unset coordinates default to 0.0, which cannot be told apart from a real zero coordinate.
     */
    private double lat;//纬度
    private double lng;//经度
    private String address;//地址

    public double getLat() {
        return lat;
    }

    public void setLat(double lat) {
        this.lat = lat;
    }

    public double getLng() {
        return lng;
    }

    public void setLng(double lng) {
        this.lng = lng;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }
}
