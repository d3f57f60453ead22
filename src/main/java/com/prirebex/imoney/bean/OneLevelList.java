/*
 * Collects id/name items from a response's "data" array into an ArrayList through Gson, which
 * matches the JSON keys "id" and "name" to the fields.
 */
package com.prirebex.imoney.bean;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 一级数据列表
 */
public class OneLevelList extends BaseEntity {
    private static final long serialVersionUID = 1L;

    private ArrayList<OneLevelEntity> list;

    public ArrayList<OneLevelEntity> getList() {
        return list;
    }

    public void setList(ArrayList<OneLevelEntity> list) {
        this.list = list;
    }

    /**
     * Returns a new OneLevelList, or null when the input is null or "data" is not an array. Gson
     * mapping is used here instead of OneLevelEntity.fromJson, so a missing key gives a null
     * field, not an empty string.
     */
    @Override
    public BaseEntity fromJson(JSONObject jObject) {
        if (jObject != null) {
            try {
                ArrayList<OneLevelEntity> list = new Gson().fromJson(jObject.getJSONArray("data").toString(),
                        new TypeToken<ArrayList<OneLevelEntity>>() {
                        }.getType());
                OneLevelList oneLevelList = new OneLevelList();
                oneLevelList.setList(list);
                return oneLevelList;
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return null;
    }
}
