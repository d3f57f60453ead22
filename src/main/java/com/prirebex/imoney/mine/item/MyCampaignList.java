package com.prirebex.imoney.mine.item;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.prirebex.imoney.bean.BaseEntity;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 我报名的活动
 */
public class MyCampaignList extends BaseEntity {

    private static final long serialVersionUID = 1L;

    private List<MyCampaign> campaigns;

    @Override
    public BaseEntity fromJson(JSONObject object) {
        if (object != null) {
            try {
                String dataStr = object.getJSONArray("data").toString();
                List<MyCampaign> campaigns = new Gson().fromJson(dataStr, new TypeToken<List<MyCampaign>>() {
                }.getType());
                MyCampaignList data = new MyCampaignList();
                data.setCampaigns(campaigns);
                return data;
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    /**
     * 一个活动，字段名即 JSON 键（同活动列表）
     */
    public static class MyCampaign {

        private String id;
        private String title;
        private String fileurl;//图片
        private String datetime;//时间
        private String address;//地址
        private String zhuangtai;//报名中/报名结束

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

        public String getZhuangtai() {
            return zhuangtai;
        }

        public void setZhuangtai(String zhuangtai) {
            this.zhuangtai = zhuangtai;
        }
    }

    public List<MyCampaign> getCampaigns() {
        return campaigns;
    }

    public void setCampaigns(List<MyCampaign> campaigns) {
        this.campaigns = campaigns;
    }
}
