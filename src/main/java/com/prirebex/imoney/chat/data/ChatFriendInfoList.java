/*
 * Turns a server JSON reply into a list of chat rooms: fromJson takes the "data" array, and Gson
 * maps each element onto ChatRoomInfo by field name, so keys such as src_user_id must match those
 * fields.
 */
package com.prirebex.imoney.chat.data;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.prirebex.imoney.bean.BaseEntity;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class ChatFriendInfoList extends BaseEntity {

	private static final long serialVersionUID = 1L;
	
	private List<ChatRoomInfo> chartList;

	/**
	 * Returns a new instance rather than filling this one. Returns null when json is null or
	 * "data" is missing or not an array. An empty array gives an empty list.
	 */
	@Override
	public BaseEntity fromJson(JSONObject json) {
		if (json != null) {
			try {
				String chartArrayJson = json.getJSONArray("data").toString();
				Gson g = new Gson();
				List<ChatRoomInfo> chartList = g.fromJson(chartArrayJson,new TypeToken<List<ChatRoomInfo>>(){}.getType());
				return new ChatFriendInfoList(chartList);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return null;
	}
	
	public ChatFriendInfoList(List<ChatRoomInfo> chartList) {
		this.chartList = chartList;
	}
	
	public ChatFriendInfoList() {}

	public List<ChatRoomInfo> getChartList() {
		return chartList;
	}

	public void setChartList(List<ChatRoomInfo> chartList) {
		this.chartList = chartList;
	}

	
	
	
}
