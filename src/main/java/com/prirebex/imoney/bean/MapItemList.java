/*
 * Wraps the array of map markers found under "data" in a reply.
 */
package com.prirebex.imoney.bean;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 地图数据列表
 */
public class MapItemList extends BaseEntity {

    private static final long serialVersionUID = 1L;

    private List<MapItem> data;

    public List<MapItem> getData() {
        return data;
    }

    public void setData(List<MapItem> data) {
        this.data = data;
    }

    @Override
    public MapItemList fromJson(JSONObject jObject) {
        if (jObject != null) {
            try {
                Gson gson = new Gson();
                MapItemList result = new MapItemList();
                // The TypeToken makes Gson build MapItem elements rather than maps. An empty array
                // yields an empty list, and a missing "data" yields null.
                List<MapItem> data = gson.fromJson(jObject.getJSONArray("data").toString(),
                        new TypeToken<List<MapItem>>() {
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
