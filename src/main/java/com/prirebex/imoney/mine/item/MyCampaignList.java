/*
 * Parses the "data" array of a server reply into MyCampaign objects with Gson and wraps them in a
 * new MyCampaignList. fromJson returns that new instance and leaves this one untouched.
 */
package com.prirebex.imoney.mine.item;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.prirebex.imoney.bean.BaseEntity;
import com.prirebex.imoney.bean.OffLineAction;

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
        // Returns null for a null object. It also returns null when "data" is missing or is not an
        // array, because getJSONArray then throws JSONException.
        if (object != null) {
            try {
                String dataStr = object.getJSONArray("data").toString();
                // The anonymous TypeToken subclass keeps the element type List<MyCampaign> at run
                // time, so Gson creates MyCampaign objects.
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
     * 一个我报名的活动，字段即活动列表的字段
     */
    public static class MyCampaign extends OffLineAction {

        private static final long serialVersionUID = 1L;
    }

    public List<MyCampaign> getCampaigns() {
        return campaigns;
    }

    public void setCampaigns(List<MyCampaign> campaigns) {
        this.campaigns = campaigns;
    }
}
