/*
 * One map marker, which may be a project, a fund or a user as told by type, with its coordinates
 * and the owner's profile. Gson reads it from the "data" object of a reply.
 */
package com.prirebex.imoney.bean;

import com.google.gson.Gson;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 地图上的项目/资金/用户
 */
public class MapItem extends BaseEntity {

    private static final long serialVersionUID = 1L;

    private String id;
    private String type;
    /**
     * Coordinates arrive as strings. Parse them before placing a marker, for example
     * Double.parseDouble("31.2") gives 31.2. Empty or malformed text makes the parse throw
     * NumberFormatException.
     */
    private String lat;
    private String lng;
    private UserInfo userinfo;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getLat() {
        return lat;
    }

    public void setLat(String lat) {
        this.lat = lat;
    }

    public String getLng() {
        return lng;
    }

    public void setLng(String lng) {
        this.lng = lng;
    }

    public UserInfo getUserinfo() {
        return userinfo;
    }

    public void setUserinfo(UserInfo userinfo) {
        this.userinfo = userinfo;
    }

    @Override
    public MapItem fromJson(JSONObject jObject) {
        if (jObject != null) {
            try {
                // A missing or non-object "data" gives null.
                return new Gson().fromJson(jObject.getJSONObject("data").toString(), MapItem.class);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return null;
    }
}
