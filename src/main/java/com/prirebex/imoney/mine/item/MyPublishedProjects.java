/*
 * Turns a JSON response into a list of project records. fromJson takes the array under data, turns
 * it back into text and has Gson bind each element to a PublishedProject by field name. It returns
 * a new MyPublishedProjects rather than filling the receiver. Null input, or a data value that is
 * missing or not an array, gives null.
 */
package com.prirebex.imoney.mine.item;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.prirebex.imoney.bean.BaseEntity;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class MyPublishedProjects extends BaseEntity {

    private static final long serialVersionUID = 1L;

    private List<PublishedProject> projects;

    /**
     * The receiver only serves as an entry point; its projects list stays as it was.
     */
    @Override
    public BaseEntity fromJson(JSONObject object) {
        if (object != null) {
            try {
                // Re-serialising bridges org.json and Gson. When data is absent or not an array,
                // getJSONArray throws JSONException and the catch below handles it.
                String dataStr = object.getJSONArray("data").toString();
                Gson gson = new Gson();
                // The TypeToken subclass carries List<PublishedProject> into runtime, so each
                // element becomes a PublishedProject instead of a generic map.
                List<PublishedProject> projects = gson.fromJson(dataStr, new TypeToken<List<PublishedProject>>() {
                }.getType());
                MyPublishedProjects data = new MyPublishedProjects();
                data.setProjects(projects);
                return data;
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        // Returned for a null object and after a failed data lookup, so callers must check for
        // null.
        return null;
    }


    /**
     * Every field is a String filled by Gson from the JSON key of the same name. A renamed field
     * loses its value silently, unless the key changes with it.
     */
    public static class PublishedProject {

        private String id;
        private String mingcheng;
        private String createtime;
        private String hangyefenglei2;
        /**
         * Kept as text like the other fields, so any numeric parsing is left to the caller.
         */
        private String userid;
        private String dizhi;
        private String zengxingfangshi;
        private String rongzijine;
        private String shifougongkai;
        private String zhuangtai;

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

        public String getCreatetime() {
            return createtime;
        }

        public void setCreatetime(String createtime) {
            this.createtime = createtime;
        }

        public String getHangyefenglei2() {
            return hangyefenglei2;
        }

        public void setHangyefenglei2(String hangyefenglei2) {
            this.hangyefenglei2 = hangyefenglei2;
        }

        public String getUserid() {
            return userid;
        }

        public void setUserid(String userid) {
            this.userid = userid;
        }

        public String getDizhi() {
            return dizhi;
        }

        public void setDizhi(String dizhi) {
            this.dizhi = dizhi;
        }

        public String getZengxingfangshi() {
            return zengxingfangshi;
        }

        public void setZengxingfangshi(String zengxingfangshi) {
            this.zengxingfangshi = zengxingfangshi;
        }

        public String getRongzijine() {
            return rongzijine;
        }

        public void setRongzijine(String rongzijine) {
            this.rongzijine = rongzijine;
        }

        public String getShifougongkai() {
            return shifougongkai;
        }

        public void setShifougongkai(String shifougongkai) {
            this.shifougongkai = shifougongkai;
        }

        public String getZhuangtai() {
            return zhuangtai;
        }

        public void setZhuangtai(String zhuangtai) {
            this.zhuangtai = zhuangtai;
        }
    }

    public List<PublishedProject> getProjects() {
        return projects;
    }

    public void setProjects(List<PublishedProject> projects) {
        this.projects = projects;
    }
}
