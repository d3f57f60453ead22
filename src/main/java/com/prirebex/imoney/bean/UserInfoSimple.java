/*
 * A minimal user (id, name, avatar URL) that Gson fills by field name; fromJson reads it from a
 * response's "data" object, and @Id makes id its xUtils key.
 */
package com.prirebex.imoney.bean;

import com.google.gson.Gson;
import com.lidroid.xutils.db.annotation.Id;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 聊天消息、我发布的资金里带的简要用户信息（Gson 按字段名解析）
 */
public class UserInfoSimple extends BaseEntity {

    private static final long serialVersionUID = 1L;

    @Id
    private String id;
    private String name;//姓名
    private String headpic;//头像url

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getHeadpic() {
        return headpic;
    }

    public void setHeadpic(String headpic) {
        this.headpic = headpic;
    }

    /**
     * Returns null for a null input or a missing "data" object.
     */
    @Override
    public UserInfoSimple fromJson(JSONObject jObject) {
        if (jObject != null) {
            try {
                return new Gson().fromJson(jObject.getJSONObject("data").toString(), UserInfoSimple.class);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return null;
    }
}
