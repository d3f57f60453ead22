/*
 * One home-page carousel entry: a title, an image URL and a link URL, read by Gson from the "data"
 * object of a reply.
 */
package com.prirebex.imoney.bean;

import com.google.gson.Gson;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 首页合作伙伴（轮播图）
 */
public class CompanyPartner extends BaseEntity {

    private static final long serialVersionUID = 1L;

    private String title;
    private String fileurl;//图片
    private String weburl;//链接

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getFileurl() {
        return fileurl;
    }

    public void setFileurl(String fileurl) {
        this.fileurl = fileurl;
    }

    public String getWeburl() {
        return weburl;
    }

    public void setWeburl(String weburl) {
        this.weburl = weburl;
    }

    @Override
    public CompanyPartner fromJson(JSONObject jObject) {
        if (jObject != null) {
            try {
                // A null reply, or one without a "data" object, gives null rather than an entry
                // with empty fields.
                return new Gson().fromJson(jObject.getJSONObject("data").toString(), CompanyPartner.class);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return null;
    }
}
