/*
 * Turns the "data" array of a JSON reply into a list of TwoLevelEntity items with Gson, and
 * exposes their names as a plain string list.
 */
package com.prirebex.imoney.bean;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 二级数据列表
 */
public class TwoLevelList extends BaseEntity {
    private static final long serialVersionUID = 1L;


    private ArrayList<TwoLevelEntity> list;

    public ArrayList<TwoLevelEntity> getList() {
        return list;
    }

    public void setList(ArrayList<TwoLevelEntity> list) {
        this.list = list;
    }

    @Override
    public BaseEntity fromJson(JSONObject jObject) {
        Gson gson = new Gson();
        try {
            TwoLevelList hangYes = new TwoLevelList();
            // A missing or non-array "data" key makes getJSONArray throw JSONException, and
            // malformed items make Gson throw JsonSyntaxException; both are logged and the method
            // returns null.
            ArrayList<TwoLevelEntity> list = gson.fromJson(jObject.getJSONArray("data").toString(),
                    new TypeToken<ArrayList<TwoLevelEntity>>() {
                    }.getType());
            hangYes.setList(list);
            return hangYes;
        } catch (JsonSyntaxException e) {
            e.printStackTrace();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }

    public ArrayList<String> getNames(){
        ArrayList<String> names = new ArrayList<>();

        // A list that was never set gives an empty result rather than null.
        if (list != null)
            for (TwoLevelEntity one : list){
                names.add(one.getName());
            }
        return names;
    }
}
