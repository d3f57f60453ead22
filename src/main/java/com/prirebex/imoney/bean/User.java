/*
 * Represents the signed-in account returned by login and registration: session token, contact,
 * display names, account type, industry, identity document, and the URLs and review states of the
 * uploaded ID card and business licence. Gson fills each field from its @SerializedName key where
 * one is given, and otherwise from the field name itself. fromJson reads the "data" object of the
 * response, and @Id makes id the xUtils primary key.
 */
package com.prirebex.imoney.bean;

import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;
import com.lidroid.xutils.db.annotation.Id;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 登录用户（登录/注册接口返回，本地数据库只存一条）。字段名即数据库列名（如 headPic、idCardUrl）。
 */
public class User extends BaseEntity {

    private static final long serialVersionUID = 1L;

    @Id
    private String id;
    /**
     * token arrives in the same response as the profile fields and is parsed like them.
     */
    private String token;
    private String mobile;
    /**
     * Gson reads the lowercase key "headpic", while storage sees the camel-case field name.
     */
    @SerializedName("headpic")
    private String headPic;//头像url
    private String name;//姓名
    @SerializedName("username")
    private String userName;//昵称
    /**
     * disableName is a string flag from the server, not a boolean, so check its exact text before
     * hiding the name.
     */
    @SerializedName("disable_name")
    private String disableName;//是否隐藏姓名
    /**
     * userType is a string code and must be compared as text, for example "2", not the int 2.
     */
    @SerializedName("user_type")
    private String userType;//用户的类型，（1个人 2公司）
    private String sex;
    private String credit;//信用
    private String hangyefenglei1;//行业一级
    private String hangyefenglei2;//行业二级
    /**
     * CA_NO and ca_type have no annotation. Gson matches keys case-sensitively, so the JSON must
     * spell them exactly as the fields do.
     */
    private String CA_NO;//证件号码
    private String ca_type;//证件类型
    @SerializedName("shenfenzhengfileurl")
    private String idCardUrl;//身份证文件url
    /**
     * Each URL and its audit state are filled independently and only when their keys are present.
     */
    @SerializedName("shenfenzhengaudit")
    private String idCardAudit;//身份证审核状态
    @SerializedName("yingyezhizhaofileurl")
    private String licenseUrl;//营业执照url
    @SerializedName("yingyezhizhaoaudit")
    private String licenseAudit;//营业执照审核状态

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getHeadPic() {
        return headPic;
    }

    public void setHeadPic(String headPic) {
        this.headPic = headPic;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getDisableName() {
        return disableName;
    }

    public void setDisableName(String disableName) {
        this.disableName = disableName;
    }

    public String getUserType() {
        return userType;
    }

    public void setUserType(String userType) {
        this.userType = userType;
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

    public String getCA_NO() {
        return CA_NO;
    }

    public void setCA_NO(String CA_NO) {
        this.CA_NO = CA_NO;
    }

    public String getCa_type() {
        return ca_type;
    }

    public void setCa_type(String ca_type) {
        this.ca_type = ca_type;
    }

    public String getIdCardUrl() {
        return idCardUrl;
    }

    public void setIdCardUrl(String idCardUrl) {
        this.idCardUrl = idCardUrl;
    }

    public String getIdCardAudit() {
        return idCardAudit;
    }

    public void setIdCardAudit(String idCardAudit) {
        this.idCardAudit = idCardAudit;
    }

    public String getLicenseUrl() {
        return licenseUrl;
    }

    public void setLicenseUrl(String licenseUrl) {
        this.licenseUrl = licenseUrl;
    }

    public String getLicenseAudit() {
        return licenseAudit;
    }

    public void setLicenseAudit(String licenseAudit) {
        this.licenseAudit = licenseAudit;
    }

    /**
     * Returns null for a null input or a missing "data" object, printing the JSONException.
     * Missing keys leave their fields null, so token and id must be null-checked before use.
     */
    @Override
    public User fromJson(JSONObject jObject) {
        if (jObject != null) {
            try {
                return new Gson().fromJson(jObject.getJSONObject("data").toString(), User.class);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return null;
    }
}
