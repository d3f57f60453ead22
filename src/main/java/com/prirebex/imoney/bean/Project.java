/*
 * Describes one financing project. Gson maps the server's pinyin keys onto English-named fields
 * through @SerializedName, while the financial figures keep pinyin field names and map directly.
 * Every value, including amounts, ratios, counts and state, is kept as the string received.
 * fromJson reads the "data" object of a detail response, and ProjectList runs Gson over this same
 * class for lists. equals and hashCode depend only on id, and @Id marks that field as the xUtils
 * storage key.
 */
package com.prirebex.imoney.bean;

import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;
import com.lidroid.xutils.db.annotation.Id;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 项目
 */
public class Project extends BaseEntity {

    private static final long serialVersionUID = 1L;

    /**
     * Storage key for xUtils and the sole basis of equality.
     */
    @Id
    private String id;
    @SerializedName("mingcheng")
    private String name;//项目名称
    @SerializedName("hangyefenglei1")
    private String industry;//行业一级
    @SerializedName("hangyefenglei2")
    private String subIndustry;//行业二级
    @SerializedName("rongzileixing")
    private String moneyType;//融资类型
    @SerializedName("diyu1")
    private String parentCity;//地域一级
    @SerializedName("diyu2")
    private String city;//地域二级
    @SerializedName("rongzijine")
    private String money;//融资金额
    @SerializedName("gongsileixing")
    private String companyType;//公司类型
    @SerializedName("zengxingfangshi")
    private String sureType;//增信方式
    @SerializedName("dizhi")
    private String address;//地址
    @SerializedName("beizhu")
    private String mark;//备注
    /**
     * These fields have no annotation, so each JSON key must equal the field name exactly;
     * renaming one of them stops it from being filled.
     */
    private String zongzichan;//总资产
    private String zhuyingyewushouru;//主营业务收入
    private String zichanfuzhailv;//资产负债率
    private String jinglirun;//净利润
    private String xiangmuzhuangtai;//项目状态
    /**
     * Compare state as a string such as "1", not as an int.
     */
    @SerializedName("zhuangtai")
    private String state;//状态（1招募中）
    /**
     * createtime is kept as plain text; no date conversion happens here.
     */
    private String createtime;
    /**
     * commentCount is filled from its own key, and nothing here ties it to the size of
     * commentlist.
     */
    @SerializedName("commentcount")
    private String commentCount;//评论数
    private List<Comment> commentlist;//评论
    /**
     * Gson builds the nested publisher object as a UserInfo.
     */
    private UserInfo userinfo;//发布者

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

    public String getMoneyType() {
        return moneyType;
    }

    public void setMoneyType(String moneyType) {
        this.moneyType = moneyType;
    }

    public String getParentCity() {
        return parentCity;
    }

    public void setParentCity(String parentCity) {
        this.parentCity = parentCity;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getMoney() {
        return money;
    }

    public void setMoney(String money) {
        this.money = money;
    }

    public String getCompanyType() {
        return companyType;
    }

    public void setCompanyType(String companyType) {
        this.companyType = companyType;
    }

    public String getSureType() {
        return sureType;
    }

    public void setSureType(String sureType) {
        this.sureType = sureType;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getMark() {
        return mark;
    }

    public void setMark(String mark) {
        this.mark = mark;
    }

    public String getZongzichan() {
        return zongzichan;
    }

    public void setZongzichan(String zongzichan) {
        this.zongzichan = zongzichan;
    }

    public String getZhuyingyewushouru() {
        return zhuyingyewushouru;
    }

    public void setZhuyingyewushouru(String zhuyingyewushouru) {
        this.zhuyingyewushouru = zhuyingyewushouru;
    }

    public String getZichanfuzhailv() {
        return zichanfuzhailv;
    }

    public void setZichanfuzhailv(String zichanfuzhailv) {
        this.zichanfuzhailv = zichanfuzhailv;
    }

    public String getJinglirun() {
        return jinglirun;
    }

    public void setJinglirun(String jinglirun) {
        this.jinglirun = jinglirun;
    }

    public String getXiangmuzhuangtai() {
        return xiangmuzhuangtai;
    }

    public void setXiangmuzhuangtai(String xiangmuzhuangtai) {
        this.xiangmuzhuangtai = xiangmuzhuangtai;
    }

    public String getState() {
        return state;
    }

    public void setState(String state) {
        this.state = state;
    }

    public String getCreatetime() {
        return createtime;
    }

    public void setCreatetime(String createtime) {
        this.createtime = createtime;
    }

    public String getCommentCount() {
        return commentCount;
    }

    public void setCommentCount(String commentCount) {
        this.commentCount = commentCount;
    }

    public List<Comment> getCommentlist() {
        return commentlist;
    }

    public void setCommentlist(List<Comment> commentlist) {
        this.commentlist = commentlist;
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
        // Exact class match, so a subclass with the same id is not equal.
        if (o == null || getClass() != o.getClass()) return false;

        Project that = (Project) o;

        // Projects with ids "7" and "7" are equal even if other fields differ, and two null ids
        // are also equal.
        return !(getId() != null ? !getId().equals(that.getId()) : that.getId() != null);
    }

    @Override
    public int hashCode() {
        // Returning 0 for a missing id keeps hashCode consistent with equals.
        return getId() != null ? getId().hashCode() : 0;
    }

    /**
     * Returns null for a null input or when "data" is not an object, printing the JSONException;
     * absent keys leave their fields null.
     */
    @Override
    public Project fromJson(JSONObject jObject) {
        if (jObject != null) {
            try {
                return new Gson().fromJson(jObject.getJSONObject("data").toString(), Project.class);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return null;
    }
}
