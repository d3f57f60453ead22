/*
 * Parses a "data" array of messages into a List of MessageInfo with Gson and keeps that list in
 * infos.
 */
package com.prirebex.imoney.chat.data;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.prirebex.imoney.bean.BaseEntity;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class MessageInfoList extends BaseEntity{

	private static final long serialVersionUID = 1l;
	private List<MessageInfo> infos;
	
	
	
	/**
	 * Creates a new MessageInfoList rather than filling this one. Returns null when json is null
	 * or "data" is missing or not an array, and holds an empty list for [].
	 */
	@Override
	public BaseEntity fromJson(JSONObject json) {
		if (json != null) {
			try {
				String infoArray = json.getJSONArray("data").toString();
                Gson gson = new Gson();
                MessageInfoList infoList = new MessageInfoList();
				List<MessageInfo> infos = gson.fromJson(infoArray,  new TypeToken<List<MessageInfo>>(){}.getType());
                infoList.setInfos(infos);
                return infoList;
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}	
		return null;
	}



	public List<MessageInfo> getInfos() {
		return infos;
	}



	public void setInfos(List<MessageInfo> infos) {
		this.infos = infos;
	}

}
