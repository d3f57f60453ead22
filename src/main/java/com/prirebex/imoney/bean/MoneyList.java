/*
 * Wraps the array of fund offers found under "data" in a reply.
 */
package com.prirebex.imoney.bean;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 资金列表
 */
public class MoneyList extends BaseEntity {

    private static final long serialVersionUID = 1L;

    private List<Money> data;

    public List<Money> getData() {
        return data;
    }

    public void setData(List<Money> data) {
        this.data = data;
    }

    @Override
    public MoneyList fromJson(JSONObject jObject) {
        if (jObject != null) {
            try {
                Gson gson = new Gson();
                MoneyList result = new MoneyList();
                // The TypeToken keeps Money as the element type; without it Gson would produce
                // maps. An empty array gives an empty list, and a missing or non-array "data"
                // gives null.
                List<Money> data = gson.fromJson(jObject.getJSONArray("data").toString(),
                        new TypeToken<List<Money>>() {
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
