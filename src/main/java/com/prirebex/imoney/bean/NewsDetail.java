/*
 * One hot-news item with its source, time, thumbnail, detail-page URL, comment count and comments.
 * id is the xUtils primary key and the only input to equals and hashCode. fromJiaodian builds a
 * stub from a focus-image slide, and that stub equals the full item with the same id.
 */
package com.prirebex.imoney.bean;

import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;
import com.lidroid.xutils.db.annotation.Id;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 热点资讯
 */
public class NewsDetail extends BaseEntity {

    private static final long serialVersionUID = 1L;

    @Id
    private String id;
    private String title;
    @SerializedName("from")
    private String source;//来源（from 是 SQL 关键字，列名用 source）
    private String createtime;
    private String fileurl;//缩略图
    /**
     * Gson reads this from the key commentCount exactly as spelled, and keeps the count as a
     * string.
     */
    private String commentCount;//评论数
    private String weburl;//详情页
    /**
     * Comments nested in the reply; null when the reply has no "comment" key, as in a stub made by
     * fromJiaodian.
     */
    private List<Comment> comment;//评论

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

    /**
     * The accessors keep the JSON name "from" while reading and writing the source field.
     */
    public String getFrom() {
        return source;
    }

    public void setFrom(String source) {
        this.source = source;
    }

    public String getCreatetime() {
        return createtime;
    }

    public void setCreatetime(String createtime) {
        this.createtime = createtime;
    }

    public String getFileurl() {
        return fileurl;
    }

    public void setFileurl(String fileurl) {
        this.fileurl = fileurl;
    }

    public String getCommentCount() {
        return commentCount;
    }

    public void setCommentCount(String commentCount) {
        this.commentCount = commentCount;
    }

    public String getWeburl() {
        return weburl;
    }

    public void setWeburl(String weburl) {
        this.weburl = weburl;
    }

    public List<Comment> getComment() {
        return comment;
    }

    public void setComment(List<Comment> comment) {
        this.comment = comment;
    }

    /**
     * 由焦点图生成，只带 id 和标题，详情页再按 id 加载
     */
    public static NewsDetail fromJiaodian(JiaoDian jiaoDian) {
        // A null jiaoDian throws NullPointerException here; every field other than id and title
        // stays null.
        NewsDetail detail = new NewsDetail();
        detail.setId(jiaoDian.getId());
        detail.setTitle(jiaoDian.getTitle());
        return detail;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        NewsDetail that = (NewsDetail) o;

        // Equal when the ids match or both are null. For example, a stub with id "5" equals the
        // loaded item with id "5".
        return !(getId() != null ? !getId().equals(that.getId()) : that.getId() != null);
    }

    @Override
    public int hashCode() {
        // Consistent with equals: a null id hashes to 0, and equal ids give the same hash.
        return getId() != null ? getId().hashCode() : 0;
    }

    @Override
    public NewsDetail fromJson(JSONObject jObject) {
        if (jObject != null) {
            try {
                return new Gson().fromJson(jObject.getJSONObject("data").toString(), NewsDetail.class);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return null;
    }
}
