/*
 * Turns a JSON response into a list of fund records. fromJson reads the array under the key data,
 * turns it back into text, and lets Gson bind each element to a PublishedFund by matching field
 * names. The result is a new MyPublishedFunds holding that list, not the receiver, so callers must
 * use the returned object. Null input, or a data entry that is missing or not an array, gives
 * null.
 */
package com.prirebex.imoney.mine.item;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.prirebex.imoney.bean.BaseEntity;
import com.prirebex.imoney.bean.UserInfoSimple;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class MyPublishedFunds extends BaseEntity {

    private static final long serialVersionUID = 1L;

    private List<PublishedFund> funds;

    /**
     * Any instance can parse, including one made only for this call; the receiver's own funds are
     * never touched.
     */
    @Override
    public BaseEntity fromJson(JSONObject object) {
        if (object != null) {
            try {
                // Gson cannot read org.json objects, so the array is turned back into text first.
                // getJSONArray throws JSONException when data is absent or not an array, and
                // control then goes to the catch.
                String dataStr = object.getJSONArray("data").toString();
                Gson gson = new Gson();
                // The anonymous TypeToken subclass keeps the generic element type at runtime, so
                // Gson builds PublishedFund objects rather than generic maps.
                List<PublishedFund> funds = gson.fromJson(dataStr, new TypeToken<List<PublishedFund>>() {
                }.getType());
                MyPublishedFunds data = new MyPublishedFunds();
                data.setFunds(funds);
                return data;
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        // Reached for null input and after a failed lookup of data.
        return null;
    }


    /**
     * Gson fills these fields by name from each element of the data array, so renaming a field
     * breaks binding unless the JSON key changes with it.
     */
    public static class PublishedFund {

        private String id;
        private String mingcheng;
        private String zhiwei2;
        private String danbijine;
        private String hangyefenglei2;
        private String createtime;
        private String zhichi;
        private String fandui;
        private String zhuangtai;
        /**
         * A nested JSON object under userinfo is bound to UserInfoSimple in the same way.
         */
        private UserInfoSimple userinfo;

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getMingcheng() {
            return mingcheng;
        }

        public void setMingcheng(String mingcheng) {
            this.mingcheng = mingcheng;
        }

        public String getZhiwei2() {
            return zhiwei2;
        }

        public void setZhiwei2(String zhiwei2) {
            this.zhiwei2 = zhiwei2;
        }

        public String getDanbijine() {
            return danbijine;
        }

        public void setDanbijine(String danbijine) {
            this.danbijine = danbijine;
        }

        public String getHangyefenglei2() {
            return hangyefenglei2;
        }

        public void setHangyefenglei2(String hangyefenglei2) {
            this.hangyefenglei2 = hangyefenglei2;
        }

        public String getCreatetime() {
            return createtime;
        }

        public void setCreatetime(String createtime) {
            this.createtime = createtime;
        }

        public String getZhichi() {
            return zhichi;
        }

        public void setZhichi(String zhichi) {
            this.zhichi = zhichi;
        }

        public String getFandui() {
            return fandui;
        }

        public void setFandui(String fandui) {
            this.fandui = fandui;
        }

        public String getZhuangtai() {
            return zhuangtai;
        }

        public void setZhuangtai(String zhuangtai) {
            this.zhuangtai = zhuangtai;
        }

        public UserInfoSimple getUserinfo() {
            return userinfo;
        }

        public void setUserinfo(UserInfoSimple userinfo) {
            this.userinfo = userinfo;
        }
    }

    public List<PublishedFund> getFunds() {
        return funds;
    }

    public void setFunds(List<PublishedFund> funds) {
        this.funds = funds;
    }
}
