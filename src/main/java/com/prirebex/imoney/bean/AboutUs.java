/*
 * Holds the company-profile page URL, read by Gson into a fresh instance from the "data" object of
 * a reply.
 */
package com.prirebex.imoney.bean;

import com.google.gson.Gson;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 关于我们
 */
public class AboutUs extends BaseEntity {

    private static final long serialVersionUID = 1L;

    private String qiyejianjie;//企业简介页面url

    public String getQiyejianjie() {
        return qiyejianjie;
    }

    public void setQiyejianjie(String qiyejianjie) {
        this.qiyejianjie = qiyejianjie;
    }

    @Override
    public AboutUs fromJson(JSONObject jObject) {
        if (jObject != null) {
            try {
                // Gson matches JSON keys to field names; if "data" is missing or is not an object,
                // the JSONException is printed and null is returned.
                return new Gson().fromJson(jObject.getJSONObject("data").toString(), AboutUs.class);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return null;
    }
}
