/*
 * Turns a response's "data" array into a list of UserInfo through Gson and stores it in a new
 * UserList.
 */
package com.prirebex.imoney.bean;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 附近的人列表
 */
public class UserList extends BaseEntity {

    private static final long serialVersionUID = 1L;

    private List<UserInfo> datas;

    public List<UserInfo> getDatas() {
        return datas;
    }

    public void setDatas(List<UserInfo> datas) {
        this.datas = datas;
    }

    /**
     * Returns null for a null input or a missing or non-array "data", printing the JSONException;
     * otherwise a new holder.
     */
    @Override
    public UserList fromJson(JSONObject jObject) {
        if (jObject != null) {
            try {
                Gson gson = new Gson();
                UserList result = new UserList();
                List<UserInfo> data = gson.fromJson(jObject.getJSONArray("data").toString(),
                        new TypeToken<List<UserInfo>>() {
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
