/*
 * Holds a signed user's id, sign_userid and a list of UserInfo records, with getters and setters
 * plus value equality and hashing over all three fields; fromJson is overridden from BaseEntity.
 */
package com.prirebex.imoney.bean;

import java.util.List;

import org.json.JSONObject;

public class SignUser extends BaseEntity {
    private String id;
    private String sign_userid;
    private List<UserInfo> userinfo;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getSign_userid() {
        return sign_userid;
    }

    public void setSign_userid(String sign_userid) {
        this.sign_userid = sign_userid;
    }

    public List<UserInfo> getUserinfo() {
        return userinfo;
    }

    public void setUserinfo(List<UserInfo> userinfo) {
        this.userinfo = userinfo;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        SignUser signUser = (SignUser) o;

        // Two SignUser objects are equal when each field is equal or both are null; the userinfo
        // lists are compared element by element, in order, through List.equals.
        return !(id != null ? !id.equals(signUser.id) : signUser.id != null) && !(sign_userid != null ? !sign_userid.equals(signUser.sign_userid) : signUser.sign_userid != null) && !(userinfo != null ? !userinfo.equals(signUser.userinfo) : signUser.userinfo != null);

    }

    @Override
    public int hashCode() {
        // Combines the same three fields as equals with the usual multiplier 31, a null field
        // adding 0, so equal objects always hash alike.
        int result = id != null ? id.hashCode() : 0;
        result = 31 * result + (sign_userid != null ? sign_userid.hashCode() : 0);
        result = 31 * result + (userinfo != null ? userinfo.hashCode() : 0);
        return result;
    }

    @Override
    public SignUser fromJson(JSONObject jsonObject) {
        return null;
    }
}
