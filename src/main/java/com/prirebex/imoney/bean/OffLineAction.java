/*
 * Holds one offline event as the server returns it: poster, time, place, organiser contacts,
 * sign-up status and counts, the signed-up user, photos and comments. fromJson takes the object
 * under the response's "data" key and lets Gson fill the fields by their Java names, since none
 * here carries @SerializedName. equals and hashCode look only at id, so sets, maps and list
 * lookups treat objects with the same id as one entry. The @Id field marks the key xUtils DbUtils
 * uses when the object is stored locally.
 */
package com.prirebex.imoney.bean;

import com.google.gson.Gson;
import com.lidroid.xutils.db.annotation.Id;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 线下活动
 */
public class OffLineAction extends BaseEntity {

    private static final long serialVersionUID = 1L;

    /**
     * Primary key for xUtils storage, and the only input to equals and hashCode.
     */
    @Id
    private String id;
    private String title;
    private String fileurl;//图片
    private String datetime;//时间
    private String address;//地址
    private String zhuban;//主办
    private String dianhua;//电话
    private String email;
    private String weburl;//详情页
    private String zhuangtai;//报名中/报名结束
    /**
     * renshu and hadSign stay as the text the server sent, so callers must parse them before
     * comparing or adding.
     */
    private String renshu;//人数
    private String hadSign;//已报名人数
    private SignUser signuser;//报名用户
    private List<ActionPhoto> photos;//活动照片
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

    public String getFileurl() {
        return fileurl;
    }

    public void setFileurl(String fileurl) {
        this.fileurl = fileurl;
    }

    public String getDatetime() {
        return datetime;
    }

    public void setDatetime(String datetime) {
        this.datetime = datetime;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getZhuban() {
        return zhuban;
    }

    public void setZhuban(String zhuban) {
        this.zhuban = zhuban;
    }

    public String getDianhua() {
        return dianhua;
    }

    public void setDianhua(String dianhua) {
        this.dianhua = dianhua;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getWeburl() {
        return weburl;
    }

    public void setWeburl(String weburl) {
        this.weburl = weburl;
    }

    public String getZhuangtai() {
        return zhuangtai;
    }

    public void setZhuangtai(String zhuangtai) {
        this.zhuangtai = zhuangtai;
    }

    public String getRenshu() {
        return renshu;
    }

    public void setRenshu(String renshu) {
        this.renshu = renshu;
    }

    public String getHadSign() {
        return hadSign;
    }

    public void setHadSign(String hadSign) {
        this.hadSign = hadSign;
    }

    public SignUser getSignuser() {
        return signuser;
    }

    public void setSignuser(SignUser signuser) {
        this.signuser = signuser;
    }

    public List<ActionPhoto> getPhotos() {
        return photos;
    }

    public void setPhotos(List<ActionPhoto> photos) {
        this.photos = photos;
    }

    public List<Comment> getComment() {
        return comment;
    }

    public void setComment(List<Comment> comment) {
        this.comment = comment;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // getClass is used instead of instanceof, so a subclass instance never equals an
        // OffLineAction, even with the same id.
        if (o == null || getClass() != o.getClass()) return false;

        OffLineAction that = (OffLineAction) o;

        // Null-safe id comparison: two events with ids "12" and "12" match whatever their titles,
        // and a null id matches only another null id.
        return !(getId() != null ? !getId().equals(that.getId()) : that.getId() != null);
    }

    @Override
    public int hashCode() {
        // Matches equals: equal ids give equal hashes, and every object without an id hashes to 0.
        return getId() != null ? getId().hashCode() : 0;
    }

    /**
     * Expects the whole response object. Returns null when it is null or has no "data" object,
     * after printing the JSONException. Keys missing from the JSON leave their fields null.
     */
    @Override
    public OffLineAction fromJson(JSONObject jObject) {
        if (jObject != null) {
            try {
                // Turning the org.json object back into text lets Gson build the whole tree,
                // including the nested SignUser and the photo and comment lists.
                return new Gson().fromJson(jObject.getJSONObject("data").toString(), OffLineAction.class);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return null;
    }
}
