/*
 * One focus-image slide: the id and title of the news or policy item it points to, plus the image
 * URL. NewsDetail.fromJiaodian turns a slide into a stub detail that carries only the id and
 * title.
 */
package com.prirebex.imoney.bean;

import com.google.gson.Gson;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 焦点图
 */
public class JiaoDian extends BaseEntity {

    private static final long serialVersionUID = 1L;

    private String id;//对应资讯/政策的id
    private String title;
    private String jiaodiantu;//焦点图url

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getJiaodiantu() {
        return jiaodiantu;
    }

    public void setJiaodiantu(String jiaodiantu) {
        this.jiaodiantu = jiaodiantu;
    }

    @Override
    public JiaoDian fromJson(JSONObject jObject) {
        if (jObject != null) {
            try {
                // A null reply, or a "data" value that is not an object, gives null.
                return new Gson().fromJson(jObject.getJSONObject("data").toString(), JiaoDian.class);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return null;
    }
}
