/*
 * Holds one talent resume: identity, photo, personal details, industry, current status, education,
 * job wishes and self-introduction. Some fields take their JSON key from @SerializedName; the rest
 * must match their Java names exactly. fromJson reads a detail response's "data" object. equals
 * and hashCode treat two resumes as the same when their ids match, and two resumes with null ids
 * also count as the same. @Id marks id as the xUtils storage key.
 */
package com.prirebex.imoney.bean;

import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;
import com.lidroid.xutils.db.annotation.Id;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 人才（一份简历，TalentList 用 Gson 按字段名解析）
 */
public class Talent extends BaseEntity {

    private static final long serialVersionUID = 1L;

    /**
     * Resume key for storage and equality.
     */
    @Id
    private String id;
    /**
     * userid is carried only as data; nothing here compares it.
     */
    private String userid;
    private String fileurl;//照片
    private String name;
    private String sex;
    private String credit;//信用
    /**
     * hangye reads the "hangye" key directly, while industry below reads "hangyefenglei2"; they
     * are two separate values.
     */
    private String hangye;//行业
    @SerializedName("hangyefenglei2")
    private String industry;//所在行业
    @SerializedName("muqianzhuangtai")
    private String state;//目前状态
    /**
     * bornDate keeps the date text as sent; nothing here parses it.
     */
    @SerializedName("dob")
    private String bornDate;//出生日期
    private String xueli;//学历
    private String gangwei;//岗位
    private String mobile;
    /**
     * salary and workYears are strings, so callers must parse them before any arithmetic.
     */
    @SerializedName("xinzi")
    private String salary;//薪资
    private String shangbandizhi;//上班地址
    @SerializedName("nianxian")
    private String workYears;//工作年限
    @SerializedName("ziwojieshao")
    private String introduce;//自我介绍
    @SerializedName("zhiwei")
    private String position;//职位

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

    public String getFileurl() {
        return fileurl;
    }

    public void setFileurl(String fileurl) {
        this.fileurl = fileurl;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getSex() {
        return sex;
    }

    public void setSex(String sex) {
        this.sex = sex;
    }

    public String getCredit() {
        return credit;
    }

    public void setCredit(String credit) {
        this.credit = credit;
    }

    public String getHangye() {
        return hangye;
    }

    public void setHangye(String hangye) {
        this.hangye = hangye;
    }

    public String getIndustry() {
        return industry;
    }

    public void setIndustry(String industry) {
        this.industry = industry;
    }

    public String getState() {
        return state;
    }

    public void setState(String state) {
        this.state = state;
    }

    public String getBornDate() {
        return bornDate;
    }

    public void setBornDate(String bornDate) {
        this.bornDate = bornDate;
    }

    public String getXueli() {
        return xueli;
    }

    public void setXueli(String xueli) {
        this.xueli = xueli;
    }

    public String getGangwei() {
        return gangwei;
    }

    public void setGangwei(String gangwei) {
        this.gangwei = gangwei;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getSalary() {
        return salary;
    }

    public void setSalary(String salary) {
        this.salary = salary;
    }

    public String getShangbandizhi() {
        return shangbandizhi;
    }

    public void setShangbandizhi(String shangbandizhi) {
        this.shangbandizhi = shangbandizhi;
    }

    public String getWorkYears() {
        return workYears;
    }

    public void setWorkYears(String workYears) {
        this.workYears = workYears;
    }

    public String getIntroduce() {
        return introduce;
    }

    public void setIntroduce(String introduce) {
        this.introduce = introduce;
    }

    public String getPosition() {
        return position;
    }

    public void setPosition(String position) {
        this.position = position;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // Only exact Talent instances can be equal.
        if (o == null || getClass() != o.getClass()) return false;

        Talent that = (Talent) o;

        // Resumes with ids "3" and "3" are equal even with different names; a null id equals only
        // another null id.
        return !(getId() != null ? !getId().equals(that.getId()) : that.getId() != null);
    }

    @Override
    public int hashCode() {
        // Consistent with equals: equal ids hash alike, and a null id hashes to 0.
        return getId() != null ? getId().hashCode() : 0;
    }

    /**
     * Returns null for a null input or a missing "data" object, printing the JSONException; absent
     * keys leave their fields null.
     */
    @Override
    public Talent fromJson(JSONObject jObject) {
        if (jObject != null) {
            try {
                return new Gson().fromJson(jObject.getJSONObject("data").toString(), Talent.class);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return null;
    }
}
