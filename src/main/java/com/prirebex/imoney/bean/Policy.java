/*
 * A policy article that reuses every field and accessor of NewsDetail, adds a factory that builds
 * a stub from a JiaoDian, and parses full details from a response's "data" object.
 */
package com.prirebex.imoney.bean;

import com.google.gson.Gson;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 国家政策（行业百科），字段同 NewsDetail
 */
public class Policy extends NewsDetail {

    private static final long serialVersionUID = 1L;

    /**
     * 由焦点图生成，只带 id 和标题，详情页再按 id 加载
     */
    public static Policy fromJiaodian(JiaoDian jiaoDian) {
        // jiaoDian must not be null. Every field other than id and title keeps its default.
        Policy policy = new Policy();
        policy.setId(jiaoDian.getId());
        policy.setTitle(jiaoDian.getTitle());
        return policy;
    }

    /**
     * Returns null for a null input or a missing "data" object.
     */
    @Override
    public Policy fromJson(JSONObject jObject) {
        if (jObject != null) {
            try {
                return new Gson().fromJson(jObject.getJSONObject("data").toString(), Policy.class);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return null;
    }
}
