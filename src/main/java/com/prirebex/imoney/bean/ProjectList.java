/*
 * Parses a project list response: Gson turns each element of the "data" array into a Project with
 * that class's key mappings, and the list goes into a new ProjectList.
 */
package com.prirebex.imoney.bean;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 项目列表
 */
public class ProjectList extends BaseEntity {

    private static final long serialVersionUID = 1L;

    private List<Project> data;

    public List<Project> getData() {
        return data;
    }

    public void setData(List<Project> data) {
        this.data = data;
    }

    /**
     * Returns null for a null input or a missing or non-array "data"; otherwise a new holder, not
     * this instance.
     */
    @Override
    public ProjectList fromJson(JSONObject jObject) {
        if (jObject != null) {
            try {
                Gson gson = new Gson();
                ProjectList result = new ProjectList();
                // The TypeToken keeps the List<Project> element type, so Gson builds Project
                // objects instead of generic maps.
                List<Project> data = gson.fromJson(jObject.getJSONArray("data").toString(),
                        new TypeToken<List<Project>>() {
                        }.getType());
                result.setData(data);
                return result;
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return null;
    }
}
