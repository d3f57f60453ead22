/*
 * Adds hid and level to the id and name kept by OneLevelEntity, and can be sent through an Android
 * Parcel or built from a JSON object. writeToParcel and the Parcel constructor must handle fields
 * in the same order: the parent's fields first, then hid, then level, or values land in the wrong
 * fields.
 */
package com.prirebex.imoney.bean;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONObject;

public class TwoLevelEntity extends OneLevelEntity implements Parcelable {

    private static final long serialVersionUID = 1L;


    private String hid;
    private String level;

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(hid);
        dest.writeString(level);
    }

    /**
     * Used by the Android framework to rebuild instances from a Parcel; it delegates to the Parcel
     * constructor, which reads in the order writeToParcel wrote.
     */
    public static final Parcelable.Creator<TwoLevelEntity> CREATOR = new Parcelable.Creator<TwoLevelEntity>() {

        @Override
        public TwoLevelEntity[] newArray(int size) {
            return new TwoLevelEntity[size];
        }

        @Override
        public TwoLevelEntity createFromParcel(Parcel in) {
            return new TwoLevelEntity(in);
        }
    };

    public TwoLevelEntity() {
        super();
    }

    public TwoLevelEntity(Parcel in) {
        super(in);
        this.hid = in.readString();
        this.level = in.readString();
    }

    public TwoLevelEntity(String id, String hid, String name, String level) {
        super(id, name);
        this.hid = hid;
        this.level = level;
    }

    public String getHid() {
        return hid;
    }

    public void setHid(String hid) {
        this.hid = hid;
    }

    public String getLevel() {
        return level;
    }

    public void setLevel(String level) {
        this.level = level;
    }

    @Override
    public BaseEntity fromJson(JSONObject jObject) {
        if (jObject == null) {
            return null;
        }
        TwoLevelEntity hangYe = new TwoLevelEntity();
        // optString returns an empty string for a missing key, so absent fields become "" rather
        // than null.
        hangYe.setId(jObject.optString("id"));
        hangYe.setHid(jObject.optString("hid"));
        hangYe.setLevel(jObject.optString("level"));
        hangYe.setName(jObject.optString("name"));
        return hangYe;
    }
}
