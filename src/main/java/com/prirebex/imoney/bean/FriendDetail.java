/*
 * Gathers another user's profile, the relation to that user and the projects, funds and resumes
 * that user has published. Gson reads all of them in one pass from the reply's "data" object,
 * including the three nested lists.
 */
package com.prirebex.imoney.bean;

import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 用户详情（用户信息、关系和他发布的项目、资金、简历）
 */
public class FriendDetail extends BaseEntity {

    private static final long serialVersionUID = 1L;

    private UserInfo userinfo;
    /**
     * The JSON key is friend_type, and the value stays a string such as "1" or "3", so compare it
     * with equals and not as a number.
     */
    @SerializedName("friend_type")
    private String friendType;//1好友 3黑名单
    /**
     * Each of these lists is null, not empty, when its key is missing from the reply, so check
     * before iterating.
     */
    private List<Project> projectlist;
    private List<Money> moneylist;
    private List<Talent> resumelist;

    public UserInfo getUserinfo() {
        return userinfo;
    }

    public void setUserinfo(UserInfo userinfo) {
        this.userinfo = userinfo;
    }

    public String getFriendType() {
        return friendType;
    }

    public void setFriendType(String friendType) {
        this.friendType = friendType;
    }

    public List<Project> getProjectlist() {
        return projectlist;
    }

    public void setProjectlist(List<Project> projectlist) {
        this.projectlist = projectlist;
    }

    public List<Money> getMoneylist() {
        return moneylist;
    }

    public void setMoneylist(List<Money> moneylist) {
        this.moneylist = moneylist;
    }

    public List<Talent> getResumelist() {
        return resumelist;
    }

    public void setResumelist(List<Talent> resumelist) {
        this.resumelist = resumelist;
    }

    @Override
    public FriendDetail fromJson(JSONObject jObject) {
        if (jObject != null) {
            try {
                // Any JSONException, such as "data" being absent, is printed and turned into a
                // null result.
                return new Gson().fromJson(jObject.getJSONObject("data").toString(), FriendDetail.class);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return null;
    }
}
