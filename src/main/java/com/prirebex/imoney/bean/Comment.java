/*
 * Holds one comment on an article, with the commenter's profile nested as a UserInfo and, when it
 * answers someone, that user's name and the replied-to text. fromJson reads a single comment from
 * the reply's "data" object, while arrays of comments are read by CommentList.
 */
package com.prirebex.imoney.bean;

import com.google.gson.Gson;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 评论
 */
public class Comment extends BaseEntity {

    private static final long serialVersionUID = 1L;

    /**
     * The server id is kept as a string; Comment defines no equals, so two instances with the same
     * id are still different objects in collections.
     */
    private String id;
    private String userid;//评论者
    private String articleid;
    private String articletype;//xinwen/zhengce/xiangmu/huodong
    private String content;
    private String last_username;//回复的用户
    private String re_content;//回复的内容
    private String createtime;
    /**
     * Gson fills this from a nested "userinfo" object and leaves it null when the key is absent,
     * so check it before reading.
     */
    private UserInfo userinfo;//评论者

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getUserid() {
        return userid;
    }

    public void setUserid(String userid) {
        this.userid = userid;
    }

    public String getArticleid() {
        return articleid;
    }

    public void setArticleid(String articleid) {
        this.articleid = articleid;
    }

    public String getArticletype() {
        return articletype;
    }

    public void setArticletype(String articletype) {
        this.articletype = articletype;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getLast_username() {
        return last_username;
    }

    public void setLast_username(String last_username) {
        this.last_username = last_username;
    }

    public String getRe_content() {
        return re_content;
    }

    public void setRe_content(String re_content) {
        this.re_content = re_content;
    }

    public String getCreatetime() {
        return createtime;
    }

    public void setCreatetime(String createtime) {
        this.createtime = createtime;
    }

    public UserInfo getUserinfo() {
        return userinfo;
    }

    public void setUserinfo(UserInfo userinfo) {
        this.userinfo = userinfo;
    }

    @Override
    public Comment fromJson(JSONObject jObject) {
        if (jObject != null) {
            try {
                // A reply whose "data" is an array rather than an object throws JSONException
                // here, and the method returns null.
                return new Gson().fromJson(jObject.getJSONObject("data").toString(), Comment.class);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return null;
    }
}
