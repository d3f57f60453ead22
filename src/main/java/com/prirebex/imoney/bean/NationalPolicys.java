/*
 * Reads a policy list page from one reply: the "data" array becomes Policy items and the
 * "jiaodian" array becomes focus-image slides.
 */
package com.prirebex.imoney.bean;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 国家政策列表（data）和焦点图（jiaodian）
 */
public class NationalPolicys extends BaseEntity {

    private static final long serialVersionUID = 1L;

    /**
     * The field is named list although it is filled from the "data" key; only the manual
     * assignment in fromJson sets it.
     */
    private List<Policy> list;
    private List<JiaoDian> jiaodian;

    public List<Policy> getList() {
        return list;
    }

    public void setList(List<Policy> list) {
        this.list = list;
    }

    public List<JiaoDian> getJiaodian() {
        return jiaodian;
    }

    public void setJiaodian(List<JiaoDian> jiaodian) {
        this.jiaodian = jiaodian;
    }

    @Override
    public NationalPolicys fromJson(JSONObject jObject) {
        if (jObject != null) {
            try {
                Gson gson = new Gson();
                NationalPolicys result = new NationalPolicys();
                // Both arrays are required. If "jiaodian" is missing, the JSONException discards
                // the whole result and returns null, even after "data" was read.
                List<Policy> data = gson.fromJson(jObject.getJSONArray("data").toString(),
                        new TypeToken<List<Policy>>() {
                        }.getType());
                result.setList(data);
                List<JiaoDian> jiaodian = gson.fromJson(jObject.getJSONArray("jiaodian").toString(),
                        new TypeToken<List<JiaoDian>>() {
                        }.getType());
                result.setJiaodian(jiaodian);
                return result;
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return null;
    }
}
