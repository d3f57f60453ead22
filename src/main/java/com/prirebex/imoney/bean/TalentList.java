package com.prirebex.imoney.bean;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class TalentList extends BaseEntity {

    private List<Talent> data;

    public List<Talent> getData() {
        return data;
    }

    public void setData(List<Talent> data) {
        this.data = data;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        TalentList that = (TalentList) o;

        return !(data != null ? !data.equals(that.data) : that.data != null);

    }

    @Override
    public int hashCode() {
        return data != null ? data.hashCode() : 0;
    }

    @Override
    public String toString() {
        return "TalentList{" +
                "data=" + data +
                '}';
    }

    @Override
    public TalentList fromJson(JSONObject jObject) {
        // Builds and returns a new instance and leaves this one unchanged. A null input gives
        // null.
        if (jObject != null) {
            Gson gson = new Gson();
            // The anonymous TypeToken subclass keeps the element type Talent at runtime, which a
            // plain List class literal would lose to erasure.
            // A reply without a "data" array gives an empty list.
            JSONArray array = jObject.optJSONArray("data");
            List<Talent> list = gson.fromJson(array == null ? "[]" : array.toString(), new TypeToken<List<Talent>>() {
            }.getType());
            TalentList talentList = new TalentList();
            talentList.setData(list);
            return talentList;
        }
        return null;
    }
}
