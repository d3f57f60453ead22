/*
 * Reads a news list page from one reply: the "data" array becomes NewsDetail items and the
 * "jiaodian" array becomes focus-image slides.
 */
package com.prirebex.imoney.bean;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 热点资讯列表（data）和焦点图（jiaodian）
 */
public class NewsList extends BaseEntity {

    private static final long serialVersionUID = 1L;

    /**
     * These names differ from the JSON keys, so running Gson over this class alone would leave
     * them null; fromJson fills them by hand.
     */
    private List<NewsDetail> newsList;
    private List<JiaoDian> jiaodians;

    public List<NewsDetail> getNewsList() {
        return newsList;
    }

    public void setNewsList(List<NewsDetail> newsList) {
        this.newsList = newsList;
    }

    public List<JiaoDian> getJiaodians() {
        return jiaodians;
    }

    public void setJiaodians(List<JiaoDian> jiaodians) {
        this.jiaodians = jiaodians;
    }

    @Override
    public NewsList fromJson(JSONObject jObject) {
        if (jObject != null) {
            try {
                Gson gson = new Gson();
                NewsList result = new NewsList();
                List<NewsDetail> data = gson.fromJson(jObject.getJSONArray("data").toString(),
                        new TypeToken<List<NewsDetail>>() {
                        }.getType());
                result.setNewsList(data);
                // A missing "jiaodian" array throws JSONException, and the whole result becomes
                // null even though the news items were already read.
                List<JiaoDian> jiaodian = gson.fromJson(jObject.getJSONArray("jiaodian").toString(),
                        new TypeToken<List<JiaoDian>>() {
                        }.getType());
                result.setJiaodians(jiaodian);
                return result;
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return null;
    }
}
