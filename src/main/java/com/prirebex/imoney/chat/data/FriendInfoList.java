/*
 * Parses a server reply's "data" array into a list of FriendsInfo with Gson, which fills each
 * element by matching JSON keys to FriendsInfo's field names.
 */
package com.prirebex.imoney.chat.data;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.prirebex.imoney.bean.BaseEntity;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class FriendInfoList extends BaseEntity {

	private static final long serialVersionUID = 1L;
	
	private List<FriendsInfo> infos;

	/**
	 * Builds and returns a new FriendInfoList, leaving this one untouched. Returns null when json
	 * is null or "data" is absent or not an array.
	 */
	@Override
	public BaseEntity fromJson(JSONObject json) {
		
		if (json != null) {
			
			Gson gson = new Gson();
			try {
				String friendsJosn = json.getJSONArray("data").toString();
				List<FriendsInfo> infos = gson.fromJson(friendsJosn, new TypeToken<List<FriendsInfo>>(){}.getType());
				FriendInfoList list = new FriendInfoList();
				list.setInfos(infos);
				return list;
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		
		return null;
	}

	public List<FriendsInfo> getInfos() {
		return infos;
	}

	public void setInfos(List<FriendsInfo> infos) {
		this.infos = infos;
	}
	
}
