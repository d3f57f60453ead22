/*
 * Wraps the array of comments found under "data" in a reply.
 */
package com.prirebex.imoney.bean;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 评论列表
 */
public class CommentList extends BaseEntity {

    private static final long serialVersionUID = 1L;

    private List<Comment> data;

    public List<Comment> getData() {
        return data;
    }

    public void setData(List<Comment> data) {
        this.data = data;
    }

    @Override
    public CommentList fromJson(JSONObject jObject) {
        if (jObject != null) {
            try {
                Gson gson = new Gson();
                CommentList result = new CommentList();
                // The TypeToken keeps Comment as the element type at runtime; without it Gson
                // would build a list of maps. An empty array gives an empty list, and a missing or
                // non-array "data" gives null.
                List<Comment> data = gson.fromJson(jObject.getJSONArray("data").toString(),
                        new TypeToken<List<Comment>>() {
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
