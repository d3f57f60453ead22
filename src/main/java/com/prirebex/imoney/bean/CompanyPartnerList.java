/*
 * Wraps the array of carousel entries found under "data" in a reply.
 */
package com.prirebex.imoney.bean;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 首页合作伙伴列表
 */
public class CompanyPartnerList extends BaseEntity {

    private static final long serialVersionUID = 1L;

    private List<CompanyPartner> data;

    public List<CompanyPartner> getData() {
        return data;
    }

    public void setData(List<CompanyPartner> data) {
        this.data = data;
    }

    @Override
    public CompanyPartnerList fromJson(JSONObject jObject) {
        if (jObject != null) {
            try {
                Gson gson = new Gson();
                CompanyPartnerList result = new CompanyPartnerList();
                // The TypeToken carries List<CompanyPartner> through erasure so that each element
                // becomes a CompanyPartner and not a map. An empty array gives an empty list, and
                // a missing or non-array "data" makes the method return null.
                List<CompanyPartner> data = gson.fromJson(jObject.getJSONArray("data").toString(),
                        new TypeToken<List<CompanyPartner>>() {
                        }.getType());
                result.setData(data);
                return result;
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return null;
    }
}
