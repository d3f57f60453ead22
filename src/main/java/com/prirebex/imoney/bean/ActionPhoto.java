/*
 * Holds the image URL of one event photo, which Gson reads into a new instance from the "data"
 * object of a reply.
 */
package com.prirebex.imoney.bean;

import com.google.gson.Gson;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 活动照片
 */
public class ActionPhoto extends BaseEntity {

    private static final long serialVersionUID = 1L;

    private String fileurl;

    public String getFileurl() {
        return fileurl;
    }

    public void setFileurl(String fileurl) {
        this.fileurl = fileurl;
    }

    @Override
    public ActionPhoto fromJson(JSONObject jObject) {
        if (jObject != null) {
            try {
                // A null reply, or one whose "data" is missing or not an object, gives null rather
                // than an empty photo.
                return new Gson().fromJson(jObject.getJSONObject("data").toString(), ActionPhoto.class);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return null;
    }
}
