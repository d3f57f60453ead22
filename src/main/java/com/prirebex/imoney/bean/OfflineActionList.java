/*
 * Wraps a list of offline events: fromJson takes the "data" array of a response, has Gson turn
 * each element into an OffLineAction and stores the list in a new instance.
 */
package com.prirebex.imoney.bean;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 线下活动列表
 */
public class OfflineActionList extends BaseEntity {

    private static final long serialVersionUID = 1L;

    private List<OffLineAction> datas;

    public List<OffLineAction> getDatas() {
        return datas;
    }

    public void setDatas(List<OffLineAction> datas) {
        this.datas = datas;
    }

    /**
     * Returns null for a null input or when "data" is missing or not an array; otherwise a new
     * holder, not this one.
     */
    @Override
    public OfflineActionList fromJson(JSONObject jObject) {
        if (jObject != null) {
            try {
                Gson gson = new Gson();
                OfflineActionList result = new OfflineActionList();
                // The anonymous TypeToken subclass keeps the generic element type, which a plain
                // List.class could not give Gson.
                List<OffLineAction> data = gson.fromJson(jObject.getJSONArray("data").toString(),
                        new TypeToken<List<OffLineAction>>() {
                        }.getType());
                result.setDatas(data);
                return result;
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return null;
    }
}
