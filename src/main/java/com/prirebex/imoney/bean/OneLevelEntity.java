/*
 * A two-field id/name item that can pass between Android components as a Parcel and can be built
 * from a flat JSON object.
 */
package com.prirebex.imoney.bean;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONObject;

/**
 * 一级数据（id, name）
 */
public class OneLevelEntity extends BaseEntity implements Parcelable {

    private static final long serialVersionUID = 1L;

    private String id;
    private String name;

    public OneLevelEntity() {
    }

    /**
     * Reads id and then name, the order writeToParcel writes them; changing one order without the
     * other swaps the two values.
     */
    public OneLevelEntity(Parcel in) {
        this.id = in.readString();
        this.name = in.readString();
    }

    public OneLevelEntity(String id, String name) {
        this.id = id;
        this.name = name;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    @Override
    public int describeContents() {
        // No file descriptors are written, so no content flags are reported.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(name);
    }

    /**
     * Reads id and name from the object itself, not from a "data" child. optString gives an empty
     * string for a missing key, so fields built here are never null.
     */
    @Override
    public BaseEntity fromJson(JSONObject jObject) {
        if (jObject == null) {
            return null;
        }
        return new OneLevelEntity(jObject.optString("id"), jObject.optString("name"));
    }
}
