/*
 * Describes one published fund offer: company, contact, a two-level industry, amount, vote counts,
 * descriptive texts and the publisher's profile. @SerializedName maps the pinyin JSON keys onto
 * English field names. The xUtils @Id marks id as the table key. equals and hashCode compare id
 * alone, so a fund fetched twice counts as one.
 */
package com.prirebex.imoney.bean;

import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;
import com.lidroid.xutils.db.annotation.Id;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 资金
 */
public class Money extends BaseEntity {

    private static final long serialVersionUID = 1L;

    /**
     * The table's primary key for xUtils, and the only input to equals and hashCode.
     */
    @Id
    private String id;
    @SerializedName("mingcheng")
    private String companyName;//公司名称
    private String zhiwei1;//职位
    @SerializedName("zhiwei2")
    private String position;//职位
    @SerializedName("lianxifangshi")
    private String contact;//联系人
    @SerializedName("hangyefenglei1")
    private String industry;//领域一级
    @SerializedName("hangyefenglei2")
    private String subIndustry;//领域二级
    /**
     * Kept as the server's text, not as a number; any formatting or parsing happens where it is
     * displayed.
     */
    @SerializedName("danbijine")
    private String money;//金额
    /**
     * Vote counts are strings too, for example "12"; convert them with Integer.parseInt before
     * doing arithmetic.
     */
    @SerializedName("zhichi")
    private String supportCount;//支持数
    @SerializedName("fandui")
    private String againstCount;//反对数
    /**
     * The publisher's name as a plain string, separate from the nested userinfo below, which Gson
     * fills only when the reply carries a "userinfo" object.
     */
    @SerializedName("username")
    private String userName;//发布者
    private String createtime;
    private String zijinjieshao;//资金介绍
    private String hezuoyaoqiu;//合作要求
    private String qitaxinxi;//其他信息
    private String zijinchengben;//资金成本
    private UserInfo userinfo;//发布者

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getCompanyName() {
        return companyName;
    }

    public void setCompanyName(String companyName) {
        this.companyName = companyName;
    }

    public String getZhiwei1() {
        return zhiwei1;
    }

    public void setZhiwei1(String zhiwei1) {
        this.zhiwei1 = zhiwei1;
    }

    public String getPosition() {
        return position;
    }

    public void setPosition(String position) {
        this.position = position;
    }

    public String getContact() {
        return contact;
    }

    public void setContact(String contact) {
        this.contact = contact;
    }

    public String getIndustry() {
        return industry;
    }

    public void setIndustry(String industry) {
        this.industry = industry;
    }

    public String getSubIndustry() {
        return subIndustry;
    }

    public void setSubIndustry(String subIndustry) {
        this.subIndustry = subIndustry;
    }

    public String getMoney() {
        return money;
    }

    public void setMoney(String money) {
        this.money = money;
    }

    public String getSupportCount() {
        return supportCount;
    }

    public void setSupportCount(String supportCount) {
        this.supportCount = supportCount;
    }

    public String getAgainstCount() {
        return againstCount;
    }

    public void setAgainstCount(String againstCount) {
        this.againstCount = againstCount;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getCreatetime() {
        return createtime;
    }

    public void setCreatetime(String createtime) {
        this.createtime = createtime;
    }

    public String getZijinjieshao() {
        return zijinjieshao;
    }

    public void setZijinjieshao(String zijinjieshao) {
        this.zijinjieshao = zijinjieshao;
    }

    public String getHezuoyaoqiu() {
        return hezuoyaoqiu;
    }

    public void setHezuoyaoqiu(String hezuoyaoqiu) {
        this.hezuoyaoqiu = hezuoyaoqiu;
    }

    public String getQitaxinxi() {
        return qitaxinxi;
    }

    public void setQitaxinxi(String qitaxinxi) {
        this.qitaxinxi = qitaxinxi;
    }

    public String getZijinchengben() {
        return zijinchengben;
    }

    public void setZijinchengben(String zijinchengben) {
        this.zijinchengben = zijinchengben;
    }

    public UserInfo getUserinfo() {
        return userinfo;
    }

    public void setUserinfo(UserInfo userinfo) {
        this.userinfo = userinfo;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        Money that = (Money) o;

        // Two Moneys are equal when both ids are null or the ids are equal, and all other fields
        // are ignored. For example, ids "7" and "7" are equal even when the amounts differ.
        return !(getId() != null ? !getId().equals(that.getId()) : that.getId() != null);
    }

    @Override
    public int hashCode() {
        // Consistent with equals: equal ids give equal hashes, and a null id hashes to 0, so
        // HashSet and HashMap treat refetched copies as one key.
        return getId() != null ? getId().hashCode() : 0;
    }

    @Override
    public Money fromJson(JSONObject jObject) {
        if (jObject != null) {
            try {
                // A missing or non-object "data" is printed and yields null.
                return new Gson().fromJson(jObject.getJSONObject("data").toString(), Money.class);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return null;
    }
}
