/*
 * Models a user profile parsed from JSON by Gson, whose SerializedName annotations map the
 * server's field names onto the Java fields. Several getters derive values rather than return the
 * field: getName falls back to username, getUserid falls back to id, and getUserTypeString turns
 * the type code into a label. equals and hashCode cover the same sixteen fields, leaving out
 * disable_name, userType, nianxian and gangwei, so two users differing only in those compare
 * equal.
 */
package com.prirebex.imoney.bean;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;
import com.lidroid.xutils.db.annotation.Id;

import org.json.JSONObject;

public class UserInfo extends BaseEntity {
    /**
     * The xUtils Id annotation marks id as the key column when instances are saved through that
     * library's database layer.
     */
    @Id
    private String id;
    /**
     * When this holds "1", getName ignores name and returns username.
     */
    private String disable_name;
    /**
     * Read through getUserid, which falls back to id when this is null or empty.
     */
    private String userid;
    private String name;//姓名
    private String username;//用户名
    private String headpic;//头像url
    /**
     * Gson fills this from the JSON key channel_id; fields without the annotation use their own
     * names as keys.
     */
    @SerializedName("channel_id")
    private String channelId;//频道ID

    private String credit;//信用
    @SerializedName("hangyefenglei2")
    private String industry;//所在行业

    private String mobile;//手机号码
    /**
     * Returned raw by getUserType and turned into a label by getUserTypeString; equals and
     * hashCode ignore it.
     */
    @SerializedName("user_type")
    private String userType;//用户的类型，（1个人 2公司）

    @SerializedName("shenfenzhengfileurl")
    private String idCardUrl;//身份证文件url

    @SerializedName("shenfenzhengaudit")
    private String idCardAudit;//身份证审核状态

    @SerializedName("yingyezhizhaofileurl")
    private String businessLicenseUrl;//营业执照url

    @SerializedName("yingyezhizhaoaudit")
    private String businessLicenseAudit;//营业执照审核状态

    private String nianxian;//年限
    private String gangwei;//岗位

    private String juli;//距离
    private String lng;//经度
    private String lat;//纬度

    public UserInfo() {
    }

    /**
     * Sets ten of the twenty fields; userid, disable_name, credit, industry, userType, nianxian,
     * gangwei, juli, lng and lat stay null.
     */
    public UserInfo(String id, String name, String username, String headpic, String channelId, String mobile, String idCardUrl, String idCardAudit, String businessLicenseUrl, String businessLicenseAudit) {
        this.id = id;
        this.name = name;
        this.username = username;
        this.headpic = headpic;
        this.channelId = channelId;
        this.mobile = mobile;
        this.idCardUrl = idCardUrl;
        this.idCardAudit = idCardAudit;
        this.businessLicenseUrl = businessLicenseUrl;
        this.businessLicenseAudit = businessLicenseAudit;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        // Returns username when name is null or empty, or when disable_name is "1"; otherwise
        // name. For example name "Li" with disable_name "1" and username "u100" gives "u100".
        // Because equals compares the raw name field, two users showing the same name can still
        // differ.
        return (TextUtils.isEmpty(name) || TextUtils.equals("1", disable_name)) ? username : name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getHeadpic() {
        return headpic;
    }

    public void setHeadpic(String headpic) {
        this.headpic = headpic;
    }

    public String getChannelId() {
        return channelId;
    }

    public void setChannelId(String channelId) {
        this.channelId = channelId;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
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

    public String getBusinessLicenseUrl() {
        return businessLicenseUrl;
    }

    public void setBusinessLicenseUrl(String businessLicenseUrl) {
        this.businessLicenseUrl = businessLicenseUrl;
    }

    public String getNianxian() {
        return nianxian;
    }

    public void setNianxian(String nianxian) {
        this.nianxian = nianxian;
    }

    public String getGangwei() {
        return gangwei;
    }

    public void setGangwei(String gangwei) {
        this.gangwei = gangwei;
    }

    public String getDisable_name() {
        return disable_name;
    }

    public void setDisable_name(String disable_name) {
        this.disable_name = disable_name;
    }

    public String getBusinessLicenseAudit() {
        return businessLicenseAudit;
    }

    public void setBusinessLicenseAudit(String businessLicenseAudit) {
        this.businessLicenseAudit = businessLicenseAudit;
    }

    public String getUserid() {
        // Prefers userid, using id only when userid is null or empty; for example userid null and
        // id "7" gives "7". equals compares both raw fields, not this derived value.
        return TextUtils.isEmpty(userid) ? id : userid;
    }

    public void setUserid(String userid) {
        this.userid = userid;
    }

    public String getLat() {
        return lat;
    }

    public void setLat(String lat) {
        this.lat = lat;
    }

    public String getLng() {
        return lng;
    }

    public void setLng(String lng) {
        this.lng = lng;
    }

    public String getJuli() {
        return juli;
    }

    public void setJuli(String juli) {
        this.juli = juli;
    }

    public String getCredit() {
        return credit;
    }

    public void setCredit(String credit) {
        this.credit = credit;
    }

    public String getIndustry() {
        return industry;
    }

    public void setIndustry(String industry) {
        this.industry = industry;
    }

    public String getUserType() {
        return userType;
    }

    public void setUserType(String userType) {
        this.userType = userType;
    }

    public String getUserTypeString() {
        // Maps userType "1" to 个人 and "2" to 公司; any other value, including null, gives an empty
        // string.
        return TextUtils.equals("1", userType) ? "个人" : (TextUtils.equals("2", userType) ? "公司" : "");
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        UserInfo userInfo = (UserInfo) o;

        // Equal when each of the sixteen compared fields is equal or null on both sides;
        // evaluation stops at the first mismatch.
        return !(id != null ? !id.equals(userInfo.id) : userInfo.id != null) && !(userid != null ? !userid.equals(userInfo.userid) : userInfo.userid != null) && !(name != null ? !name.equals(userInfo.name) : userInfo.name != null) && !(username != null ? !username.equals(userInfo.username) : userInfo.username != null) && !(headpic != null ? !headpic.equals(userInfo.headpic) : userInfo.headpic != null) && !(channelId != null ? !channelId.equals(userInfo.channelId) : userInfo.channelId != null) && !(mobile != null ? !mobile.equals(userInfo.mobile) : userInfo.mobile != null) && !(idCardUrl != null ? !idCardUrl.equals(userInfo.idCardUrl) : userInfo.idCardUrl != null) && !(idCardAudit != null ? !idCardAudit.equals(userInfo.idCardAudit) : userInfo.idCardAudit != null) && !(businessLicenseUrl != null ? !businessLicenseUrl.equals(userInfo.businessLicenseUrl) : userInfo.businessLicenseUrl != null) && !(businessLicenseAudit != null ? !businessLicenseAudit.equals(userInfo.businessLicenseAudit) : userInfo.businessLicenseAudit != null) && !(lat != null ? !lat.equals(userInfo.lat) : userInfo.lat != null) && !(lng != null ? !lng.equals(userInfo.lng) : userInfo.lng != null) && !(juli != null ? !juli.equals(userInfo.juli) : userInfo.juli != null) && !(credit != null ? !credit.equals(userInfo.credit) : userInfo.credit != null) && !(industry != null ? !industry.equals(userInfo.industry) : userInfo.industry != null);

    }

    @Override
    public int hashCode() {
        // Folds the same sixteen fields in the same order as equals with multiplier 31, a null
        // field counting as 0, so equal objects hash alike; the int arithmetic may wrap, which
        // does not matter for hashing.
        int result = id != null ? id.hashCode() : 0;
        result = 31 * result + (userid != null ? userid.hashCode() : 0);
        result = 31 * result + (name != null ? name.hashCode() : 0);
        result = 31 * result + (username != null ? username.hashCode() : 0);
        result = 31 * result + (headpic != null ? headpic.hashCode() : 0);
        result = 31 * result + (channelId != null ? channelId.hashCode() : 0);
        result = 31 * result + (mobile != null ? mobile.hashCode() : 0);
        result = 31 * result + (idCardUrl != null ? idCardUrl.hashCode() : 0);
        result = 31 * result + (idCardAudit != null ? idCardAudit.hashCode() : 0);
        result = 31 * result + (businessLicenseUrl != null ? businessLicenseUrl.hashCode() : 0);
        result = 31 * result + (businessLicenseAudit != null ? businessLicenseAudit.hashCode() : 0);
        result = 31 * result + (lat != null ? lat.hashCode() : 0);
        result = 31 * result + (lng != null ? lng.hashCode() : 0);
        result = 31 * result + (juli != null ? juli.hashCode() : 0);
        result = 31 * result + (credit != null ? credit.hashCode() : 0);
        result = 31 * result + (industry != null ? industry.hashCode() : 0);
        return result;
    }

    @Override
    public String toString() {
        // Prints the ten fields the long constructor sets and omits the other ten, such as userid,
        // credit and the location fields.
        return "UserInfo{" +
                "id='" + id + '\'' +
                ", name='" + name + '\'' +
                ", username='" + username + '\'' +
                ", headpic='" + headpic + '\'' +
                ", channelId='" + channelId + '\'' +
                ", mobile='" + mobile + '\'' +
                ", idCardUrl='" + idCardUrl + '\'' +
                ", idCardAudit='" + idCardAudit + '\'' +
                ", businessLicenseUrl='" + businessLicenseUrl + '\'' +
                ", businessLicenseAudit='" + businessLicenseAudit + '\'' +
                '}';
    }

    @Override
    public UserInfo fromJson(JSONObject jObject) {
        if (jObject != null) {
            Gson gson = new Gson();
            // Turns the object back into text and lets Gson bind it by reflection, so the
            // SerializedName keys apply; a field missing from the JSON stays null. A null input
            // gives null.
            return gson.fromJson(jObject.toString(), UserInfo.class);
        }
        return null;
    }
}
