/*
 * Holds one resume with the xUtils @Id on userid, so each stored resume is identified by its user.
 * There is no @SerializedName, so every JSON key must match a field name exactly. Unlike Money and
 * NewsDetail, no equals is defined, so instances compare by identity.
 */
package com.prirebex.imoney.bean;

import com.google.gson.Gson;
import com.lidroid.xutils.db.annotation.Id;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 我的简历（本地只存一份）
 */
public class MyResume extends BaseEntity {

    /**
     * Kept fixed so that Java-serialized copies still load after compatible changes to the fields.
     */
    private static final long serialVersionUID = 1L;

    /**
     * The primary key for the xUtils table, so one row belongs to each userid.
     */
    @Id
    private String userid;
    private String name;
    private String sex;
    /**
     * Kept as the server's date text; nothing here parses it or checks its format.
     */
    private String dob;//出生日期
    private String xueli;//学历
    private String dizhi;//地址
    private String mobile;
    /**
     * A combined label of the form first_second, while hangyefenglei1 and hangyefenglei2 hold the
     * two levels separately. Nothing here keeps the three in step, so set them together.
     */
    private String hangye;//行业（一级_二级）
    private String hangyefenglei1;
    private String hangyefenglei2;
    /**
     * Salary, job, post, status and years are free text as sent, not numbers or codes checked
     * here.
     */
    private String xinzi;//薪资
    private String zhiwei;//职位
    private String gangwei;//岗位
    private String shangbandizhi;//上班地址
    private String muqianzhuangtai;//目前状态
    private String ziwojieshao;//自我介绍
    private String nianxian;//工作年限
    private String header;//照片url

    public String getUserid() {
        return userid;
    }

    public void setUserid(String userid) {
        this.userid = userid;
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

    public String getDob() {
        return dob;
    }

    public void setDob(String dob) {
        this.dob = dob;
    }

    public String getXueli() {
        return xueli;
    }

    public void setXueli(String xueli) {
        this.xueli = xueli;
    }

    public String getDizhi() {
        return dizhi;
    }

    public void setDizhi(String dizhi) {
        this.dizhi = dizhi;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getHangye() {
        return hangye;
    }

    public void setHangye(String hangye) {
        this.hangye = hangye;
    }

    public String getHangyefenglei1() {
        return hangyefenglei1;
    }

    public void setHangyefenglei1(String hangyefenglei1) {
        this.hangyefenglei1 = hangyefenglei1;
    }

    public String getHangyefenglei2() {
        return hangyefenglei2;
    }

    public void setHangyefenglei2(String hangyefenglei2) {
        this.hangyefenglei2 = hangyefenglei2;
    }

    public String getXinzi() {
        return xinzi;
    }

    public void setXinzi(String xinzi) {
        this.xinzi = xinzi;
    }

    public String getZhiwei() {
        return zhiwei;
    }

    public void setZhiwei(String zhiwei) {
        this.zhiwei = zhiwei;
    }

    public String getGangwei() {
        return gangwei;
    }

    public void setGangwei(String gangwei) {
        this.gangwei = gangwei;
    }

    public String getShangbandizhi() {
        return shangbandizhi;
    }

    public void setShangbandizhi(String shangbandizhi) {
        this.shangbandizhi = shangbandizhi;
    }

    public String getMuqianzhuangtai() {
        return muqianzhuangtai;
    }

    public void setMuqianzhuangtai(String muqianzhuangtai) {
        this.muqianzhuangtai = muqianzhuangtai;
    }

    public String getZiwojieshao() {
        return ziwojieshao;
    }

    public void setZiwojieshao(String ziwojieshao) {
        this.ziwojieshao = ziwojieshao;
    }

    public String getNianxian() {
        return nianxian;
    }

    public void setNianxian(String nianxian) {
        this.nianxian = nianxian;
    }

    public String getHeader() {
        return header;
    }

    public void setHeader(String header) {
        this.header = header;
    }

    @Override
    public MyResume fromJson(JSONObject jObject) {
        if (jObject != null) {
            try {
                // Gson matches keys by exact field name, so a key spelled differently, such as
                // "Name", is skipped silently and its field stays null.
                return new Gson().fromJson(jObject.getJSONObject("data").toString(), MyResume.class);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return null;
    }
}
